package com.pelrivia.vitrybouge.json.shop;

import androidx.annotation.Keep;

import com.pelrivia.vitrybouge.json.partner.Partner;

import java.util.List;

/**
 * One page of the partner directory and the total number of partners matching the request.
 */
@Keep
public class ShopData {

    /**
     * Total count on the server, all pages together.
     */
    private int count;

    /**
     * Only the current page. Compare its running total with count to know if more remain; for
     * example, 20 loaded of 45 means more pages follow.
     */
    private List<Partner> partners;

    /**
     * Zero when the key is missing, which reads as no partners at all.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Partner> getPartners() {
        return partners;
    }

    public void setPartners(List<Partner> partners) {
        this.partners = partners;
    }
}
