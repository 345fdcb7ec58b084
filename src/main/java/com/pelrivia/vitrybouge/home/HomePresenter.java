/*
 * One presenter class is shared by four screens. Each public constructor stores its view in that
 * screen's own field, builds the headers and the Retrofit client, and then hands itself to the
 * view through setPresenter. Every request is sent asynchronously with freshly built headers, and
 * its callback picks the view's success or error method. Only the view given at construction is
 * set, so a screen may call only the methods of its own section. Place requests read the SDK's
 * last known location when they are sent. The home's shops query is kept so that later
 * startCitizen calls can send it again.
 */
package com.pelrivia.vitrybouge.home;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseView;
import com.pelrivia.vitrybouge.json.events.BaseEvent;
import com.pelrivia.vitrybouge.json.events.Event;
import com.pelrivia.vitrybouge.json.news.BaseNews;
import com.pelrivia.vitrybouge.json.news.News;
import com.pelrivia.vitrybouge.json.notifications.BaseNotification;
import com.pelrivia.vitrybouge.json.notifications.Notification;
import com.pelrivia.vitrybouge.json.partner.BasePartner;
import com.pelrivia.vitrybouge.json.partner.Partner;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.shop.BaseShop;
import com.pelrivia.vitrybouge.json.walk.BaseWalks;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.shops.OnFollowPoiListener;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the requests of the home screen, the notifications overlay and the association and school
 * lists, and hands each answer to the view it was built for. Places are asked for around the SDK's
 * last known location.
 */
public class HomePresenter {

    private RetrofitService mClient;
    private Headers mHeaders;
    /**
     * SDK configuration singleton, read for the last known location each time a place request is
     * sent.
     */
    private PelriviaConfig mPrxConfig;

    /**
     * Only the field that matches the constructor used is set; the other view fields stay null.
     */
    private CitizenView mCitizenView;
    private NotificationView mNotificationView;
    private AssoView mAssoView;
    private SchoolView mSchoolView;
    /**
     * Set by both the association and the school constructors, since both views are follow
     * listeners; FollowCallback reports to it.
     */
    private OnFollowPoiListener mFollowPoiListener;

    /**
     * Query of the home's shops list, set by getAllPois; startCitizen sends it again on later
     * calls (pull to refresh).
     */
    private Map<String, String> mShopsQuery;
    /**
     * Stays false until the first startCitizen, which keeps that first call from sending the shops
     * request that getAllPois already sends itself.
     */
    private boolean isCitizenStarted = false;

    public HomePresenter(Context context, CitizenView view) {
        this(context);
        mCitizenView = view;
        // setPresenter is called last, after the client exists, so the view may send requests from
        // inside it.
        view.setPresenter(this);
    }

    public HomePresenter(Context context, NotificationView view) {
        this(context);
        mNotificationView = view;
        view.setPresenter(this);
    }

    public HomePresenter(Context context, AssoView view) {
        this(context);
        mAssoView = view;
        mFollowPoiListener = view;
        view.setPresenter(this);
    }

    public HomePresenter(Context context, SchoolView view) {
        this(context);
        mSchoolView = view;
        mFollowPoiListener = view;
        view.setPresenter(this);
    }

    /**
     * Shared setup for every constructor: the Retrofit client is built with these headers, and the
     * config gives the location.
     */
    private HomePresenter(Context context) {
        mHeaders = new Headers(context);
        mClient = Utils.initRetrofitClient(mHeaders, context).create(RetrofitService.class);
        mPrxConfig = PelriviaConfig.getInstance();
    }

    public Map<String, String> getHeader() {
        // A new header map is built on each call.
        return mHeaders.constructHeader();
    }

    // ---------------------------------------------------------------------------------------------- Citizen home

    /**
     * Asks for the places of the given categories (the home's shops list) and keeps the query so
     * that startCitizen can reload it.
     */
    public void getAllPois(int page, int size, String categories) {
        // A new map is built on each call, so a later reload uses the latest values. For example,
        // getAllPois(0, 20, categories) stores page "0" and size "20" as strings.
        mShopsQuery = new HashMap<>();
        mShopsQuery.put("categories", categories);
        mShopsQuery.put("page", String.valueOf(page));
        mShopsQuery.put("size", String.valueOf(size));
        getShopsPois();
    }

    /**
     * Loads every section of the home screen: events, news, walks and go-out places, and the shops
     * again when this is not the first load (the first one follows getAllPois).
     */
    public void startCitizen() {
        getEvents();
        getNews();
        getWalks();
        getGoOutPois();
        // Trace: getAllPois sends the shops request, then the first startCitizen skips it and sets
        // the flag. A pull to refresh calls startCitizen again, which sends mShopsQuery. If
        // getAllPois never ran, no shops request is made.
        if (isCitizenStarted && mShopsQuery != null) {
            getShopsPois();
        }
        // The flag is set after the check, so only the very first call skips the shops request.
        isCitizenStarted = true;
    }

    private void getEvents() {
        // The empty map sends no filters, so all events are requested.
        mClient.getEvents(mHeaders.constructHeader(), new HashMap<>()).enqueue(new Callback<BaseEvent>() {
            @Override
            public void onResponse(Call<BaseEvent> call, Response<BaseEvent> response) {
                if (response.code() == 200 && response.body() != null) {
                    List<Event> events = response.body().getEvents();
                    // A null events list is replaced by an empty one, so the view always receives
                    // a list.
                    mCitizenView.displayEvents(events != null ? events : new ArrayList<>());
                } else {
                    mCitizenView.showErrorRetrievingEvents();
                }
            }

            @Override
            public void onFailure(Call<BaseEvent> call, Throwable t) {
                mCitizenView.showErrorRetrievingEvents();
            }
        });
    }

    private void getNews() {
        mClient.getNews(mHeaders.constructHeader(), new HashMap<>()).enqueue(new Callback<BaseNews>() {
            @Override
            public void onResponse(Call<BaseNews> call, Response<BaseNews> response) {
                if (response.code() == 200 && response.body() != null) {
                    List<News> news = response.body().getNews();
                    mCitizenView.displayNews(news != null ? news : new ArrayList<>());
                } else {
                    mCitizenView.showErrorRetrievingNews();
                }
            }

            @Override
            public void onFailure(Call<BaseNews> call, Throwable t) {
                mCitizenView.showErrorRetrievingNews();
            }
        });
    }

    /**
     * The view has no error callback for walks: a failure shows an empty list, so the spinner
     * still stops.
     */
    private void getWalks() {
        Map<String, String> args = new HashMap<>();
        // The only query parameter is type "classic"; the position is sent as separate latitude
        // and longitude arguments.
        args.put("type", "classic");
        // The location is read at each call, so a refresh uses the SDK's latest known position.
        LatLng location = mPrxConfig.getLastKnownLocation();
        mClient.getWalks(mHeaders.constructHeader(), location.latitude, location.longitude, args).enqueue(new Callback<BaseWalks>() {
            @Override
            public void onResponse(Call<BaseWalks> call, Response<BaseWalks> response) {
                // walks stays null for any non-200 code or missing body, so those cases end in the
                // same empty list as a network failure.
                List<Walk> walks = null;
                if (response.code() == 200 && response.body() != null) {
                    walks = response.body().getWalks();
                }
                mCitizenView.displayWalks(walks != null ? walks : new ArrayList<>());
            }

            @Override
            public void onFailure(Call<BaseWalks> call, Throwable t) {
                mCitizenView.displayWalks(new ArrayList<>());
            }
        });
    }

    private void getShopsPois() {
        LatLng location = mPrxConfig.getLastKnownLocation();
        // This sends the stored query, so it relies on getAllPois having filled mShopsQuery;
        // startCitizen checks for null before calling it.
        mClient.getShopsAndDeals(mHeaders.constructHeader(), location.latitude, location.longitude, mShopsQuery).enqueue(new Callback<BaseShop>() {
            @Override
            public void onResponse(Call<BaseShop> call, Response<BaseShop> response) {
                // data must be non-null as well, because the places are taken from the partners it
                // holds.
                if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                    mCitizenView.displayShopsPois(poisOf(response.body().getData().getPartners()));
                } else {
                    mCitizenView.showErrorRetrievingShopsPois();
                }
            }

            @Override
            public void onFailure(Call<BaseShop> call, Throwable t) {
                mCitizenView.showErrorRetrievingShopsPois();
            }
        });
    }

    /**
     * Go-out places are the ones with a live animation around the user.
     */
    private void getGoOutPois() {
        LatLng location = mPrxConfig.getLastKnownLocation();
        // The empty map adds no filters beyond the position.
        mClient.getActivePois(mHeaders.constructHeader(), location.latitude, location.longitude, new HashMap<>()).enqueue(new Callback<BasePartner>() {
            @Override
            public void onResponse(Call<BasePartner> call, Response<BasePartner> response) {
                if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                    mCitizenView.displayGoOutPois(poisOf(response.body().getData().getPartners()));
                } else {
                    mCitizenView.showErrorRetrievingGoOutPois();
                }
            }

            @Override
            public void onFailure(Call<BasePartner> call, Throwable t) {
                mCitizenView.showErrorRetrievingGoOutPois();
            }
        });
    }

    /**
     * The places of the partners, in partner order.
     */
    private static List<Poi> poisOf(List<Partner> partners) {
        List<Poi> pois = new ArrayList<>();
        if (partners != null) {
            for (Partner partner : partners) {
                if (partner.getPois() != null) {
                    pois.addAll(partner.getPois());
                }
            }
        }
        return pois;
    }

    // ---------------------------------------------------------------------------------------------- Notifications

    public void getNotif() {
        // Same pattern as the events request: code 200 with a body succeeds, and a null list
        // becomes an empty one.
        mClient.getNotif(mHeaders.constructHeader(), new HashMap<>()).enqueue(new Callback<BaseNotification>() {
            @Override
            public void onResponse(Call<BaseNotification> call, Response<BaseNotification> response) {
                if (response.code() == 200 && response.body() != null) {
                    List<Notification> notifications = response.body().getNotifications();
                    mNotificationView.displayNotif(notifications != null ? notifications : new ArrayList<>());
                } else {
                    mNotificationView.onErrorRetrievingNotif();
                }
            }

            @Override
            public void onFailure(Call<BaseNotification> call, Throwable t) {
                mNotificationView.onErrorRetrievingNotif();
            }
        });
    }

    public void readNotif(int id) {
        mClient.readNotif(mHeaders.constructHeader(), id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // isSuccessful accepts any 2xx code, whereas the list requests above require
                // exactly 200.
                if (response.isSuccessful()) {
                    mNotificationView.onNotifRead();
                } else {
                    // A failed read is reported through the retrieving error callback, since the
                    // view has no separate read error.
                    mNotificationView.onErrorRetrievingNotif();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mNotificationView.onErrorRetrievingNotif();
            }
        });
    }

    public void deleteNotif(int id) {
        mClient.deleteNotif(mHeaders.constructHeader(), id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Deleting also accepts any 2xx code; on failure the view gets its own delete
                // error rather than the retrieving error.
                if (response.isSuccessful()) {
                    mNotificationView.onNotifDeleted();
                } else {
                    mNotificationView.displayErrorDeleteNotif();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mNotificationView.displayErrorDeleteNotif();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------- Associations and schools

    public void getAsso(int page, int size, String categories) {
        getPartners(page, size, categories, mAssoView);
    }

    public void getSchool(int page, int size, String categories) {
        getPartners(page, size, categories, mSchoolView);
    }

    /**
     * Shared by the association and school lists. The view is passed in and captured by the
     * callback, so the answer goes to the list that asked for it.
     */
    private void getPartners(int page, int size, String categories, final PartnersView view) {
        Map<String, String> params = new HashMap<>();
        params.put("categories", categories);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        LatLng location = mPrxConfig.getLastKnownLocation();
        mClient.getPartners(mHeaders.constructHeader(), location.latitude, location.longitude, params).enqueue(new Callback<BaseShop>() {
            @Override
            public void onResponse(Call<BaseShop> call, Response<BaseShop> response) {
                if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                    // The requested page number is echoed back with the total count, and the
                    // partners are passed on unfiltered, unlike poisOf.
                    view.onGetPartners(page, response.body().getData().getCount(), response.body().getData().getPartners());
                } else {
                    view.onErrorGettingPartners();
                }
            }

            @Override
            public void onFailure(Call<BaseShop> call, Throwable t) {
                view.onErrorGettingPartners();
            }
        });
    }

    /**
     * On success the same poi is handed back unchanged: the lists flip its flag themselves.
     */
    public void followPoi(final Poi poi) {
        // The request body holds the id of one place; the result goes to FollowCallback, which is
        // shared with unfollowPoi.
        mClient.followPois(mHeaders.constructHeader(), idsOf(poi)).enqueue(new FollowCallback(poi));
    }

    public void unfollowPoi(final Poi poi) {
        mClient.unfollowPois(mHeaders.constructHeader(), idsOf(poi)).enqueue(new FollowCallback(poi));
    }

    /**
     * Builds the body map with a single key; for example, a poi with id 42 gives {"ids": [42]}.
     */
    private static Map<String, List<Integer>> idsOf(Poi poi) {
        Map<String, List<Integer>> followMap = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(poi.getId());
        followMap.put("ids", ids);
        return followMap;
    }

    /**
     * As an inner class it reads mFollowPoiListener when the answer arrives; it keeps the poi so
     * it can hand back the same object.
     */
    private class FollowCallback implements Callback<Void> {
        private final Poi mPoi;

        FollowCallback(Poi poi) {
            mPoi = poi;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // Only code 200 counts as success; any other code, including other 2xx codes, goes to
            // onErrorFollowingPoi.
            if (response.code() == 200) {
                mFollowPoiListener.onFollowPoiSuccess(mPoi);
            } else {
                mFollowPoiListener.onErrorFollowingPoi();
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            mFollowPoiListener.onErrorFollowingPoi();
        }
    }

    // ---------------------------------------------------------------------------------------------- Views

    public interface CitizenView extends BaseView<HomePresenter> {
        void displayEvents(List<Event> eventList);

        void displayNews(List<News> newsList);

        void displayWalks(List<Walk> walksList);

        void displayShopsPois(List<Poi> shopsList);

        void displayGoOutPois(List<Poi> goOutPoiList);

        void showErrorRetrievingEvents();

        void showErrorRetrievingNews();

        void showErrorRetrievingShopsPois();

        void showErrorRetrievingGoOutPois();
    }

    public interface NotificationView extends BaseView<HomePresenter> {
        void displayNotif(List<Notification> notifList);

        void onErrorRetrievingNotif();

        void displayErrorDeleteNotif();

        void onNotifRead();

        void onNotifDeleted();
    }

    /**
     * What the association and school lists have in common: a page of partners with its number
     * and the total count, or an error.
     */
    public interface PartnersView {
        /**
         * page is the page that was requested, and totalCount is the count the server reports for
         * the whole list.
         */
        void onGetPartners(int page, int totalCount, List<Partner> partners);

        void onErrorGettingPartners();
    }

    /**
     * AssoView declares nothing of its own. It joins the presenter setter, the partner page
     * callbacks and the follow results, which lets the constructor also store the view as
     * mFollowPoiListener.
     */
    public interface AssoView extends BaseView<HomePresenter>, PartnersView, OnFollowPoiListener {
    }

    public interface SchoolView extends BaseView<HomePresenter>, PartnersView, OnFollowPoiListener {
    }
}
