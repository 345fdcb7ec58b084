package com.pelrivia.sdk.json.model.fidelity_program;

import androidx.annotation.Keep;

/**
 * Has no fields, so any fidelity card entry maps to an empty instance.
 */
@Keep
public class FidelityCard {
}
