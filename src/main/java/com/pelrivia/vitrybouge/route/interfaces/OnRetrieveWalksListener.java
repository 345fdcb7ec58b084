/*
 * Receives walk loading results: one success method per walk category, each with its list, and one
 * shared error method that carries no details.
 */
package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.walk.Walk;

import java.util.List;

/**
 * Callback for retrieving predefined, hiking and custom walks.
 *
 */
public interface OnRetrieveWalksListener {
    void onRetrievePredefinedWalksSuccess(List<Walk> walks);
    void onRetrieveHikingSuccess(List<Walk> walks);
    void onRetrieveCustomWalksSuccess(List<Walk> customWalks);
    void onErrorRetrievingWalks();
}
