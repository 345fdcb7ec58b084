/*
 * Fetches unseen notifications from the server through a Retrofit client built with the app's
 * headers and passes the list to the callback given at construction. getUnseenNotifications runs
 * asynchronously, and the callback fires only for a response that has a body.
 */
package com.pelrivia.vitrybouge.notifications;

import android.content.Context;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.json.notifications.BaseNotification;
import com.pelrivia.vitrybouge.json.notifications.Notification;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NotificationsInteractor {

    private Context mContext;
    private RetrofitService mClient;
    private NotificationInteractorCallback mCallback;
    private Headers mHeaders;

    public NotificationsInteractor(Context context, NotificationInteractorCallback callback) {
        PelriviaConfig.getInstance();
        mContext = context;
        mCallback = callback;
        mHeaders = new Headers(context);
        Retrofit retrofit = Utils.initRetrofitClient(mHeaders, context);
        mClient = retrofit.create(RetrofitService.class);
    }

    public interface NotificationInteractorCallback {
        void onUnseenNotifs(List<Notification> list);
    }

    public void getUnseenNotifications() {
        Map<String, String> map = new HashMap<>();
        // The query parameter seen=0 asks for unseen items only, matching the seen code the
        // adapter uses.
        map.put("seen", "0");
        mClient.getNotif(mHeaders.constructHeader(), map).enqueue(new Callback<BaseNotification>() {
            @Override
            public void onResponse(Call<BaseNotification> call, Response<BaseNotification> response) {
                // A null body, as on an unsuccessful status, and a network failure both end
                // without calling the callback, so the caller hears nothing.
                if (response.body() != null) {
                    mCallback.onUnseenNotifs(response.body().getNotifications());
                }
            }

            @Override
            public void onFailure(Call<BaseNotification> call, Throwable t) {}
        });
    }
}
