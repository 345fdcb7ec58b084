package com.pelrivia.vitrybouge.json.shop;

import androidx.annotation.Keep;

/**
 * Encapsulate JSon data in an intermediate class
 */
@Keep
public class BaseShop {

    /**
     * Shop data
     */
    private ShopData data;

    /**
     * Null when the response has no "data" key, so check before reading partners.
     */
    public ShopData getData() {
        return data;
    }

    public void setData(ShopData data) {
        this.data = data;
    }
}
