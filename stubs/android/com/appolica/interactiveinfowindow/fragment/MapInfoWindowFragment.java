/*
 * Stand-in for the InteractiveInfoWindow library's MapInfoWindowFragment (com.appolica), written
 * for this project: the stand-in plain map fragment with an InfoWindowManager whose window
 * container lies over the map.
 */
package com.appolica.interactiveinfowindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that can show interactive info windows over its map.
 */
public class MapInfoWindowFragment extends SupportMapFragment {

    private InfoWindowManager mInfoWindowManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapLayout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        if (mInfoWindowManager == null) {
            mInfoWindowManager = new InfoWindowManager(getChildFragmentManager());
        }
        mInfoWindowManager.onParentViewCreated(mapLayout);
        return mapLayout;
    }

    /**
     * The manager of this map's info windows; set once the view has been created.
     */
    public InfoWindowManager infoWindowManager() {
        return mInfoWindowManager;
    }
}
