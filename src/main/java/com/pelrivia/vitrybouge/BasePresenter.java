package com.pelrivia.vitrybouge;

/**
 * A presenter that its view starts once it is shown.
 */
public interface BasePresenter {
    /**
     * CreateCommentActivity calls it from onCreate, except when a photo step was restored.
     */
    void start();
}
