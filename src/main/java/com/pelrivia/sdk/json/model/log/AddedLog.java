/*
 * Empty type with no fields, so it carries no log data itself.
 */
package com.pelrivia.sdk.json.model.log;

import androidx.annotation.Keep;

@Keep
public class AddedLog {

    public AddedLog() {
    }
}
