package com.pelrivia.vitrybouge;

/**
 * A view that is handed the presenter it talks to.
 */
public interface BaseView<T> {
    /**
     * Presenters hand themselves in through this; the view keeps the reference.
     */
    void setPresenter(T presenter);
}
