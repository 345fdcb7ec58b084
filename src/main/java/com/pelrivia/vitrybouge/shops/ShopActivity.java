/*
 * Shows one shop's detail screen from a Poi that arrives as JSON in the "shop_clicked" intent
 * extra: name, distance, header image, HTML description, follow button, opening hours, address,
 * call option, a map with travel time, and a row per campaign. onShopAfterInject must attach this
 * activity to ShopPresenter before onShopAfterViews runs, because onShopAfterViews reads every
 * bound view and asks the presenter for the follower count. Follow and unfollow requests go
 * through the presenter; its callbacks flip mPoi's followed flag, redraw the button and mark the
 * change so onBackPressed can return the updated Poi. Scrolling moves the header image and fades
 * in the toolbar, and onMapReady places the marker and starts the travel-time request through
 * Retrofit.
 */
package com.pelrivia.vitrybouge.shops;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Campaign;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.travel.BaseTravelTime;
import com.pelrivia.vitrybouge.json.travel.TravelTime;
import com.pelrivia.vitrybouge.networking.GoogleRetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements scroll callbacks for the header effect, the map-ready callback for the marker and
 * travel time, and the two presenter listener interfaces that deliver follow results and follower
 * counts.
 */
public class ShopActivity extends BaseActivity implements ObservableScrollViewCallbacks, OnMapReadyCallback,
        OnFollowPoiListener, OnGetFollowersListener {

    /**
     * The view fields below are used here without being assigned, so they must be bound before
     * onShopAfterViews or any click handler runs.
     */
    protected ObservableScrollView scrollView;
    protected ImageView poiImage;
    protected Toolbar toolbar;
    protected TextView tvPoiName;
    protected TextView tvDistance;
    protected TextView description;
    protected Button btnFollow;
    protected ProgressBar spinner;
    protected TextView tvAddress;
    protected TextView tvTravelTime;
    protected TextView tvNbFollowers;
    protected TextView tvCall;
    protected LinearLayout layoutAnimations;
    protected SupportMapFragment mapFragment;
    protected ConstraintLayout layoutHoraire;
    protected TextView tvHoraire;
    protected TextView tvhorairemorning1;
    protected TextView tvhoraireafternoon1;
    protected TextView tvhorairemorning2;
    protected TextView tvhoraireafternoon2;
    protected TextView tvhorairemorning3;
    protected TextView tvhoraireafternoon3;
    protected TextView tvhorairemorning4;
    protected TextView tvhoraireafternoon4;
    protected TextView tvhorairemorning5;
    protected TextView tvhoraireafternoon5;
    protected TextView tvhorairemorning6;
    protected TextView tvhoraireafternoon6;
    protected TextView tvhorairemorning7;
    protected TextView tvhoraireafternoon7;
    protected ImageView arrowImage;
    /**
     * Set once in onShopAfterViews; setOpeningDate reads its day of week, so the day shown stays
     * the one from when the screen was built.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;

    /**
     * Null until onShopAfterViews parses the intent extra; onMapReady checks for null, but the
     * click handlers and callbacks use it directly.
     */
    private Poi mPoi;
    /**
     * Set by every successful follow or unfollow and never cleared, so following and then
     * unfollowing still returns the Poi on back.
     */
    private boolean hasFollowStatusChanged = false;
    /**
     * Blocks a second follow tap while a request is pending; cleared by both onFollowPoiSuccess
     * and onErrorFollowingPoi.
     */
    private boolean isFollowRequestLoading = false;
    /**
     * Tracks whether the hours panel is expanded; starting false means the first tap on tvHoraire
     * sets it VISIBLE.
     */
    private boolean isVisible =  false;

    /**
     * Must be non-null before onShopAfterInject, which registers this activity as both of its
     * listener views.
     */
    ShopPresenter mShopPresenter;

    /**
     * Fills every view from the Poi in the intent and starts the asynchronous work: the map load,
     * which later triggers onMapReady and the travel-time request, and the follower count request.
     */
    protected void onShopAfterViews() {
        // setStatusBarColor needs API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Registers this activity so onScrollChanged drives the parallax and toolbar fade.
        scrollView.setScrollViewCallbacks(this);
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        dateFormat.format(calendar.getTime());


        // Without extras mPoi stays null: no view is filled, the map is not requested and the
        // follower count is not fetched.
        if (getIntent().getExtras() != null) {
            mPoi = new Gson().fromJson(getIntent().getStringExtra("shop_clicked"), Poi.class);
            getSupportActionBar().setTitle(mPoi.getName());
            // The toolbar title starts transparent because the large tvPoiName already shows the
            // name; onScrollChanged fades the title in as the user scrolls.
            toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.transparent));

            tvPoiName.setText(mPoi.getName());

            // Distance is in kilometres. Above 1 it is shown in km through Utils.roundDistance;
            // otherwise it is converted to metres, so 0.35 becomes Math.round(350.0) = 350 with
            // the metre string.
            if (mPoi.getDistance() > 1) {
                tvDistance.setText(String.format(getString(R.string.all_distance_poi_km).toUpperCase(),
                        Utils.roundDistance(mPoi.getDistance())));
            } else {
                tvDistance.setText(String.format(getString(R.string.all_distance_poi_m).toUpperCase(),
                        Math.round(mPoi.getDistance() * 1000)));
            }

            // Runs after the text is set, so a zero distance or disabled GPS/location blanks the
            // label whatever branch ran above.
            if (mPoi.getDistance() == 0 || (!Utils.isGpsAndLocationOn(this))) {
                tvDistance.setText("");
            }

            // The Poi image is a path appended to a fixed host; a null or empty path loads the
            // placeholder, which is also shown while loading and on error. skipMemoryCache makes
            // Glide skip its memory cache for this image.
            if (mPoi.getImage() != null && !mPoi.getImage().isEmpty()) {

                Glide.with(this).load("https://api.shop-platform.example" + mPoi.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .error(R.drawable.placeholder_image)
                                .placeholder(R.drawable.placeholder_image)
                                .skipMemoryCache(true))
                        .into(poiImage);
            } else {
                Glide.with(this).load(R.drawable.placeholder_image).into(poiImage);
            }

            if (mPoi.getDescription() != null && !mPoi.getDescription().isEmpty()) {
                // The description is parsed as HTML; LinkMovementMethod is what makes its links
                // respond to taps.
                description.setText(Html.fromHtml(mPoi.getDescription()));
                description.setMovementMethod(LinkMovementMethod.getInstance());
                description.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // A followed value of 1 shows the followed style; any other value shows the follow
            // button.
            if (mPoi.getFollowed() == 1) {
                displayPlaceFollowedButton();
            } else {
                displayFollowButton();
            }

            // The hour helpers read schedule entries 0 to 6 and the first five characters of each
            // time string. Order matters: setHourPanel writes every range before setIfClosed
            // overwrites closed half-days, and hideHourPanelIfUnset runs after the arrow is shown
            // so it can hide it again.
            if(mPoi.getScheduleDays() != null && mPoi.getScheduleDays().size() > 0){
               setOpeningDate();
               setHourPanel();
               setIfClosed();
               arrowImage.setVisibility(View.VISIBLE);
               hideHourPanelIfUnset();
            }else {
                // No schedule means an empty header; the arrow keeps its layout visibility.
                tvHoraire.setText("");
            }

            tvHoraire.setClickable(true);
            // Each tap flips layoutHoraire between GONE and VISIBLE and then flips isVisible to
            // match. The listener is set even when there is no schedule.
            tvHoraire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isVisible) {
                        layoutHoraire.setVisibility(View.GONE);
                    }else {
                        layoutHoraire.setVisibility(View.VISIBLE);
                    }

                    isVisible = !isVisible;
                }
            });
            // The zipcode carries its own trailing space only when present, so address "12 rue
            // Haute", zipcode "75001" and city "Paris" become the arguments "12 rue Haute", "75001
            // " and "Paris", while an empty zipcode adds nothing between address and city. Null
            // fields become empty strings.
            tvAddress.setText(String.format(getString(R.string.inside_activity_address),
                    (mPoi.getAddress() != null ? mPoi.getAddress() : ""),
                    (mPoi.getZipcode() != null && !mPoi.getZipcode().isEmpty() ? mPoi.getZipcode() + " " : ""),
                    (mPoi.getCity() != null ? mPoi.getCity() : "")));

            // The call link is shown only for a non-empty phone number, which onClickCall uses.
            if (mPoi.getPhone() != null && !mPoi.getPhone().isEmpty()) {
                tvCall.setVisibility(View.VISIBLE);
            } else {
                tvCall.setVisibility(View.GONE);
            }

            // mPoi is already set here, so onMapReady will find it when the map arrives later.
            mapFragment.getMapAsync(this);

            displayAnimations(mPoi.getCampaigns());
            // The result arrives in onGetFollowers or onErrorGettingFollowers, and both hide the
            // spinner.
            mShopPresenter.getFollowers(mPoi.getId());
        }

        if(mPoi != null && mPoi.getScheduleDays() != null){
            Log.wtf("wtf" , "hour " + String.valueOf(mPoi.getScheduleDays()));
        }
    }

    /**
     * Registers this activity with the presenter for follower counts and follow results; it must
     * run before the presenter calls made in onShopAfterViews and onClickOnBtnFollow.
     */
    protected void onShopAfterInject() {
        mShopPresenter.attachFollowersView(this);
        mShopPresenter.attachFollowPoiView(this);
    }

    /**
     * Empty because only onScrollChanged is needed, but the callbacks interface requires this
     * method.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed so the follow-change result is also set
        // for that path.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only a changed follow status sets result code 11 with the updated Poi; otherwise no
        // result is set before finish().
        if (hasFollowStatusChanged) {
            Intent intent = new Intent();
            intent.putExtra("poi_follow_status", mPoi);
            setResult(11, intent);
        }
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The scroll view's scroll position is restored by the superclass call, so it is read only
        // after that call.
        super.onRestoreInstanceState(savedInstanceState);
        // Re-apply the header and toolbar state for the restored scroll position
        onScrollChanged(scrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Moves the header image at half the scroll speed; integer division means scrollY 301
        // gives a translation of 150.
        poiImage.setTranslationY(scrollY / 2);
        int baseColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int transparentColor = ContextCompat.getColor(this, R.color.colorContentOnPrimary);
        // Fade progress over the first 400 pixels: scrollY 200 gives 0.5, and 400 or more is
        // capped at 1, giving a fully opaque toolbar and title.
        float alpha = Math.min(1, (float) scrollY / 400);

        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // The title uses the same alpha as the background, so it appears together with the toolbar
        // colour it is drawn on.
        toolbar.setTitleTextColor(ScrollUtils.getColorWithAlpha(alpha, transparentColor));
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.wtf("wtf" , "in Onmapready mPoi non null?" + (mPoi != null));
        if (mPoi != null) {
            Log.wtf("wtf" , "in Onmapready first boucle :" + PelriviaConfig.getInstance().getLastKnownLocation());
            // Read before the GPS check but used only inside it, as the origin of the travel-time
            // request.
            LatLng currentUserLocation = PelriviaConfig.getInstance().getLastKnownLocation();

            LatLng poiPosition = new LatLng(mPoi.getLatitude(), mPoi.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(poiPosition);
            markerOptions.title(mPoi.getName());
            googleMap.addMarker(markerOptions);
            // Moves the camera without animation, centred on the shop at zoom level 13.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(poiPosition, 13.0f));


            if (Utils.isGpsAndLocationOn(this)) {
                // Uses the same 1 km threshold as the distance label: 0.8 km requests walking with
                // the walk icon, 2.5 km requests driving with the drive icon.
                String mode = "walking";
                int iconToDisplay;
                if (mPoi.getDistance() > 1) {
                    mode = "driving";
                    iconToDisplay = R.drawable.ic_travel_time_drive;
                } else {
                    iconToDisplay = R.drawable.ic_travel_time_walk;
                }
                // The row is made visible now; its text is filled later when the request callback
                // succeeds.
                tvTravelTime.setVisibility(View.VISIBLE);
                tvTravelTime.setCompoundDrawablesWithIntrinsicBounds(iconToDisplay, 0, 0, 0);
                requestTravelTime(currentUserLocation.latitude, currentUserLocation.longitude,
                        poiPosition.latitude, poiPosition.longitude, mode);
            } else {
                tvTravelTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one row per campaign into layoutAnimations, each opening its campaign on tap; a
     * null or empty list hides the whole container.
     */
    private void displayAnimations(List<Campaign> animations) {

        if (animations != null && animations.size() > 0) {
            for (final Campaign animation : animations) {
                // Inflated with attachToRoot false so the row gets the container's layout params
                // but is added only by the addView at the end of the loop.
                View v = LayoutInflater.from(this).inflate(R.layout.item_shop_campaign, layoutAnimations, false);

                LinearLayout layoutItem = v.findViewById(R.id.layout_item);
                TextView tvAnimationName = v.findViewById(R.id.text_animation_name);
                TextView tvTimeLeft = v.findViewById(R.id.text_time_left);
                ImageView imageAnimation = v.findViewById(R.id.image_animation);

                // An empty campaign image falls back to the shop's own image path on the same
                // host.
                if (!animation.getImage().isEmpty()) {
                    Glide.with(this).load("https://api.shop-platform.example" + animation.getImage())
                            .apply(RequestOptions.centerCropTransform()
                                    .placeholder(android.R.color.transparent))
                            .into(imageAnimation);
                } else {
                    Glide.with(this).load("https://api.shop-platform.example" + mPoi.getImage())
                            .apply(RequestOptions.centerCropTransform()
                                    .placeholder(android.R.color.transparent))
                            .into(imageAnimation);
                }
                tvAnimationName.setText(animation.getTitle());

                // Time left is taken as hours, as the TimeUnit.HOURS conversion shows. Below 1 it
                // shows the one-hour text; 1 to 23 hours uses the hours plural, for example 5
                // gives the quantity form for 5; from 24 up it converts to whole days, and toDays
                // truncates, so 50 hours shows 2 days.
                if (animation.getTimeLeft() < 1) {
                    tvTimeLeft.setText(
                            String.format(getResources().getString(R.string.inside_activity_timeleft),
                                    getResources().getString(R.string.timeleft_one_hour)));
                } else if (animation.getTimeLeft() / 24 < 1) {
                    tvTimeLeft.setText(String.format(getResources().getString(R.string.inside_activity_timeleft),
                            String.format(getResources().getQuantityString(R.plurals.timeleft_only_hours, animation.getTimeLeft()),
                                    animation.getTimeLeft())));
                } else {
                    tvTimeLeft.setText(String.format(getResources().getString(R.string.inside_activity_timeleft),
                            String.format(getResources().getQuantityString(R.plurals.timeleft_notif,
                                    (int) Math.round(TimeUnit.HOURS.toDays(animation.getTimeLeft()))),
                                    (int) Math.round(TimeUnit.HOURS.toDays(animation.getTimeLeft())))));
                }

                // The click listener sits on the row's inner layout_item, not on the inflated
                // root.
                layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //CLick on animation -> display animation
                        onCampaignClick(animation);
                    }
                });

                layoutAnimations.addView(v);
            }
        } else {
            layoutAnimations.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the campaign to PelriviaConfig.openCampaign.
     */
    public void onCampaignClick(Campaign animation) {
        //LAUNCH WITH SDK PELRIVIA
        PelriviaConfig.getInstance().openCampaign(animation);
    }

    //CLICK ON BUTTON FOLLOW to follow or unfollow POI
    public void onClickOnBtnFollow() {
        // Taps are ignored while a request is pending. A followed value of 0 sends a follow
        // request; any other value sends an unfollow. The spinner stays visible until a presenter
        // callback hides it.
        if (!isFollowRequestLoading) {
            spinner.setVisibility(View.VISIBLE);
            isFollowRequestLoading = true;
            if (mPoi.getFollowed() == 0) {
                mShopPresenter.followPois(mPoi.getId());
            } else {
                mShopPresenter.unfollowPois(mPoi.getId());
            }
        }
    }

    /**
     * Follow style: accent-coloured text, the no-notification icon and the follow background.
     */
    private void displayFollowButton() {
        btnFollow.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        btnFollow.setText(getText(R.string.inside_activity_follow));
        Drawable notReceiveNotifIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_small_no_receive_notif);
        btnFollow.setCompoundDrawablesWithIntrinsicBounds(notReceiveNotifIcon, null, null, null);
        btnFollow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_follow));
    }

    /**
     * Followed style: white text, the notification icon tinted white and the followed background.
     */
    private void displayPlaceFollowedButton() {
        btnFollow.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        btnFollow.setText(getText(R.string.inside_activity_followed));
        Drawable receiveNotifIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_small_receive_notif);
        // SRC_IN paints the icon's visible pixels white so it matches the white text.
        receiveNotifIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN));
        btnFollow.setCompoundDrawablesWithIntrinsicBounds(receiveNotifIcon, null, null, null);
        btnFollow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_followed));
    }

    protected void onClickCall() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mPoi.getPhone()));
        startActivity(intent);
    }

    //GET Google APIs Travel time
    private void requestTravelTime(double currentLat, double currentLng,
                                   double poiLatitude, double poiLongitude, String mode) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // The request URL carries the API key, so it must not be logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // The host can be overridden with the "google.maps" system property; "/maps/" is appended
        // because Retrofit needs a base URL ending in a slash, and the service's paths resolve
        // beneath it.
        builder.baseUrl(System.getProperty("google.maps", "https://maps.googleapis.com") + "/maps/");
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);
        Retrofit retrofit = builder.build();

        GoogleRetrofitService googleRetrofitService = retrofit.create(GoogleRetrofitService.class);

        Map<String, Object> requestMap = new HashMap<>();
        // Coordinates are sent as "latitude,longitude" strings, one origin and one destination.
        requestMap.put("origins", currentLat + "," + currentLng);
        requestMap.put("destinations", poiLatitude + "," + poiLongitude);
        requestMap.put("mode", mode);
        // The key comes from a string resource and is sent as a query parameter together with
        // origins, destinations and mode.
        requestMap.put("key", getString(R.string.google_server_key));

        googleRetrofitService.getTravelTime(requestMap)
                .enqueue(new Callback<BaseTravelTime>() {
                    @Override
                    public void onResponse(Call<BaseTravelTime> call, Response<BaseTravelTime> response) {
                        // Only HTTP 200 is parsed; any other status shows the travel error toast,
                        // as does a network failure in onFailure.
                        if (response.code() == 200) {
                            BaseTravelTime baseTravelTime = response.body();
                            // Reads the duration of the first element of the first row. An empty
                            // rows list leaves tvTravelTime unchanged, and a null duration shows
                            // "/".
                            if (baseTravelTime != null && baseTravelTime.getRows().size() != 0) {
                                TravelTime travelTime = baseTravelTime.getRows().get(0).getElements().get(0).getDuration();
                                if (travelTime != null) {
                                    tvTravelTime.setText(travelTime.getText());
                                } else {
                                    tvTravelTime.setText("/");
                                }
                            }
                        } else {
                            Toast.makeText(ShopActivity.this, getString(R.string.inside_activity_travel_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTravelTime> call, Throwable t) {
                        Toast.makeText(ShopActivity.this, getString(R.string.inside_activity_travel_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onGetFollowers(int followers) {
        tvNbFollowers.setText(String.format(getResources().getString(R.string.inside_activity_followers), followers));
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onErrorGettingFollowers() {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onFollowPoiSuccess(Poi poi) {
        hasFollowStatusChanged = true;
        mPoi.setFollowed(mPoi.getFollowed() == 1 ? 0 : 1);

        if (mPoi.getFollowed() == 1) {
            displayPlaceFollowedButton();
        } else {
            displayFollowButton();
        }

        isFollowRequestLoading = false;
        mShopPresenter.getFollowers(mPoi.getId());
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onErrorFollowingPoi() {
        isFollowRequestLoading = false;
        spinner.setVisibility(View.GONE);
    }

    // Schedule days are indexed from Monday (0) to Sunday (6)
    private void setOpeningDate() {

        int dayValue = calendar.get(Calendar.DAY_OF_WEEK);
        Date now = new Date();
        // The hour comes from a fresh Date, while the day comes from the calendar captured in
        // onShopAfterViews.
        int hours = now.getHours();

        // substring(0,5) keeps the first five characters, so a value such as "18:30:00" would
        // become "18:30".
        String mondayAfternoonEnd = mPoi.getScheduleDays().get(0).getAfternoonEndTime().substring(0,5);
        String mondayMorningEnd = mPoi.getScheduleDays().get(0).getMorningEndTime().substring(0,5);
        String tuesdayAfternoonEnd = mPoi.getScheduleDays().get(1).getAfternoonEndTime().substring(0,5);
        String tuesdayMorningEnd = mPoi.getScheduleDays().get(1).getMorningEndTime().substring(0,5);
        String wednesdayAfternoonEnd = mPoi.getScheduleDays().get(2).getAfternoonEndTime().substring(0,5);
        String wednesdayMorningEnd = mPoi.getScheduleDays().get(2).getMorningEndTime().substring(0,5);
        String thursdayAfternoonEnd = mPoi.getScheduleDays().get(3).getAfternoonEndTime().substring(0,5);
        String thursdayMorningEnd = mPoi.getScheduleDays().get(3).getMorningEndTime().substring(0,5);
        String fridayMorningEnd = mPoi.getScheduleDays().get(4).getMorningEndTime().substring(0,5);
        String fridayAfternoonEnd = mPoi.getScheduleDays().get(4).getAfternoonEndTime().substring(0,5);
        String saturdayMorningEnd = mPoi.getScheduleDays().get(5).getMorningEndTime().substring(0,5);
        String saturdayAfternoonEnd = mPoi.getScheduleDays().get(5).getAfternoonEndTime().substring(0,5);
        String sundayAfternoonEnd = mPoi.getScheduleDays().get(6).getAfternoonEndTime().substring(0,5);
        String sundayMorningEnd = mPoi.getScheduleDays().get(6).getMorningEndTime().substring(0,5);
        // Exactly one of the two flags is true; hour 12 counts as afternoon.
        boolean after12 = false;
        boolean before12 = false;
        if(hours < 12){
            before12 =  true;
        }else {
            after12 = true;
        }

        switch (dayValue) {
            case Calendar.SUNDAY:
                 if (before12) {
                     tvHoraire.setText("Fermeture à : " + sundayMorningEnd);
                 }
                 if (after12) {
                     tvHoraire.setText("Fermeture à : " + sundayAfternoonEnd);
                 }
                 // Checked last in each case so the closed text replaces whichever closing time
                 // was written just before.
                 if(mPoi.getScheduleDays().get(6).getClosed() == 1) {
                     tvHoraire.setText("Fermé aujourd'hui");
                 }
                break;
            case Calendar.MONDAY:
                 if(before12) {
                     tvHoraire.setText("Fermeture à : " + mondayMorningEnd);
                 }
                 if(after12) {
                     tvHoraire.setText("Fermeture à : " + mondayAfternoonEnd);
                 }
                 if(mPoi.getScheduleDays().get(0).getClosed() == 1) {
                     tvHoraire.setText("Fermé aujourd'hui");
                 }
                break;
            case Calendar.TUESDAY:
                 if(before12) {
                     tvHoraire.setText("Fermeture à : " + tuesdayMorningEnd);
                 }
                 if(after12) {
                     tvHoraire.setText("Fermeture à : " + tuesdayAfternoonEnd);
                 }
                 if(mPoi.getScheduleDays().get(1).getClosed() == 1) {
                     tvHoraire.setText("Fermé aujourd'hui");
                 }
                break;
            case Calendar.WEDNESDAY:
                 if(before12) {
                     tvHoraire.setText("Fermeture à : " + wednesdayMorningEnd);
                 }
                 if(after12) {
                     tvHoraire.setText("Fermeture à : " + wednesdayAfternoonEnd);
                 }
                 if(mPoi.getScheduleDays().get(2).getClosed() == 1) {
                     tvHoraire.setText("Fermé aujourd'hui");
                 }
                break;
            case Calendar.THURSDAY:
               if(before12){
                   tvHoraire.setText("Fermeture à : " + thursdayMorningEnd);
               }
               if(after12 ) {
                   tvHoraire.setText("Fermeture à : " + thursdayAfternoonEnd);
               }
               if(mPoi.getScheduleDays().get(3).getClosed() == 1) {
                   tvHoraire.setText("Fermé aujourd'hui");
               }
                break;
            case Calendar.FRIDAY:
               if(before12) {
                   tvHoraire.setText("Fermeture à : " + fridayMorningEnd);
               }
               if(after12) {
                   tvHoraire.setText("Fermeture à : " + fridayAfternoonEnd);
               }
               if(mPoi.getScheduleDays().get(4).getClosed() == 1) {
                   tvHoraire.setText("Fermé aujourd'hui");
               }
                break;
            case Calendar.SATURDAY:

                if(before12) {
                    tvHoraire.setText("Fermeture à : " + saturdayMorningEnd);
                }
                if(after12) {
                    tvHoraire.setText("Fermeture à : " + saturdayAfternoonEnd);
                }
                if(mPoi.getScheduleDays().get(5).getClosed() == 1) {
                    tvHoraire.setText("Fermé aujourd'hui");
                }
                break;
        }
    }

    /**
     * Row n shows schedule entry n-1, so rows 1 to 7 run from Monday to Sunday; each shows "start
     * à : end", with both times cut to five characters.
     */
    private void setHourPanel(){
       tvhorairemorning1.setText((mPoi.getScheduleDays().get(0).getMorningStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(0).getMorningEndTime().substring(0,5));
       tvhorairemorning2.setText((mPoi.getScheduleDays().get(1).getMorningStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(1).getMorningEndTime().substring(0,5));
       tvhorairemorning3.setText((mPoi.getScheduleDays().get(2).getMorningStartTime().substring(0,5)) + " à: " + mPoi.getScheduleDays().get(2).getMorningEndTime().substring(0,5));
       tvhorairemorning4.setText((mPoi.getScheduleDays().get(3).getMorningStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(3).getMorningEndTime().substring(0,5));
       tvhorairemorning5.setText((mPoi.getScheduleDays().get(4).getMorningStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(4).getMorningEndTime().substring(0,5));
       tvhorairemorning6.setText((mPoi.getScheduleDays().get(5).getMorningStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(5).getMorningEndTime().substring(0,5));
       tvhorairemorning7.setText((mPoi.getScheduleDays().get(6).getMorningStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(6).getMorningEndTime().substring(0,5));

       tvhoraireafternoon1.setText((mPoi.getScheduleDays().get(0).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(0).getAfternoonEndTime().substring(0,5));
       tvhoraireafternoon2.setText((mPoi.getScheduleDays().get(1).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(1).getAfternoonEndTime().substring(0,5));
       tvhoraireafternoon3.setText((mPoi.getScheduleDays().get(2).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(2).getAfternoonEndTime().substring(0,5));
       tvhoraireafternoon4.setText((mPoi.getScheduleDays().get(3).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(3).getAfternoonEndTime().substring(0,5));
       tvhoraireafternoon5.setText((mPoi.getScheduleDays().get(4).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(4).getAfternoonEndTime().substring(0,5));
       tvhoraireafternoon6.setText((mPoi.getScheduleDays().get(5).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(5).getAfternoonEndTime().substring(0,5));
       tvhoraireafternoon7.setText((mPoi.getScheduleDays().get(6).getAfternoonStartTime().substring(0,5)) + " à : " + mPoi.getScheduleDays().get(6).getAfternoonEndTime().substring(0,5));
   }

   /**
    * A closed flag equal to 1 replaces that half-day's range with the closed text; any other value
    * leaves the range written by setHourPanel.
    */
   private void setIfClosed() {

        // Each half-day has its own flag, separate from the whole-day closed flag that
        // setOpeningDate uses for the header.
        if(mPoi.getScheduleDays().get(0).getClosedMorning() == 1) {
            tvhorairemorning1.setText(getResources().getString(R.string.closed_morning));
        }
       if(mPoi.getScheduleDays().get(1).getClosedMorning() == 1) {
           tvhorairemorning2.setText(getResources().getString(R.string.closed_morning));
       }
       if(mPoi.getScheduleDays().get(2).getClosedMorning() == 1) {
           tvhorairemorning3.setText(getResources().getString(R.string.closed_morning));
       }
       if(mPoi.getScheduleDays().get(3).getClosedMorning() == 1) {
           tvhorairemorning4.setText(getResources().getString(R.string.closed_morning));
       }
       if(mPoi.getScheduleDays().get(4).getClosedMorning() == 1) {
           tvhorairemorning5.setText(getResources().getString(R.string.closed_morning));
       }
       if(mPoi.getScheduleDays().get(5).getClosedMorning() == 1) {
           tvhorairemorning6.setText(getResources().getString(R.string.closed_morning));
       }
       if(mPoi.getScheduleDays().get(6).getClosedMorning() == 1) {
           tvhorairemorning7.setText(getResources().getString(R.string.closed_morning));
       }

       // Afternoon flags are checked after all morning flags; each half-day row is changed on its
       // own.
       if(mPoi.getScheduleDays().get(0).getClosedAfternoon() == 1) {
           tvhoraireafternoon1.setText(getResources().getString(R.string.closed_afternoon));
       }
       if(mPoi.getScheduleDays().get(1).getClosedAfternoon() == 1) {
           tvhoraireafternoon2.setText(getResources().getString(R.string.closed_afternoon));
       }
       if(mPoi.getScheduleDays().get(2).getClosedAfternoon() == 1) {
           tvhoraireafternoon3.setText(getResources().getString(R.string.closed_afternoon));
       }
       if(mPoi.getScheduleDays().get(3).getClosedAfternoon() == 1) {
           tvhoraireafternoon4.setText(getResources().getString(R.string.closed_afternoon));
       }
       if(mPoi.getScheduleDays().get(4).getClosedAfternoon() == 1) {
           tvhoraireafternoon5.setText(getResources().getString(R.string.closed_afternoon));
       }
       if(mPoi.getScheduleDays().get(5).getClosedAfternoon() == 1) {
           tvhoraireafternoon6.setText(getResources().getString(R.string.closed_afternoon));
       }
       if(mPoi.getScheduleDays().get(6).getClosedAfternoon() == 1) {
           tvhoraireafternoon7.setText(getResources().getString(R.string.closed_afternoon));
       }

   }

   /**
    * Hides the header and arrow when every one of the seven morning start times contains "00:00";
    * afternoon times and closed flags are not consulted, and layoutHoraire itself is left as it
    * is.
    */
   private void hideHourPanelIfUnset(){

        if(mPoi.getScheduleDays().get(0).getMorningStartTime().substring(0,5).contains("00:00")  &&
           mPoi.getScheduleDays().get(1).getMorningStartTime().substring(0,5).contains("00:00") &&
           mPoi.getScheduleDays().get(2).getMorningStartTime().substring(0,5).contains("00:00") &&
           mPoi.getScheduleDays().get(3).getMorningStartTime().substring(0,5).contains("00:00") &&
           mPoi.getScheduleDays().get(4).getMorningStartTime().substring(0,5).contains("00:00") &&
           mPoi.getScheduleDays().get(5).getMorningStartTime().substring(0,5).contains("00:00") &&
           mPoi.getScheduleDays().get(6).getMorningStartTime().substring(0,5).contains("00:00")){
            tvHoraire.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
        }

   }
}
