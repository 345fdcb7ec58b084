/*
 * Declares an empty NFC error type with no fields or methods.
 */
package com.pelrivia.sdk.json.model.transmitter;

import androidx.annotation.Keep;

@Keep
public class NfcError {
}
