/*
 * An empty fragment whose campaign setter keeps nothing it is given.
 */
package com.pelrivia.sdk.fragment;

import androidx.fragment.app.Fragment;

import com.pelrivia.sdk.util.SharedCampaign;

public class ShareFragment extends Fragment {

    public void setSharedCampaign(SharedCampaign sharedCampaign) {
    }
}
