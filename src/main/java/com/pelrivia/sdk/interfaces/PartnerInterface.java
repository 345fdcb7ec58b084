/*
 * Callbacks for fetching partners. Success passes the BasePartner result, and failure passes
 * nothing.
 */
package com.pelrivia.sdk.interfaces;

import com.pelrivia.sdk.json.model.partner.BasePartner;

public interface PartnerInterface {
    void onGetPartnersSuccess(BasePartner basePartner);

    void onGetPartnersError();
}
