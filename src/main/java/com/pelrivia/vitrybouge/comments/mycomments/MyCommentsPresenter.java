/*
 * Loads the comment list from the server for the view and routes the outcome to one of the view's
 * three methods. Constructing it wires it into the view through setPresenter, and each start call
 * enqueues one asynchronous request carrying the header map and a user parameter. Retrofit
 * delivers the callback on the main thread, where the status code, count and list decide between
 * showing rows, the empty notice or the error.
 */
package com.pelrivia.vitrybouge.comments.mycomments;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.json.comments.BaseComment;
import com.pelrivia.vitrybouge.json.comments.Comment;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCommentsPresenter implements MyCommentsContract.Presenter {

    private MyCommentsContract.View mView;
    /**
     * Kept because both the client setup and each request's header map are built from it.
     */
    private Headers mHeaders;
    private RetrofitService mClient;

    MyCommentsPresenter(Context context, MyCommentsContract.View view){
        mView = view;
        mHeaders = new Headers(context);
        mClient = Utils.initRetrofitClient(mHeaders, context).create(RetrofitService.class);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getMyComments();

    }

    private void getMyComments(){
        PelriviaConfig.getInstance().getLastKnownLocation();

        Map<String, Object> params = new HashMap<>();
        params.put("user", true);


        mClient.getComments(
                mHeaders.constructHeader(),
                params
        ).enqueue(new Callback<BaseComment>() {
            @Override
            public void onResponse(@NonNull Call<BaseComment> call, @NonNull Response<BaseComment> response) {
                // Only status 200 counts as success; every other code, including other 2xx codes,
                // is reported as an error, while a 200 with no body calls no view method.
                if (response.code() == 200) {
                    BaseComment comments = response.body();
                    if(comments != null) {
                        MyCommentsPresenter.this.onGetCommentsSuccess(comments.getCount(), comments.getComments());
                    }
                } else
                    MyCommentsPresenter.this.onFailureGettingComments();
            }

            @Override
            public void onFailure(@NonNull Call<BaseComment> call, @NonNull Throwable t) {
                // Network failures and errors while converting the response body end up here.
                MyCommentsPresenter.this.onFailureGettingComments();
            }
        });
    }

    private void onGetCommentsSuccess(int count, List<Comment> commentList){
        if(count == 0){
            // The rows of an earlier load are cleared, so they do not stay beside the message.
            mView.showMyComments(Collections.<Comment>emptyList());
            mView.showNoComments();
        } else {
            // A non-zero count with a null list calls no view method.
            if(commentList != null){
                mView.showMyComments(commentList);
            }
        }
    }

    private void onFailureGettingComments(){
        mView.showError();
    }
}
