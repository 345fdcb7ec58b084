/*
 * Declares an empty partner error type with no fields or methods.
 */
package com.pelrivia.sdk.json.model.partner;

import androidx.annotation.Keep;

@Keep
public class PartnerError {
}
