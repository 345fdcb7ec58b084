/*
 * Its constructor accepts five strings and keeps no state from them.
 */
package com.pelrivia.sdk.util;

public class SharedCampaign {
    public SharedCampaign(String as_uuid,String as_device_uid,String action,String component,String action_uuid) {
    }
}
