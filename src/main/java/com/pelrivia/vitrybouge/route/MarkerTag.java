/*
 * Tag for a map marker that pairs a fixed index with display order text; only the text can be
 * changed after construction.
 */
package com.pelrivia.vitrybouge.route;

public class MarkerTag {

    private int index;
    private String orderText;

    public MarkerTag(int index, String orderText) {
        this.index = index;
        this.orderText = orderText;
    }

    public int getIndex() {
        return index;
    }

    public String getOrderText() {
        return orderText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }
}
