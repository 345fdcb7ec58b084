/*
 * A checked exception whose fixed message tells callers to initialise the SDK before calling the
 * method that threw it.
 */
package com.pelrivia.sdk.util;

public class SCSdkNotInitializeException extends Exception {
    public SCSdkNotInitializeException() {
        super("You need to use initSweepinConnectSdk(Context context) before using this method.");
    }
}
