package com.pelrivia.vitrybouge.json.news;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of news; null when the JSON key is missing.
 */
@Keep
public class BaseNews {
    /**
     * Check for null before iterating; an empty list and a missing key differ.
     */
    private List<News> news;

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }
}
