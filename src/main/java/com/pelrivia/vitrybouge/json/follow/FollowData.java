package com.pelrivia.vitrybouge.json.follow;

import androidx.annotation.Keep;

/**
 * Kept with no fields, so the follow payload is parsed but nothing is read from it.
 */
@Keep
public class FollowData {
}
