package com.pelrivia.vitrybouge.home;

import com.pelrivia.vitrybouge.json.news.News;

/**
 * Click callback for home news items
 */
public interface OnHomeNewsClickListener {

    /**
     * Called with the news item that was clicked.
     */
    void onNewsClick(News news);
}
