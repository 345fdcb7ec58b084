package com.pelrivia.vitrybouge.json.pois;

import androidx.annotation.Keep;

/**
 * Kept with no fields, so any partner object parsed into it keeps no values.
 */
@Keep
public class Partner {
}
