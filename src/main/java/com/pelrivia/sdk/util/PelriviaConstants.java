/*
 * Holds the static content host URL in a public static field that is not final.
 */
package com.pelrivia.sdk.util;

public final class PelriviaConstants {

    public static String STATIC_CONTENT_HOST ="https://api.beacon-platform.example";
}
