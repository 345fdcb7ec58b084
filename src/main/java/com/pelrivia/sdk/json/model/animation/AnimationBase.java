/*
 * Data model whose list field is named animations while its accessors call it campaigns. @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.pelrivia.sdk.json.model.animation;

import androidx.annotation.Keep;

import com.pelrivia.sdk.json.model.transmitter.Campaign;

import java.util.List;

@Keep
public class AnimationBase {
    private List<Campaign> animations;

    public List<Campaign> getCampaigns() {
        return animations;
    }

    public void setCampaigns(List<Campaign> animations) {
        this.animations = animations;
    }
}
