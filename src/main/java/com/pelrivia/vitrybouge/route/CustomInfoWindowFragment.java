/*
 * Fragment for a map info window that inflates its layout and hands its four views to the host
 * CreateWalkWithMapActivity, which sets their text and behaviour.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrivia.vitrybouge.R;

public class CustomInfoWindowFragment extends Fragment {

    private CreateWalkWithMapActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CreateWalkWithMapActivity or this cast throws. onAttach runs before
        // onViewCreated, so mActivity is set by the time it is used.
        mActivity = (CreateWalkWithMapActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_info_window_in_walk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnAddMarker = view.findViewById(R.id.btn_add_marker);
        Button btnRemoveMarker = view.findViewById(R.id.btn_remove_marker);
        TextView poiName = view.findViewById(R.id.poi_name);
        Button btnSeeMore = view.findViewById(R.id.btn_see_more);
        // The fragment keeps no state of its own; all wiring of the buttons happens in the
        // activity.
        mActivity.manageInfoWindow(btnAddMarker, btnRemoveMarker, poiName, btnSeeMore);
    }

}
