/*
 * Declares an empty loyalty error type with no fields or methods.
 */
package com.pelrivia.sdk.json.model.loyalty;

import androidx.annotation.Keep;

@Keep
public class LoyaltyError {
}
