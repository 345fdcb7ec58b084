package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.pelrivia.sdk.activities.LoyaltyCampaignActivity;
import com.pelrivia.sdk.activities.MultiCampaignsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Issue 6 job 2: campaigns found by location with the app in the foreground. A fix near a place
 * of the server → the partners in range → the place's campaign opens its screen, or the multi list
 * for several campaigns or places; the received log reaches the server; the places out of range
 * with campaigns get geofences.
 */
public class LocationCampaignsTest extends DeviceTestBase {

    @Test
    public void aPlaceInRangeOpensItsCampaignAndTheOthersGetGeofences() {
        startApp();
        // At 0 m from place 13, its single loyalty campaign 8 opens its own screen.
        moveTo(PRESSING);

        Intent screen = nextStartedActivity();
        assertEquals(LoyaltyCampaignActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(Arrays.asList(8), ids(campaigns(screen)));
        assertEquals("Pressing de la Gare", campaigns(screen).get(0).getPoi().getName());
        assertEquals("13", screen.getStringExtra("poi_id"));
        assertTrue(screen.getBooleanExtra("campaign_received_extra", false));
        // A screen started in the foreground, not from a notification, carries no "anim_by_push".
        assertFalse(screen.hasExtra("anim_by_push"));

        idleUntil(() -> logs("campaignLogs").size() == 1);
        JsonObject log = logs("campaignLogs").get(0);
        assertEquals(8, log.get("campaignId").getAsInt());
        assertEquals("received_foreground", log.get("action").getAsString());
        assertEquals("13", log.get("poiId").getAsString());

        // The screen opens. The museum was out of range with a campaign: entering it fires its
        // geofence (the foreground app leaves it to its own updates), and while the campaign
        // screen is open, the museum's campaign waits.
        Robolectric.buildActivity(LoyaltyCampaignActivity.class, screen).setup();
        moveTo(MUSEUM);
        // Waits for a beacon service start with action 20 before the broadcasts are checked.
        nextBeaconServiceStart(20);
        assertTrue(geofenceFired());
        // No screen has opened for the museum, and no second received log has reached the server.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(1, logs("campaignLogs").size());
    }

    @Test
    public void severalCampaignsOrPlacesOpenTheMultiList() {
        startApp();
        moveTo(BAKERY);

        Intent list = nextStartedActivity();
        assertEquals(MultiCampaignsActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("is_multi_extra", false));
        // The order is part of the contract: 1 before 7.
        assertEquals(Arrays.asList(1, 7), ids(campaigns(list)));
        assertEquals("3", list.getStringExtra("poi_id"));

        // Back on the home screen, two places in range with a campaign each.
        mHome.pause().resume();
        moveTo(MARKET_AND_BOOKSHOP);

        list = nextStartedActivity();
        assertEquals(MultiCampaignsActivity.class.getName(), list.getComponent().getClassName());
        List<Integer> ids = ids(campaigns(list));
        // The order of the two places is not fixed, so the ids are compared as a set. The size
        // check catches a duplicate that the set would hide.
        assertEquals(new HashSet<>(Arrays.asList(2, 6)), new HashSet<>(ids));
        assertEquals(2, ids.size());
        // With several places, "multiple_pois" is sent instead of a single place id.
        assertEquals("multiple_pois", list.getStringExtra("poi_id"));
    }

    private boolean geofenceFired() {
        for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
            if (broadcast.getComponent() != null
                    && broadcast.getComponent().getClassName().equals(GeofenceBroadcastReceiver.class.getName())
                    && broadcast.getIntExtra("prxsc_receiver_provider", -1) == 1) {
                return true;
            }
        }
        return false;
    }

    /** The SDK's location updates stop while the app is in the background and start again with it. */
    @Test
    public void locationUpdatesStopInTheBackgroundAndStartAgainInTheForeground() {
        startApp();
        // The SDK starts its updates after setup, so the test waits for the listener.
        idleUntil(() -> gpsListeners() == 1);
        mHome.pause().stop();
        // Checked with no idling: stopping the activity removes the listener at once, and resuming
        // adds it back at once.
        assertEquals(0, gpsListeners());
        mHome.start().resume();
        assertEquals(1, gpsListeners());
    }

    private int gpsListeners() {
        return shadowOf(mLocationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }
}
