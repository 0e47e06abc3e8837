// Stand-in for Google Maps' GoogleMap (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import java.util.List;

/**
 * Keeps markers, circles and polylines in lists and shows each marker as a clickable
 * TextView (its title), one under another in a scrolling column at the FrameLayout's left,
 * below the app's search bar. It draws no map.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    private LinearLayout labels;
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
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(cameraPosition.target);
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        labels.setPadding(0, (int) (64 * density), 0, 0);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(labels);
        view.addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        for (Marker marker : markers) {
            addMarkerView(marker);
        }
        return view;
    }

    /** Forgets the map's view (called by SupportMapFragment.onDestroyView); markers stay. */
    void destroyView() {
        labels = null;
    }

    public void clear() {
        if (labels != null) {
            labels.removeAllViews();
        }
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> {
            markers.remove(marker[0]);
            if (labels != null) {
                labels.removeView(labels.findViewWithTag(marker[0]));
            }
        });
        markers.add(marker[0]);
        addMarkerView(marker[0]);
        return marker[0];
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
        return new ArrayList<>(markers);
    }

    /** The circles now on the map (a copy). */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The polylines now on the map (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Shows the marker as a label tagged with it, once there is a view. A tap goes to the listener
     * in the marker's tag (a cluster's), then, unless that one handled it, to the map's listener.
     */
    private void addMarkerView(Marker marker) {
        if (labels == null) {
            return;
        }
        TextView markerView = new TextView(labels.getContext());
        int padding = (int) (8 * labels.getResources().getDisplayMetrics().density);
        markerView.setPadding(padding, padding / 2, padding, padding / 2);
        markerView.setText(marker.getTitle());
        markerView.setTag(marker);
        markerView.setOnClickListener(v -> {
            if (marker.getTag() instanceof OnMarkerClickListener
                    && ((OnMarkerClickListener) marker.getTag()).onMarkerClick(marker)) {
                return;
            }
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        labels.addView(markerView);
    }
}
