/*
 * Callback asked to display a view for the given URL string.
 */
package com.pelrivia.sdk.bridge;

public interface OnUrlRequestListener {
    void displayUrlView(String url);
}
