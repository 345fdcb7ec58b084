package com.pelrivia.sdk.json.model.closest_poi;

import androidx.annotation.Keep;

/**
 * Has no fields, so any closest POI payload maps to an empty instance.
 */
@Keep
public class ClosestPoi {
}
