/*
 * Runs the last step of creating a comment. The step is a form with name and description fields,
 * the chosen comment type, an address field and a map for placing the comment's location. All
 * comment state lives in the presenter given to setPresenter, which must be set before
 * onCreateView because the view reads the current type from it at once. Every location choice,
 * whether a map tap, an address search or the last known location, goes through addCommentMarker.
 * That method redraws the marker and asks the presenter for the point's address. Sending hands the
 * field texts to the presenter, which answers through showSpinner, showFieldsEmptyError and the
 * success or error handlers.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.custom.CustomSupportMapFragment;
import com.pelrivia.vitrybouge.json.comments.CommentType;
import com.pelrivia.vitrybouge.utils.Utils;

public class CreateCommentDetailsFragment extends BaseFragment implements CreateCommentContract.DetailsView, OnMapReadyCallback {

    private GoogleMap mMap;
    private ScrollView mView;
    private AppCompatEditText mEditName;
    private AppCompatEditText mEditDescription;
    private TextView mCommentType;
    private CreateCommentContract.Presenter mPresenter;
    private CustomSupportMapFragment mMapFragment;
    private Button mBtnSendComment;
    private ProgressBar mSpinnerComment;
    private AppCompatEditText mEditAddress;

    public static CreateCommentDetailsFragment newInstance() {
        return new CreateCommentDetailsFragment();
    }

    @Override
    public void setPresenter(CreateCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_comment_details, container, false);

        mView = root.findViewById(R.id.scrollview_comment_details);
        mEditName = root.findViewById(R.id.edit_comment_name);
        mEditDescription = root.findViewById(R.id.edit_comment_description);
        mCommentType = root.findViewById(R.id.text_comment_type);
        mSpinnerComment = root.findViewById(R.id.spinner_comment);
        // Precondition: the presenter already holds a selected type, because displayCommentType
        // dereferences it to read its string resource.
        displayCommentType(mPresenter.getCommentType());

        mMapFragment = CustomSupportMapFragment.newInstance();
        // When the embedded map reports a touch, the scroll view is told not to intercept the
        // gesture, so a drag pans the map instead of scrolling the form.
        mMapFragment.setListener(new CustomSupportMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        });

        mEditAddress = root.findViewById(R.id.edit_address_name);

        Button locateAddressBtn = root.findViewById(R.id.btn_locate_address);
        locateAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng coordinates = mPresenter.getCoordinatesFromAddress(mEditAddress.getText().toString());
                // A null result means the geocoder found no match or failed with an I/O error. In
                // that case the marker falls back to the last known location and the user is told
                // the address is wrong.
                if(coordinates!=null){
                    addCommentMarker(coordinates);
                }else{
                    setCurrentLocation();
                    Snackbar.make(mView, getString(R.string.create_comment_details_wrong_address), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        Button changeTypeBtn = root.findViewById(R.id.btn_change_type);
        changeTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeCommentType();
            }
        });

        mBtnSendComment = root.findViewById(R.id.btn_send_comment);
        mBtnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear edit text focus before sending comment
                mEditName.clearFocus();
                mEditDescription.clearFocus();
                mEditAddress.clearFocus();
                // Only the name is validated by the presenter; an empty description is sent as is.
                mPresenter.postComment(mEditName.getText().toString(), mEditDescription.getText().toString());
            }
        });

        // Add the Map fragment to the layout
        Runnable addMapRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction tx = getChildFragmentManager().beginTransaction();
                tx.add(R.id.map, mMapFragment);
                tx.commit();
                mMapFragment.getMapAsync(CreateCommentDetailsFragment.this);
            }
        };
        // Posting defers the child-fragment transaction to a later pass of the main looper, after
        // onCreateView has returned the root that holds the map container. getMapAsync then
        // arranges for onMapReady to run once the map is loaded.
        new Handler().post(addMapRunnable);

        return root;
    }

    @Override
    public void showCommentTypeSelected(CommentType commentType) {
        displayCommentType(commentType);
    }

    /**
     * Turns the type's string resource id into text and is shared by onCreateView and
     * showCommentTypeSelected, so both paths render the type the same way.
     */
    private void displayCommentType(CommentType commentType) {
        mCommentType.setText(getString(commentType.getResName()));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap stays null until this callback; addCommentMarker does nothing before it, and this
        // callback then places the marker.
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Show the user location when permission is granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        // Places the first marker at the last known location, which also fills the address field
        // through the presenter.
        setCurrentLocation();

        // Set listener for map click
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                addCommentMarker(point);
            }
        });
    }

    /**
     * Used as the starting position when the map loads and as the fallback when an address search
     * finds nothing.
     */
    private void setCurrentLocation() {
        // Use the last location known by the SDK
        LatLng currentLocation = PelriviaConfig.getInstance().getLastKnownLocation();
        addCommentMarker(currentLocation);
    }

    /**
     * Clearing the map before adding keeps a single marker on it. The presenter both stores the
     * point for posting and reverse-geocodes it, returning an empty string when no address is
     * found, and that result overwrites whatever the user typed.
     */
    private void addCommentMarker(LatLng location) {
        if (mMap == null) {
            return;
        }
        mMap.clear();
        mMap.addMarker(new MarkerOptions()
                .position(location)
                .draggable(false)
                .title(getString(R.string.create_comment_details_marker_title)));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

        String address = mPresenter.selectCommentLocation(location);
        mEditAddress.setText(address);
    }

    @Override
    public void showFieldsEmptyError() {
        // The red hint marks the name field, the one the presenter checks. hideSpinner is needed
        // because the presenter showed the spinner before validating.
        mEditName.setHintTextColor(Color.RED);
        Snackbar.make(mView, getString(R.string.create_comment_details_error_fields_empty), Snackbar.LENGTH_SHORT).show();
        hideSpinner();
    }

    @Override
    public void handleSendCommentSuccess() {
        // The send result arrives asynchronously and may come after the fragment is detached. The
        // check avoids getString and the dialog in that case, and the dialog's action again guards
        // against a missing activity before finishing it.
        if(isAdded()) {
            Utils.createSimpleDialog(getActivity(), getString(R.string.create_comment_details_success_comment), new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void handleSendCommentError() {
        if(isAdded()) {
            // Restores the same button and spinner state as hideSpinner before showing the server
            // error.
            mBtnSendComment.setClickable(true);
            mSpinnerComment.setVisibility(View.GONE);
            mBtnSendComment.setText(getString(R.string.create_comment_details_btn_send));
            Snackbar.make(mView, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSpinner() {
        // Disabling clicks prevents a second send while a request is in flight.
        mBtnSendComment.setClickable(false);
        mSpinnerComment.setVisibility(View.VISIBLE);
        mBtnSendComment.setText(getString(R.string.create_comment_details_sending_process));
    }

    public void hideSpinner() {
        mBtnSendComment.setClickable(true);
        mSpinnerComment.setVisibility(View.GONE);
        mBtnSendComment.setText(getString(R.string.create_comment_details_btn_send));
    }
}
