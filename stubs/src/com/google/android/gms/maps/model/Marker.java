// Stand-in for Google Maps' Marker (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable onRemove;
    private Object tag;

    /**
     * Made by GoogleMap.addMarker. The options are copied; onRemove is run by remove() to take
     * the marker and its view off the map.
     */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker shows as a label: the icon is not drawn, so not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Takes the marker and its view off the map; harmless if already removed or cleared. */
    public void remove() {
        onRemove.run();
    }
}
