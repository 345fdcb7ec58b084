/*
 * Map fragment that lays a transparent, full-size TouchableWrapper over the map view it inflates,
 * so touches reach the wrapper before the map. The wrapper calls the registered OnTouchListener on
 * finger down and finger up, then passes each event on, so the map still pans and zooms. Callers
 * can use this to learn when the user starts or stops touching the map. setListener must be called
 * before the first touch, because the wrapper calls mListener without a null check.
 */
package com.pelrivia.vitrybouge.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;

    public CustomSupportMapFragment() {
    }

    public static CustomSupportMapFragment newInstance() {
        return new CustomSupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view from super is cast to ViewGroup below so the overlay can be added as its
        // last child and drawn on top.
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        // Transparent so the overlay covers the map without hiding it.
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    /**
     * Inner, non-static class so dispatchTouchEvent can reach the enclosing fragment's mListener.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Only the first finger down and the last finger up match these cases; moves and
            // secondary-pointer events reach the map with no callback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            // Always forwarding the event keeps map gestures working; the wrapper only observes
            // touches and never consumes them.
            return super.dispatchTouchEvent(event);
        }
    }
}
