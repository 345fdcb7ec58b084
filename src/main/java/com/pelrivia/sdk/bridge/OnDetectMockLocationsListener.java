package com.pelrivia.sdk.bridge;

/**
 * @hide
 */
public interface OnDetectMockLocationsListener {
}
