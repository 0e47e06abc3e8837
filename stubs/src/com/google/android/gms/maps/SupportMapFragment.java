// Stand-in for Google Maps' SupportMapFragment (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Owns one GoogleMap; its view is the map's FrameLayout. */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.destroyView();
    }

    /** Posts onMapReady(map) to the main thread, so it runs after this call returns. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
