package com.pelrivia.sdk.json.model.partner;

import androidx.annotation.Keep;

/**
 * Has no fields, so any excluded partner payload maps to an empty instance.
 */
@Keep
public class ExcludedPartnerData {
}
