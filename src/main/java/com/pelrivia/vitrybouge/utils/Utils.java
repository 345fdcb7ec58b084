/*
 * Static helpers shared across screens. They read the SDK app id and secret from manifest
 * meta-data and build the Retrofit client whose OkHttp stack signs each request sent. They also
 * cover small UI tasks for dialogs, buttons and icons, register a user's profile fields with the
 * SDK, and check the location permission and system location setting. No method keeps state; each
 * works from the Context or objects passed in.
 */
package com.pelrivia.vitrybouge.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.grapesnberries.curllogger.CurlLoggerInterceptor;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.sdk.bridge.OnRegisterIdentifierListener;
import com.pelrivia.sdk.util.LogUtils;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.user.User;
import com.pelrivia.vitrybouge.networking.Headers;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class Utils {

    /**
     * Returns only the language code of the resources' configuration locale, such as "fr" or "en",
     * not a full locale tag.
     */
    public static String getCurrentLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    // ---------------------------------------------------------------------------------------------- Pelrivia Utils

    public static String getAppId(Context context) {
        // Null when the key is absent, because getMetaData always returns a Bundle, which may be
        // empty.
        Bundle metaData = getMetaData(context);
        return metaData.getString("pelrivia:appId");
    }

    public static String getAppSecret(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData.getString("pelrivia:appSecret");
    }

    /**
     * A failed lookup of the app's own package info, or an application without meta-data, yields
     * an empty Bundle, so callers never get null.
     */
    private static Bundle getMetaData(Context context) {
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                metaData = new Bundle();
            }
        } catch (Exception exception) {
            metaData = new Bundle();
        }

        return metaData;
    }

    // ---------------------------------------------------------------------------------------------- Network Utils

    public static Retrofit initRetrofitClient(Headers headers, Context context) {
        // A network interceptor runs for each request actually sent, after redirects and retries,
        // so each hop is signed over its own method and URL. The curl logger is an application
        // interceptor and sees the request first, so its output lacks the signature header.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                                    .addNetworkInterceptor(new Interceptor() {
                                        @Override
                                        public Response intercept(Chain chain) throws IOException {
                                            Request originalRequest = chain.request();
                                            Request.Builder builder = originalRequest.newBuilder();

                                            // signs "METHOD&URL" of each outgoing request
                                            String signature = "";
                                            try {
                                                // The signed text is the method, "&", then the full
                                                // URL with its query, e.g. a GET to /places?page=2
                                                // signs "GET&" followed by that whole URL.
                                                signature = headers.sign(context, chain.request().method() + "&" + chain.request().url().toString());
                                                LogUtils.LOGD("HEADERS", "Signature : " + signature);
                                            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | URISyntaxException e) {
                                                // An unsigned request would only be refused: the
                                                // call fails instead, and its onFailure says why.
                                                throw new IOException("Could not sign the request", e);
                                            }

                                            builder.addHeader("signature", signature);

                                            return chain.proceed(builder.build());
                                        }
                                    })
                                    .addInterceptor(new CurlLoggerInterceptor("CURL"));
        Gson gson = new GsonBuilder().create();
        // The base URL comes from the system property vitrybouge.api when set, otherwise from the
        // built-in API host.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("vitrybouge.api", "https://api.backend.example"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();
    }

    public static float pxFromDp(final Context context, final float dp) {
        // density is the dp-to-pixel scale, e.g. 16dp on a 2.0-density screen gives 32px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty covers null, so null and "" return false before the pattern is tried.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * onOk may be null. When given, the OK button runs it and then dismisses the dialog, and
     * outside touches do not close the dialog.
     */
    public static void createSimpleDialog(Context context, String text, final Runnable onOk) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);

        TextView content = view.findViewById(R.id.text_content);
        content.setText(text);

        // ok action.
        Button okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOk != null) {
                    onOk.run();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void setButtonState(Button button, boolean clickable) {
        button.setClickable(clickable);
        // Only clickability changes and the enabled state is left alone, so a non-clickable button
        // is just dimmed to 60% opacity.
        button.setAlpha(clickable ? 1f : 0.6f);
    }

    public static void registerUser(Context context, User user) {
        // Birth date and city are added only when non-empty. The e-mail is both the identifier
        // passed to the SDK and an "email" field, and civility is sent as its decimal string, e.g.
        // 1 becomes "1".
        Map<String, String> identifierFields = new HashMap<>();
        identifierFields.put("civility", String.valueOf(user.getCivility()));
        identifierFields.put("lastName", user.getLastName());
        identifierFields.put("firstName", user.getFirstName());
        if (user.getBirthDate() != null && !user.getBirthDate().isEmpty()) {
            identifierFields.put("birthDate", user.getBirthDate());
        }
        if (user.getCity() != null && !user.getCity().isEmpty()) {
            identifierFields.put("city", user.getCity());
        }
        identifierFields.put("email", user.getEmail());

        // Both callbacks are empty, so the outcome of the registration has no effect here.
        PelriviaConfig.getInstance().registerIdentifier(user.getEmail(), identifierFields, new OnRegisterIdentifierListener() {
            @Override
            public void onRegisterIdentifierSuccess() {
            }

            @Override
            public void onErrorRegisteringIdentifier() {
            }
        });
    }

    /**
     * This method and displayPlaceFollowedButton only swap the ImageView's drawable between the
     * two campaign icons.
     */
    public static void displayFollowButton(Context context, ImageView view) {
        view.setImageResource(R.drawable.ic_no_receive_campaign);
    }

    public static void displayPlaceFollowedButton(Context context, ImageView view) {
        view.setImageResource(R.drawable.ic_receive_campaign);
    }

    public static String roundDistance(float distance) {
        // Truncates toward negative infinity at two decimals: 3.14159 gives floor(314.159) = 314,
        // then 3.14, printed as "3.14". 3.001 gives "3.0", since the double is printed without
        // zero padding.
        return String.valueOf(Math.floor(distance * 100) / 100);
    }

    public static boolean isLocationOn(Context context) {
        // Checks only the fine-location permission grant, not whether location is switched on in
        // settings.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGpsOn(Context context) {
        // Starts at 0, which is LOCATION_MODE_OFF, so a missing setting falls through and reports
        // location off.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            Log.wtf("wtf", "Secure.getInt LOCATION MODE: " + locationMode);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static boolean isGpsAndLocationOn(Context context) {
        // True only when the location setting is on and the fine-location permission is granted;
        // isGpsOn runs first and logs the mode each time.
        return (isGpsOn(context) && isLocationOn(context));
    }

}
