package com.pelrivia.sdk.bridge;

/**
 * Callback to catch the success and error result when read a qr code.
 *
 * @see PelriviaManager#readQrCode(String, OnResponseFromQrScanListener)
 */
public interface OnResponseFromQrScanListener {

    /**
     * Called when the qr code has been successfully scanned, but don't know what to do.
     */
    void onUnknownQrCodeResponse();

    /**
     * Called when there was some error and the qr code could not be scanned.
     */
    void onErrorOnQrCodeResponse();
}
