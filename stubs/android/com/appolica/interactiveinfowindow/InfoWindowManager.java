/*
 * Stand-in for the InteractiveInfoWindow library's InfoWindowManager (com.appolica), written for
 * this project: shows one info window at a time by putting its fragment, through the map
 * fragment's child FragmentManager, into a container laid over the middle of the map (there is
 * no map projection here, so the marker offsets are kept but not applied); hides it on demand or,
 * if asked, when the map is flung.
 */
package com.appolica.interactiveinfowindow;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

/**
 * Shows and hides the info windows of one map.
 */
public class InfoWindowManager {

    private final FragmentManager mFragmentManager;
    private FrameLayout mContainer;
    private InfoWindow mCurrentWindow;
    private boolean mHideOnFling;

    public InfoWindowManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Adds the window container over the map layout and listens to flings on the map.
     */
    public void onParentViewCreated(FrameLayout mapLayout) {
        mContainer = new FrameLayout(mapLayout.getContext());
        mContainer.setId(View.generateViewId());
        mContainer.setVisibility(View.GONE);
        mapLayout.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        final GestureDetector flingDetector = new GestureDetector(mapLayout.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (mHideOnFling && mCurrentWindow != null) {
                            hide(mCurrentWindow, true);
                        }
                        return true;
                    }
                });
        mapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return flingDetector.onTouchEvent(event);
            }
        });
    }

    public void setHideOnFling(boolean hideOnFling) {
        mHideOnFling = hideOnFling;
    }

    /**
     * Hides the window if a window of the same marker is shown, otherwise shows it in place of any
     * other window.
     */
    public void toggle(InfoWindow infoWindow, boolean animated) {
        if (mCurrentWindow != null && mCurrentWindow.getMarker() == infoWindow.getMarker()) {
            hide(mCurrentWindow, animated);
        } else {
            show(infoWindow, animated);
        }
    }

    /**
     * The animated flag is ignored in this stub, so the window shows and goes at once, whereas the
     * library animates showing and hiding when asked.
     */
    public void show(InfoWindow infoWindow, boolean animated) {
        mFragmentManager.beginTransaction()
                .replace(mContainer.getId(), infoWindow.getWindowFragment())
                .commitNow();
        mContainer.setVisibility(View.VISIBLE);
        mCurrentWindow = infoWindow;
    }

    /**
     * Hides the window if it is the one shown (a window of the same marker counts as the same).
     */
    public void hide(InfoWindow infoWindow, boolean animated) {
        if (mCurrentWindow == null || infoWindow == null
                || mCurrentWindow.getMarker() != infoWindow.getMarker()) {
            return;
        }
        mFragmentManager.beginTransaction()
                .remove(mCurrentWindow.getWindowFragment())
                .commitNow();
        mContainer.setVisibility(View.GONE);
        mCurrentWindow = null;
    }

    /**
     * The window shown, or null.
     */
    public InfoWindow getCurrentWindow() {
        return mCurrentWindow;
    }
}
