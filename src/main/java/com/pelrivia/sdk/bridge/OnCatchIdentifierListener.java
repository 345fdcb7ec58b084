package com.pelrivia.sdk.bridge;

/**
 * @hide
 */
public interface OnCatchIdentifierListener {

    /**
     * Get Identifier register event.
     *
     * @param identifier identifier register. {@link PelriviaManager#registerIdentifier(String, OnRegisterIdentifierListener)}
     */
    void onCatchIdentifier(String identifier);
}
