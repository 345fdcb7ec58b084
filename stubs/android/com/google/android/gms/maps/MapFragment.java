/*
 * Stand-in for Google Maps' MapFragment (play-services-maps), written for this project: the same
 * plain map as the stand-in SupportMapFragment, for the framework (android.app) FragmentManager,
 * where a <fragment> tag in a layout puts it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Map fragment for the framework FragmentManager.
 */
@SuppressWarnings("deprecation")
public class MapFragment extends android.app.Fragment {

    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain coloured layout with no map tiles, unlike Google Maps, whose MapFragment draws
        // the map here.
        FrameLayout mapLayout = new FrameLayout(inflater.getContext());
        mapLayout.setBackgroundColor(SupportMapFragment.MAP_COLOR);
        mMap = new GoogleMap(mapLayout);
        deliverMap();
        return mapLayout;
    }

    @Override
    public void onDestroyView() {
        mMap = null;
        super.onDestroyView();
    }

    /**
     * Calls back on the main thread with this fragment's map, as soon as its view has been created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        mPendingCallbacks.add(callback);
        if (mMap != null) {
            deliverMap();
        }
    }

    private void deliverMap() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap == null) {
                    return;
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(mPendingCallbacks);
                mPendingCallbacks.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }
}
