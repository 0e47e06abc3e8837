// Stand-in for Google Maps' GoogleMap (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps markers, circles and polylines in lists and shows each marker as a clickable
 * TextView (its title) in a FrameLayout. It draws no map.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final Map<Marker, TextView> markerViews = new HashMap<Marker, TextView>();

    private FrameLayout view;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap() {
    }

    /** Makes the map's view (called by SupportMapFragment.onCreateView) and shows the live markers in it. */
    View createView(Context context) {
        removeAllMarkerViews();
        view = new FrameLayout(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(cameraPosition.target);
                }
            }
        });
        for (Marker marker : markers) {
            addMarkerView(marker);
        }
        return view;
    }

    /** Forgets the map's view (called by SupportMapFragment.onDestroyView); markers stay. */
    void destroyView() {
        removeAllMarkerViews();
        view = null;
    }

    public void clear() {
        removeAllMarkerViews();
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        MarkerRemover remover = new MarkerRemover();
        Marker marker = new Marker(options, remover);
        remover.marker = marker;
        markers.add(marker);
        addMarkerView(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Moves the camera at once, then tells the OnCameraChangeListener. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The markers now on the map (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** The circles now on the map (a copy). */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    /** The polylines now on the map (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    private void addMarkerView(final Marker marker) {
        if (view == null) {
            // Shown when the view is made.
            return;
        }
        TextView markerView = new TextView(view.getContext());
        markerView.setText(marker.getTitle());
        markerView.setClickable(true);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTapped(marker);
            }
        });
        view.addView(markerView);
        markerViews.put(marker, markerView);
    }

    private void onMarkerTapped(Marker marker) {
        Object tag = marker.getTag();
        if (tag instanceof OnMarkerClickListener
                && ((OnMarkerClickListener) tag).onMarkerClick(marker)) {
            return;
        }
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        TextView markerView = markerViews.remove(marker);
        if (markerView != null && view != null) {
            view.removeView(markerView);
        }
    }

    private void removeAllMarkerViews() {
        if (view != null) {
            for (TextView markerView : markerViews.values()) {
                view.removeView(markerView);
            }
        }
        markerViews.clear();
    }

    /** Run by Marker.remove(). */
    private final class MarkerRemover implements Runnable {

        Marker marker;

        @Override
        public void run() {
            removeMarker(marker);
        }
    }
}
