/*
 * Screen where the user searches points of interest by name, then either opens one or returns it
 * to the caller as the POI to add. Typed text is debounced by a one-second CountDownTimer.
 * requestPois then sends the query and the last known location to CreateWalkWithNamePresenter,
 * which answers through onGetPoiWithNameSuccess or onErrorGettingPoisWithName. The intent's
 * "pois_list" and "is_a_creation" extras seed the adapter. Tapping a POI opens the shop screen
 * with request code 11, and its result updates the followed flag; adding a POI ends this screen
 * with result code 14.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.route.adapter.PoiWithNameAdapter;
import com.pelrivia.vitrybouge.route.interfaces.OnGetPoisWithNameListener;
import com.pelrivia.vitrybouge.route.interfaces.OnSelectPoiWithNameListener;
import com.pelrivia.vitrybouge.shops.ShopActivity_;
import com.pelrivia.vitrybouge.utils.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_create_walk_with_name)
public class CreateWalkWithNameActivity extends BaseActivity
        implements OnGetPoisWithNameListener, OnSelectPoiWithNameListener {

    @ViewById(R.id.toolbar_create_walk_with_name) protected Toolbar toolbar;
    @ViewById(R.id.spinner_create_walk_with_name) protected ProgressBar spinnerPois;
    @ViewById(R.id.recycler_pois) protected RecyclerView rvPois;
    @ViewById(R.id.tv_searching) protected EditText editSearch;
    @ViewById(R.id.card_search_destination) protected CardView cardViewSearch;
    @ViewById(R.id.delete_button_create_walk_with_name_activity) protected ImageView back;

    @Bean CreateWalkWithNamePresenter mPresenter;

    /**
     * Pending debounce timer; it is replaced on each edit and cancelled on destroy.
     */
    private CountDownTimer mTimer = null;

    private PoiWithNameAdapter mAdapter;
    /**
     * Results of the latest search; onActivityResult searches it to update the followed flag.
     */
    private List<Poi> mListPois;
    /**
     * POIs already in the walk, copied from the "pois_list" extra and handed to the adapter.
     */
    private List<Poi> mPoisInWalk;
    private List<Poi> mAllListPois;
    private PelriviaConfig mPrxConfig;

    /**
     * Read from "is_a_creation", which defaults to true, and passed to the adapter.
     */
    private Boolean isCreation=true;

    /**
     * Runs before the views are bound, so the presenter has its listener before any request is
     * sent.
     */
    @AfterInject void onCreateWalkWithNameAfterInject(){
        mPresenter.attachView(this);
    }

    @AfterViews void onCreateWalkWithNameAfterViews(){

        // Keeps the keyboard closed when the screen opens; it is only shown when the search card
        // is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
        cardViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                spinnerPois.setVisibility(View.VISIBLE);

                // Each keystroke cancels the previous timer, so typing "caf" quickly sends only
                // one request, for "caf", one second after the last key.
                if(mTimer != null){
                    mTimer.cancel();
                }

                // Debounce: search only once typing has paused for a second
                mTimer = new CountDownTimer(1000, 1000) {

                    @Override
                    public void onTick(long arg0) {
                    }

                    @Override
                    public void onFinish() {
                        // Reads the text when the timer ends rather than when it started, so the
                        // latest text is sent.
                        requestPois(editSearch.getText().toString());
                        spinnerPois.setVisibility(View.GONE);
                    }
                }.start();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged, so one second later an empty query is sent,
                // which fetches the unfiltered list.
                editSearch.getText().clear();
            }
        });

        // Without extras, none of the lists, the adapter or mPrxConfig are set up, and no first
        // search is made.
        if(getIntent().getExtras() != null){
            isCreation=getIntent().getBooleanExtra("is_a_creation", true);
            ArrayList<Poi> pois = getIntent().getParcelableArrayListExtra("pois_list");
            mPoisInWalk=new ArrayList<>();
            // The "pois_list" extra must be present whenever extras exist, since addAll rejects a
            // null collection.
            mPoisInWalk.addAll(pois);
            Log.wtf("wtf", "mwalk size"+mPoisInWalk.size());
            mPrxConfig = PelriviaConfig.getInstance();
            mListPois = new ArrayList<>();
            mAllListPois=new ArrayList<Poi>();
            mAdapter = new PoiWithNameAdapter(this, mPoisInWalk, this, isCreation);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvPois.setHasFixedSize(true);
            rvPois.setLayoutManager(layoutManager);
            rvPois.setAdapter(mAdapter);
            // The empty query fetches the unfiltered list near the last known location as soon as
            // the screen opens.
            requestPois("");

        }
        // Only warns; the search still runs with whatever location was last known.
        if(! Utils.isGpsAndLocationOn(this)){
            Toast.makeText(this, getString(R.string.create_walk_dialog_no_localisation), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting for its second must not fire once the screen is gone.
        if(mTimer != null){
            mTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used in onPoiClick; the shop screen must also answer with result
        // code 11 for the change to be applied.
        if(requestCode == 11 && resultCode == 11){
            Poi poiMod = data.getParcelableExtra("poi_follow_status");
            if(poiMod != null) {
                for(int i = 0; i < mListPois.size(); i++){
                    // Stops at the first POI with the same id and copies only its followed state.
                    if(mListPois.get(i).getId() == poiMod.getId()){
                        mListPois.get(i).setFollowed(poiMod.getFollowed());
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onGetPoiWithNameSuccess(List<Poi> pois) {
        // The visible list is replaced, while mAllListPois keeps growing with every response, so
        // repeated searches accumulate duplicates there.
        if(mListPois==null){
            mListPois = new ArrayList<>();
        }else{
            mListPois.clear();
        }
        mListPois.addAll(pois);
        // Throws if extras were missing, because mAllListPois is only created in that branch.
        mAllListPois.addAll(pois);
        Log.wtf("wtf", "all pois : "+mAllListPois.size());
        mAdapter.addPois(pois);
        mAdapter.notifyDataSetChanged();
        spinnerPois.setVisibility(View.GONE);
    }

    @Override
    public void onErrorGettingPoisWithName() {
        spinnerPois.setVisibility(View.GONE);
        Snackbar.make(rvPois, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onPoiClick(Poi poi) {
        // The POI goes to the shop screen as JSON under "shop_clicked"; REORDER_TO_FRONT brings an
        // existing instance of that screen forward if one is already in the task.
        Intent intent = new Intent(this, ShopActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("shop_clicked", new Gson().toJson(poi));
        startActivityForResult(intent, 11);
    }

    @Override
    public void onAddPoiToWalk(Poi poi) {

        // The caller receives the chosen POI as JSON under "poi_selected" with result code 14, so
        // it must check that code and read that key.
        Intent i=new Intent();
        i.putExtra("poi_selected", new Gson().toJson(poi));
        setResult(14, i);
        this.finish();
    }

    /**
     * Shows the spinner and sends the search. mPrxConfig must already be set, which only happens
     * when the intent had extras.
     */
    private void requestPois(String query){
        spinnerPois.setVisibility(View.VISIBLE);
        mPresenter.requestPois(mPrxConfig.getLastKnownLocation(), query);
        Log.wtf("wtf", "last known location : "+mPrxConfig.getLastKnownLocation().toString());
    }
}
