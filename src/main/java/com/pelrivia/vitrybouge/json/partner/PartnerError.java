/*
 * Declares an empty type marked Keep, so code shrinking leaves it in place.
 */
package com.pelrivia.vitrybouge.json.partner;

import androidx.annotation.Keep;

@Keep
public class PartnerError {
}
