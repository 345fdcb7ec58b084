/*
 * Sends login, sign-up, Google-update and password-reset requests to the backend through Retrofit
 * and reports each result to a listener. The injected Headers supplies the header map, and
 * initClient must run after injection to build the client before any request. On success the
 * returned user is saved to preferences and registered through Utils before the listener is told.
 * Login and reset results go to the login listener, while create and update results go to the
 * sign-up listener. The matching attach method must therefore be called first, because the
 * callbacks use these fields directly.
 */
package com.pelrivia.vitrybouge.login;

import android.content.Context;
import android.util.Log;

import com.pelrivia.vitrybouge.json.user.BaseUser;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.MyPreferences;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserPresenter {

    /**
     * Set by attachLoginView and used by connectUser and askForPasswordReset.
     */
    private OnLoginListener mLoginCallback;
    /**
     * Set by attachSignUpView and used by createUser and updateUserForSocialNetworks.
     */
    private OnSignUpListener mSignUpCallback;
    private RetrofitService mClient;

    @Bean
    Headers mHeaders;

    private Context mContext;

    UserPresenter(Context context) {
        mContext = context;
    }

    @AfterInject
    void initClient() {
        // This depends on mHeaders already being set, which is why it runs after injection rather
        // than in the constructor.
        mClient = Utils.initRetrofitClient(mHeaders, mContext)
                .create(RetrofitService.class);
    }

    void connectUser(Map<String, String> user) {

        // The call is enqueued asynchronously, so this method returns at once and the result
        // arrives in the callback below.
        mClient.connectUser(mHeaders.constructHeader(), user).enqueue(new Callback<BaseUser>() {
            @Override
            public void onResponse(Call<BaseUser> call, Response<BaseUser> response) {

                // Only status 200 counts as a successful login; any other status reports a login
                // error.
                if (response.code() == 200) {
                    BaseUser user = response.body();
                    if (user != null) {
                        MyPreferences.saveUser(mContext, user.getData().getUser());
                        Utils.registerUser(mContext, user.getData().getUser());
                        mLoginCallback.onLogIn();
                    }
                } else {
                    mLoginCallback.onErrorLoggingIn();
                }
            }

            @Override
            public void onFailure(Call<BaseUser> call, Throwable t) {
                // Network failures and response-conversion failures are reported the same way as a
                // non-200 status.
                mLoginCallback.onErrorLoggingIn();

            }
        });
    }

    /*
     * 200/201 when the user was created, 400 when the user already exists
     */
    void createUser(final Map<String, String> user, final String logInMethod) {
        mClient.createUser(mHeaders.constructHeader(), user)
                .enqueue(new Callback<BaseUser>() {
                    @Override
                    public void onResponse(Call<BaseUser> call, Response<BaseUser> response) {

                        // Both 200 and 201 are accepted; a success status with an empty body is
                        // still reported as a sign-up error.
                        if (response.code() == 200 || response.code() == 201) {
                            BaseUser user = response.body();
                            if (user != null) {
                                MyPreferences.saveUser(mContext, user.getData().getUser());
                                Utils.registerUser(mContext, user.getData().getUser());
                                mSignUpCallback.onSignUp();
                            } else {
                                mSignUpCallback.onErrorSigningUp();
                            }

                        } else if (response.code() == 400) {

                            // A 400 status with an error body means the user already exists, and
                            // the login method decides what happens next.
                            if (response.errorBody() != null) {
                                // For example, createUser(map, "by_google") answered with 400
                                // resends the same map as a PUT to api/users instead of reporting
                                // a duplicate.
                                if (logInMethod.equals("by_google")) {

                                    Log.wtf("wtf","update appele");
                                    updateUserForSocialNetworks(user);
                                } else {
                                    mSignUpCallback.onDuplicateUserResponse();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseUser> call, Throwable t) {
                        mSignUpCallback.onErrorSigningUp();
                    }
                });
    }

    /*
     * Google sign up of an already existing user:
     * update the user and log in
     */
    private void updateUserForSocialNetworks(Map<String, String> user) {

        mClient
                .updateUser(mHeaders.constructHeader(), user)
                .enqueue(new Callback<BaseUser>() {

                    @Override
                    public void onResponse(Call<BaseUser> call, Response<BaseUser> response) {

                        // Success here requires status 200, a body and its data object all
                        // together; anything else is a sign-up error.
                        if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                            Log.wtf("wtf","in da Uptate on response200");
                            BaseUser user = response.body();
                            MyPreferences.saveUser(mContext, user.getData().getUser());
                            Utils.registerUser(mContext, user.getData().getUser());
                            mSignUpCallback.onSignUp();
                        } else {
                            mSignUpCallback.onErrorSigningUp();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseUser> call, Throwable t) {
                        mSignUpCallback.onErrorSigningUp();
                    }
                });
    }

    void askForPasswordReset(String emailForPasswordReset) {

        // The request body is a one-entry JSON object whose "email" key holds the given address.
        Map<String, String> requestEmail = new HashMap<>(1);
        requestEmail.put("email", emailForPasswordReset);

        mClient.askForPasswordReset(mHeaders.constructHeader(), requestEmail).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    mLoginCallback.onPasswordResetSuccess();
                } else {
                    mLoginCallback.onErrorResetingPassword();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mLoginCallback.onErrorResetingPassword();
            }
        });
    }

    void attachSignUpView(OnSignUpListener listener) {
        mSignUpCallback = listener;
    }

    void attachLoginView(OnLoginListener listener) {
        mLoginCallback = listener;
    }


}
