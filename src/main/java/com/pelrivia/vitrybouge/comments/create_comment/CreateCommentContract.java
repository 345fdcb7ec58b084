/*
 * Declares the calls between the comment creation screen, its steps and the single presenter they
 * share. The host activity builds the presenter, then attaches each step fragment through
 * attachPhotoView, attachTypeView or attachDetailsView before the transaction that shows it. That
 * way the step's view is known before it can call back.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.pelrivia.vitrybouge.BasePresenter;
import com.pelrivia.vitrybouge.BaseView;
import com.pelrivia.vitrybouge.json.comments.CommentType;

import java.util.List;

/**
 * Contract between the comment creation screen, its three steps (photo, type, details) and the
 * single presenter they share.
 */
public interface CreateCommentContract {

    /**
     * Shared by all three steps. CreateCommentActivity calls start for a fresh flow, or only
     * attachPhotoView when it finds the photo step restored.
     */
    interface Presenter extends BasePresenter {
        void attachPhotoView(PhotoView photoView);

        void attachTypeView(TypeView typeView);

        void attachDetailsView(DetailsView detailsView);

        void encodeBitmap(Bitmap bitmap);

        void confirmPhotoSelection();

        void getAllCommentTypes();

        void selectCommentType(CommentType commentType);

        String selectCommentLocation(LatLng location);

        LatLng getCoordinatesFromAddress(String location);

        CommentType getCommentType();

        void changeCommentType();

        void postComment(String name, String description);
    }

    /**
     * The host screen, which swaps the step shown.
     */
    interface ActivityView extends BaseView<Presenter> {
        void showPhotoSelection();

        void showCommentTypeSelection();

        void showDetails();
    }

    /**
     * Each step view also extends BaseView, so the presenter can be handed to it through
     * setPresenter.
     */
    interface PhotoView extends BaseView<Presenter> {
        void showPreviewPhoto(Bitmap bitmap);
    }

    interface TypeView extends BaseView<Presenter> {
        void showAllCommentTypes(List<CommentType> types);
    }

    interface DetailsView extends BaseView<Presenter> {
        void showCommentTypeSelected(CommentType commentType);

        void showSpinner();

        void showFieldsEmptyError();

        void handleSendCommentSuccess();

        void handleSendCommentError();
    }
}
