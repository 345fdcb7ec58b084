/*
 * Sends the device's push token to the backend, tagged with device type "android". A fresh Headers
 * and Retrofit client are built for the given context, and the request carries the standard header
 * map. The outcome is only written to the log; no caller is told whether it succeeded.
 */
package com.pelrivia.vitrybouge.networking;

import android.content.Context;
import android.util.Log;

import com.pelrivia.vitrybouge.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FirebaseUtils {

    public static void postToken(String token, final Context context) {

        // A new Headers and client are created on every call rather than reused.
        Headers headers = new Headers(context);
        RetrofitService client = Utils.initRetrofitClient(headers, context)
                .create(RetrofitService.class);

        Log.wtf("wtf", "token posté?");

        Map<String, String> dataForToken = new HashMap<>(1);

        dataForToken.put("token", token);
        dataForToken.put("deviceType", "android");

        client.postToken(headers.constructHeader(), dataForToken).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only status 200 is logged as success; other statuses log the code and message.
                if (response.code() == 200) {
                    Log.wtf("wtf", "token posté !!");
                } else {
                    Log.wtf("wtf", "postToken erreur Response: " + response.code() + "   " +
                            response.message());

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.wtf("wtf", "postToken erreur Failure" + t.getMessage());
            }
        });
    }
}
