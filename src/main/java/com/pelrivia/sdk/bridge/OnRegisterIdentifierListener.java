package com.pelrivia.sdk.bridge;

/**
 * Callback to catch the success and error result of registering an identifier.
 *
 * @see PelriviaManager#registerIdentifier(String, OnRegisterIdentifierListener)
 */
public interface OnRegisterIdentifierListener {

    /**
     * Called when the identifier has been successfully registered.
     */
    void onRegisterIdentifierSuccess();

    /**
     * Called when there was some error and the identifier could not be registered.
     *
     * <p> The errors that can occur are:
     *
     * <ul>
     *     <li>Can't registry same identifier twice.</li>
     *     <li>Connection error.</li>
     * </ul>
     */
    void onErrorRegisteringIdentifier();
}
