/*
 * Holds all state for creating a comment and drives the flow across the activity view and its
 * three step views: photo, type and details. The constructor builds the header provider and
 * network client and registers itself with the activity view. Each step view is linked through its
 * attach method, which also sets this presenter on it. The photo is kept as Base64 JPEG text, the
 * type as a CommentType, and the location as a LatLng with the address, city and zipcode found by
 * reverse geocoding. postComment gathers all of these into one request.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.pelrivia.vitrybouge.json.comments.Comment;
import com.pelrivia.vitrybouge.json.comments.CommentType;
import com.pelrivia.vitrybouge.json.comments.CommentTypeUtils;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCommentPresenter implements CreateCommentContract.Presenter {

    private RetrofitService mClient;
    private Headers mHeaders;
    private CreateCommentContract.ActivityView mActivityView;
    private CreateCommentContract.PhotoView mPhotoView;
    private CreateCommentContract.TypeView mTypeView;
    private CreateCommentContract.DetailsView mDetailsView;
    private Context mContext;
    private CommentType mSelectedType;
    private LatLng mCommentLocation;
    private String mAddress;
    private String mCity;
    private String mZipcode;
    /**
     * Base64 JPEG text from encodeBitmap; null until a photo has been encoded.
     */
    private String mEncodedPhoto;

    CreateCommentPresenter(Context context, CreateCommentContract.ActivityView activityView){
        mContext = context;
        mActivityView = activityView;
        mHeaders = new Headers(context);
        mClient = Utils.initRetrofitClient(mHeaders, context).create(RetrofitService.class);
        mActivityView.setPresenter(this);
    }

    @Override
    public void attachPhotoView(CreateCommentContract.PhotoView photoView){
        mPhotoView = photoView;
        mPhotoView.setPresenter(this);
    }

    @Override
    public void attachTypeView(CreateCommentContract.TypeView typeView) {
        mTypeView = typeView;
        mTypeView.setPresenter(this);
    }

    @Override
    public void attachDetailsView(CreateCommentContract.DetailsView detailsView) {
        mDetailsView = detailsView;
        mDetailsView.setPresenter(this);
    }

    @Override
    public void start() {
        mActivityView.showPhotoSelection();
    }

    @Override
    public void encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality. The whole image is held in memory as bytes and then
        // again as Base64 text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] jpegBytes = byteArrayOutputStream.toByteArray();
        mEncodedPhoto = Base64.encodeToString(jpegBytes, Base64.DEFAULT);

        // The preview is half size in each dimension by integer division, so a 1001 by 601 bitmap
        // gives 500 by 300. The source is recycled only after both the JPEG and the scaled copy
        // have been made from it.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()/2), Math.round(bitmap.getHeight()/2), true);
        mPhotoView.showPreviewPhoto(scaledBitmap);
        bitmap.recycle();
    }

    @Override
    public void confirmPhotoSelection() {
        mActivityView.showCommentTypeSelection();
    }

    @Override
    public void getAllCommentTypes() {
        mTypeView.showAllCommentTypes(CommentTypeUtils.createCommentTypeList());
    }

    @Override
    public void selectCommentType(CommentType commentType) {
        mSelectedType = commentType;
        // The details view may not be attached at the first selection; it then reads the type
        // through getCommentType when it builds its view.
        if(mDetailsView!=null) {
            mDetailsView.showCommentTypeSelected(mSelectedType);
        }
        mActivityView.showDetails();
    }

    @Override
    public String selectCommentLocation(LatLng location) {
        mCommentLocation = location;
        // Get the address from latLng
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one result. The first address line, the locality and the postal
            // code are kept, and any of them can be null.
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
            if(addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                mAddress = address.getAddressLine(0);
                mCity = address.getLocality();
                mZipcode = address.getPostalCode();
            }else{
                mAddress = "";
                mCity = "";
                mZipcode = "";
            }
        } catch (IOException e) {
            mAddress = "";
            mCity = "";
            mZipcode = "";
            e.printStackTrace();
        }
        return mAddress;
    }

    @Override
    public LatLng getCoordinatesFromAddress(String location) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Forward geocoding with at most one result. It returns null on no match or an I/O
            // error, which the details view treats as a wrong address.
            addresses = geocoder.getFromLocationName(location, 1);
            if(addresses != null && addresses.size()>0) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CommentType getCommentType() {
        return mSelectedType;
    }

    @Override
    public void changeCommentType() {
        mActivityView.showCommentTypeSelection();
    }

    @Override
    public void postComment(String name, String description) {
        // The spinner is shown before validation, so the empty-name path depends on
        // showFieldsEmptyError to hide it again.
        mDetailsView.showSpinner();
        // A blank or whitespace-only name is rejected; for example, three spaces trim to an empty
        // string.
        if(name.trim().isEmpty()){
            mDetailsView.showFieldsEmptyError();
        }else{
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("name", name);
            parameters.put("description", description);
            parameters.put("type", mSelectedType.getKey());
            parameters.put("city", mCity);
            parameters.put("zipcode", mZipcode);
            parameters.put("address", mAddress);
            parameters.put("latitude", mCommentLocation.latitude);
            parameters.put("longitude", mCommentLocation.longitude);
            // The single photo is sent as a one-element documents array.
            parameters.put("documents", new String[]{mEncodedPhoto});

            Call<Comment> call = mClient.sendComment(mHeaders.constructHeader(), parameters);
            call.enqueue(new Callback<Comment>() {
                @Override
                public void onResponse(Call<Comment> call, Response<Comment> response) {
                    // Only 200 and 201 count as success. Any other status, such as 400 or 500,
                    // goes to the error handler, as does a transport failure through onFailure.
                    if(response.code()==200 || response.code()==201){
                        mDetailsView.handleSendCommentSuccess();
                    }else{
                        mDetailsView.handleSendCommentError();
                    }
                }

                @Override
                public void onFailure(Call<Comment> call, Throwable t) {
                    mDetailsView.handleSendCommentError();
                }
            });
        }
    }
}
