/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps), written for this project: an
 * androidx Fragment whose view is a plain coloured FrameLayout (no tiles) holding a stand-in
 * GoogleMap; getMapAsync calls onMapReady on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Map fragment for androidx FragmentManagers.
 */
public class SupportMapFragment extends Fragment {

    /** Plain background of the map view. */
    static final int MAP_COLOR = 0xffe8e4d8;

    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * Returns a FrameLayout (a ViewGroup) so subclasses may add views over the map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapLayout = new FrameLayout(inflater.getContext());
        // Only a plain colour with no map tiles, unlike Google Maps, whose SupportMapFragment
        // draws the map here.
        mapLayout.setBackgroundColor(MAP_COLOR);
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
                // a view destroyed in between: the callbacks wait for the next one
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
