/*
 * Declares both sides of the my-comments screen: the view receives a comment list, an empty notice
 * or an error, and the presenter adds nothing beyond BasePresenter.
 */
package com.pelrivia.vitrybouge.comments.mycomments;

import com.pelrivia.vitrybouge.BasePresenter;
import com.pelrivia.vitrybouge.BaseView;
import com.pelrivia.vitrybouge.json.comments.Comment;

import java.util.List;

public interface MyCommentsContract {
    interface View extends BaseView<Presenter>{
        void showMyComments(List<Comment> commentList);
        void showNoComments();
        void showError();
    }
    interface Presenter extends BasePresenter{

    }
}
