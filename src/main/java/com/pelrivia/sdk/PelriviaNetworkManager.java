/*
 * Wraps the backend API behind one shared instance: init builds a Retrofit client over OkHttp, and
 * each method sends one request and maps its outcome onto a listener. A network interceptor signs
 * every request with an HMAC-SHA1 of "METHOD&URL" keyed by the app secret. It also adds device,
 * language, app id, API version and a user or anonymous identifier taken from prefs. Most calls
 * are asynchronous and report success only for a 2xx response, sending HTTP errors and transport
 * failures to the same error method; getPartnersSync blocks its caller instead. init must run
 * before any call, because the client and the weak context it reads are created there.
 */
package com.pelrivia.sdk;

import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.pelrivia.sdk.bridge.OnRegisterIdentifierListener;
import com.pelrivia.sdk.interfaces.FavoriteActionsInterface;
import com.pelrivia.sdk.interfaces.LogDatabaseInterface;
import com.pelrivia.sdk.interfaces.LogInterface;
import com.pelrivia.sdk.interfaces.LoyaltyInterface;
import com.pelrivia.sdk.interfaces.PartnerInterface;
import com.pelrivia.sdk.interfaces.TransmitterInterface;
import com.pelrivia.sdk.json.model.log.BaseLogResponse;
import com.pelrivia.sdk.json.model.log.CampaignLogs;
import com.pelrivia.sdk.json.model.loyalty.BaseLoyalty;
import com.pelrivia.sdk.json.model.partner.BasePartner;
import com.pelrivia.sdk.json.model.transmitter.BaseTransmitterResponse;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;
import com.pelrivia.sdk.json.model.transmitter_logs.TransmittersLogs;
import com.pelrivia.sdk.util.PelriviaPrefs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 *
 * class handling all the networks calls to the server
 */
class PelriviaNetworkManager {

    /**
     * Created eagerly, so every caller shares one client and one context.
     */
    private static final PelriviaNetworkManager ourInstance = new PelriviaNetworkManager();

    /**
     * The interceptor calls get() on every request without a null check, so the context must
     * outlive the client.
     */
    private WeakReference<Context> mContext;
    private PelriviaApiService mClient;
    private boolean isInitialized = false;

    /***
     *
     * Get Network Manager Instance
     */
    public static PelriviaNetworkManager getInstance() {
        return ourInstance;
    }

    /***
     *
     * boolean : is Manager initialized
     */
    boolean isInitialized() {
        return isInitialized;
    }


    /***
     *
     * init manager
     */
    void init(Context context) {

        // Nothing here prevents a second call from building a new client and replacing the
        // context.
        isInitialized = true;

        mContext = new WeakReference<>(context);

        mClient = initRetrofitClient().create(PelriviaApiService.class);

        // Sets a permit-all policy on the calling thread, so StrictMode reports no disk or network
        // access there, such as the blocking call in getPartnersSync.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    /***
     *
     * init retrofit client
     */
    private Retrofit initRetrofitClient() {

        // As a network interceptor it runs for each network attempt, redirects included, and sees
        // the URL actually sent.
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builderRequest = request.newBuilder();

                        String method = chain.request().method();
                        String url = chain.request().url().toString();
                        String signResult = "";

                        try {
                            // The signed text is the HTTP method and full URL joined by "&", for
                            // example "GET&" followed by the URL with its query. The body is not
                            // part of the signature.
                            signResult = sign(mContext.get(), method + "&" + url );
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }


                        builderRequest
                                .addHeader("signature", signResult)
                                .addHeader("device", "android")
                                .addHeader("language", Utils.getCurrentLanguage(mContext.get()))
                                .addHeader("appid", Utils.getAppId(mContext.get()))
                                .addHeader("apiversion", "3.0");

                        // On the first request the pref is empty, so it is written as "1" and
                        // sent. Later requests carry no appfirstlaunch header.
                        if (PelriviaPrefs.readAppFirstLaunch(mContext.get()).isEmpty()) {
                            PelriviaPrefs.writeAppFirstLaunch(mContext.get(), "1");
                            builderRequest.addHeader("appfirstlaunch", PelriviaPrefs.readAppFirstLaunch(mContext.get()));
                        }

                        // The stored email is sent as useridentifier if present, otherwise the
                        // stored anonymous id. If neither exists, a new random UUID is saved and
                        // sent, so later requests reuse that anonymous id.
                        if (!PelriviaPrefs.readUserEmail(mContext.get()).isEmpty()) {
                            builderRequest.addHeader("useridentifier", PelriviaPrefs.readUserEmail(mContext.get()));
                        } else if (!PelriviaPrefs.readAnonymousId(mContext.get()).isEmpty()) {
                            builderRequest.addHeader("anonymousidentifier", PelriviaPrefs.readAnonymousId(mContext.get()));
                        } else {
                            PelriviaPrefs.writeAnonymousId(mContext.get(), UUID.randomUUID().toString());
                            builderRequest.addHeader("anonymousidentifier", PelriviaPrefs.readAnonymousId(mContext.get()));
                        }


                        request = builderRequest.build();

                        return chain.proceed(request);

                    }
                })
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.MINUTES);

        // Full request and response bodies are logged only in debug builds.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(interceptor);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL can be overridden through the pelrivia.api system property; otherwise a
        // built-in default is used.
        builder.baseUrl(System.getProperty("pelrivia.api", "https://api.geo-offers.example"));
        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        builder.client(httpClient.build());
        return builder.build();
    }

    private String sign(Context context, String inMessage) throws IOException, InvalidKeyException, NoSuchAlgorithmException, URISyntaxException {
        // The HMAC key is the UTF-8 bytes of the app secret.
        String secret = Utils.getAppSecret(context);
        byte[] bytes = secret.getBytes("UTF-8");
        return signRequest(inMessage, bytes);
    }

     private String signRequest (String message, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, URISyntaxException {
        String HMAC_SHA1_ALGORITHM = "HmacSHA1";

        SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);

		Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        mac.init(signingKey);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] rawHmac = mac.doFinal(message.getBytes());

		// NO_WRAP keeps the text on one line so it fits in a header value; the 20 HMAC-SHA1 bytes
		// become 28 Base64 characters.
		byte[] encodeBytes = Base64.encode(rawHmac, Base64.NO_WRAP);
		return new String(encodeBytes);
    }

    /***
     *
     * getPartnersAsync
     */
    void getPartnersAsync (final PartnerInterface callback, double lat, double lng, int radius) {
        // On success the body is passed on as is and may be null; HTTP errors and transport
        // failures both go to onGetPartnersError.
        Call<BasePartner> call = mClient.getPartnersInRange(lat, lng, radius);
        call.enqueue(new Callback<BasePartner>() {
            @Override
            public void onResponse(Call<BasePartner> call, retrofit2.Response<BasePartner> response) {
                if (response.isSuccessful()) {
                    callback.onGetPartnersSuccess(response.body());
                } else {
                    callback.onGetPartnersError();
                }
            }

            @Override
            public void onFailure(Call<BasePartner> call, Throwable t) {
                callback.onGetPartnersError();
            }
        });
    }

    BasePartner getPartnersSync (double lat, double lng, int radius) {
        Call<BasePartner> call = mClient.getPartnersInRange(lat, lng, radius);
        try {
            // Returns null for a non-2xx response, because Retrofit leaves the body empty there.
            // An I/O error prints a trace and also returns null; runtime exceptions are not
            // caught.
            return call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Either listener may be null, and each non-null one is told the same outcome. The log
     * listener's error method receives the original campaignLogs.
     */
    void postLogs (final LogInterface callback, final LogDatabaseInterface callbackForDb, final CampaignLogs campaignLogs) {
        Call<BaseLogResponse> call = mClient.postLogs(campaignLogs);
        call.enqueue(new Callback<BaseLogResponse>() {
            @Override
            public void onResponse(Call<BaseLogResponse> call, retrofit2.Response<BaseLogResponse> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSendLogSuccess(response.body());
                    }
                    if (callbackForDb != null) {
                        callbackForDb.onSendLogFromDatabaseSuccess();
                    }

                } else {
                    if (callback != null) {
                        callback.onSendLogError(campaignLogs);
                    }
                    if (callbackForDb != null) {
                        callbackForDb.onSendLogFromDatabaseError();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseLogResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onSendLogError(campaignLogs);
                }
                if (callbackForDb != null) {
                    callbackForDb.onSendLogFromDatabaseError();
                }
            }
        });
    }


    /**
     *
     * Get Campaigns From Transmitter
     */
    void getTransmitter(final TransmitterInterface callback, final Transmitter transmitter, boolean isEddystone) {
        Call<BaseTransmitterResponse> call;
        // Eddystone transmitters are looked up by namespace and instance, others by uuid, major
        // and minor; both give the same response type.
        if (isEddystone) {
            call = mClient.getEddystone (transmitter.getNamespace(), transmitter.getInstance());
        } else {
            call = mClient.getBeacon (transmitter.getUuid(), transmitter.getMajor(), transmitter.getMinor());
        }
        call.enqueue(new Callback<BaseTransmitterResponse>() {
            @Override
            public void onResponse(Call<BaseTransmitterResponse> call, retrofit2.Response<BaseTransmitterResponse> response) {
                BaseTransmitterResponse transmitterResponse = response.body();
                // A 2xx response with a null body calls neither listener method, so the caller
                // receives no callback.
                if (response.isSuccessful()) {
                    if (transmitterResponse != null) {
                        callback.onGetBeaconContent(transmitterResponse.getData());
                    }
                } else {
                    callback.onGetBeaconError(transmitter);
                }
            }

            @Override
            public void onFailure(Call<BaseTransmitterResponse> call, Throwable t) {
                callback.onGetBeaconError(transmitter);
            }
        });
    }

    /**
     *
     * Call the API to register the user identifier
     */
    void registerUser (final OnRegisterIdentifierListener callback, Map<String, Object> body) {
        // Only the status decides which callback fires; the empty body is never read.
        Call<Void> call = mClient.registerUser(body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onRegisterIdentifierSuccess();
                } else {
                    callback.onErrorRegisteringIdentifier();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onErrorRegisteringIdentifier();
            }
        });
    }

    void refreshLoyalty (final LoyaltyInterface callback, int campaignId) {
        Call<BaseLoyalty> call = mClient.refreshLoyaltyCampaign(campaignId);
        call.enqueue(new Callback<BaseLoyalty>() {
            @Override
            public void onResponse(Call<BaseLoyalty> call, retrofit2.Response<BaseLoyalty> response) {
                // A success without a body or without a campaign is reported as an error.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && response.body().getData().getCampaigns() != null
                        && !response.body().getData().getCampaigns().isEmpty()) {
                    // Only the first campaign in the returned list is passed on; any others are
                    // dropped.
                    callback.onRefreshLoyaltySuccess(response.body().getData().getCampaigns().get(0));
                } else {
                    callback.onRefreshLoyaltyError();
                }
            }

            @Override
            public void onFailure(Call<BaseLoyalty> call, Throwable t) {
                callback.onRefreshLoyaltyError();
            }
        });
    }



    void sendTransmitterLogs (TransmittersLogs transmittersLogs) {

        // Both the response and any failure are ignored, so the logs are not resent here.
        Call<Void> call = mClient.sendTransmitterLogs(transmittersLogs);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                // Do nothing
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Do nothing
            }
        });
    }

    /**
     * The status alone chooses the callback, and the listener is called without a null check, so
     * it must not be null.
     */
    void saveCampaign (final FavoriteActionsInterface callback, int id) {
        Call<Void> call = mClient.saveCampaign(id);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onAddCampaignToFavorites();
                } else {
                    callback.onAddCampaignError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onAddCampaignError();
            }
        });
    }


    /**
     * Follows the same rule as saveCampaign: a 2xx response calls onDeleteCampaignFromFavorites,
     * and an HTTP error or transport failure calls onDeleteCampaignError.
     */
    void deleteCampaign (final FavoriteActionsInterface callback, int id) {
        Call<Void> call = mClient.deleteCampaign(id);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onDeleteCampaignFromFavorites();
                } else {
                    callback.onDeleteCampaignError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onDeleteCampaignError();
            }
        });
    }
}
