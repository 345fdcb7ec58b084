package com.pelrivia.vitrybouge.json.giftcards;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of gift cards; giftCards is null when the JSON key is missing.
 */
@Keep
public class BaseGiftCard {
    /**
     * Check for null before iterating, since a missing key gives null, not an empty list.
     */
    private List<GiftCard> giftCards;

    public List<GiftCard> getGiftCards() {
        return giftCards;
    }

    public void setGiftCards(List<GiftCard> giftCards) {
        this.giftCards = giftCards;
    }
}
