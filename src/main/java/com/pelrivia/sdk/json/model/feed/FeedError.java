/*
 * Empty type with no fields, so it carries no error details of its own.
 */
package com.pelrivia.sdk.json.model.feed;

import androidx.annotation.Keep;

@Keep
public class FeedError {
    public FeedError() {
    }
}
