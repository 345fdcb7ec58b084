/*
 * Tests the SDK's campaign screens under Robolectric against the campaigns, places and stamps that
 * the test server stores in sServer. Most tests read a stored campaign as JSON, turn it into the
 * app's Campaign model with Gson and pass it to PelriviaConfig.openCampaign. They then take the
 * next activity intent queued on the application and build that activity, idling the main looper.
 * The assertions check the template fragment in layout_campaign, view texts, WebView and
 * MediaPlayer shadows, dialogs, toasts and the requests the server recorded. openCampaign must
 * come before getNextStartedActivity, since the intent is only queued and no screen runs until the
 * test builds it.
 */
package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.sdk.activities.CampaignActivity;
import com.pelrivia.sdk.activities.LoyaltyCampaignActivity;
import com.pelrivia.sdk.activities.MultiCampaignsActivity;
import com.pelrivia.sdk.activities.SimpleNotificationActivity;
import com.pelrivia.sdk.activities.WebViewActivity;
import com.pelrivia.sdk.fragment.ShareFragment;
import com.pelrivia.sdk.fragment.templates.AudioFragment;
import com.pelrivia.sdk.fragment.templates.RichFragment;
import com.pelrivia.sdk.fragment.templates.WebviewFragment;
import com.pelrivia.sdk.json.model.partner.Poi;
import com.pelrivia.sdk.util.PelriviaConstants;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.json.pois.BasePois;
import com.pelrivia.vitrybouge.json.pois.Campaign;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.shops.ShopActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 3's and issue 6 jobs 5 and 6: PelriviaConfig.openCampaign opens the screen the campaign's
 * template type names, showing its title and text (rich, audio, web page, loyalty; simple from the
 * shop screen's campaign row), the loyalty reset, the multi list opening one campaign, and a link
 * of a template opening the in-app browser; issue 21: templates without colours, phone links, a
 * template back from the back stack or recreated, audio that can't play, a late loyalty answer.
 */
public class CampaignScreensTest extends ServerTestBase {

    /**
     * Set anew before each test; shadowOf(mApp) reads the intents started through the application,
     * and the field also serves for preferences and string resources.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void richCampaignShowsItsTextAndALinkOpensTheBrowser() {
        Campaign campaign = campaign(1);
        CampaignActivity screen = open(campaign, CampaignActivity.class);

        assertTrue(template(screen) instanceof RichFragment);
        assertEquals("Boulangerie du Port", text(screen, R.id.title));
        WebView content = screen.findViewById(R.id.content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(campaign.getContentText()));

        // A true return means the WebViewClient took the link itself instead of letting the
        // WebView load it; the queued intent is then built into a real WebViewActivity to check
        // that the link reaches its WebView.
        String link = "https://boulangerie.example/offre";
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link));
        Intent browserIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browserIntent.getComponent().getClassName());
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, browserIntent).setup().get();
        WebView page = browser.findViewById(R.id.webview);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void richNotificationWithItsShareBarThenAPageIsRecreated() {
        // Storing the share fragment's class name lets the rich screen add that share bar, which
        // the loop below expects to be gone once the next campaign is shown.
        PelriviaPrefs.writeShareFragment(mApp, ShareFragment.class.getName());
        PelriviaConfig.getInstance().openCampaign(campaign(1));
        ActivityController<CampaignActivity> screen = Robolectric.buildActivity(CampaignActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup();
        // Taken from the first campaign's screen before campaign 4 replaces it, so its visibility
        // can still be checked after recreation.
        View image = screen.get().findViewById(R.id.image);
        PelriviaConfig.getInstance().openCampaign(campaign(4));
        // The second campaign is delivered to the running activity through onNewIntent instead of
        // a new screen.
        screen.newIntent(shadowOf(mApp).getNextStartedActivity());
        // Runs the fragment transactions posted by the new intent before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object left : screen.get().getSupportFragmentManager().getFragments()) {
            assertFalse("the share bar went with its campaign", left instanceof ShareFragment);
        }
        screen.recreate();
        assertEquals("Cinéma Les Lumières", text(screen.get(), R.id.title));
        // Both the new intent and the recreation must show campaign 4's title, and the old image
        // view must end hidden.
        assertEquals("the closed screen's image request is cleared", View.GONE, image.getVisibility());
    }

    @Test
    public void audioCampaignShowsItsTextAndPlaysItsMedia() {
        CampaignActivity screen = openAudio(0);

        assertTrue(template(screen) instanceof AudioFragment);
        assertEquals("Visite audio de l'exposition", text(screen, R.id.title));
        WebView content = screen.findViewById(R.id.content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(campaign(3).getContentText()));
        // The duration is written only once the shadow player reports prepared; openAudio
        // registers 754000 ms, which is 12 min 34 s, so the text becomes "12:34".
        idleUntil(() -> "12:34".equals(text(screen, R.id.duration_media)));

        ImageView playOrPause = screen.findViewById(R.id.playOrPause);
        // Each click toggles the button, so the first shows the pause icon and the second brings
        // back the play icon.
        playOrPause.performClick();
        assertEquals(R.drawable.prxsc_ic_pause_media, shadowOf(playOrPause.getDrawable()).getCreatedFromResId());
        playOrPause.performClick();
        assertEquals(R.drawable.prxsc_ic_play_media, shadowOf(playOrPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void phoneLinksOpenTheDialerAsWritten() {
        // Campaign 1 is rich and campaign 3 is audio; both templates show their text in a content
        // WebView with its own client.
        for (int id : new int[]{1, 3}) {
            CampaignActivity screen = open(campaign(id), CampaignActivity.class);
            WebView content = screen.findViewById(R.id.content);
            WebViewClient client = shadowOf(content).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(content, "tel:0148000000"));
            Intent dial = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:0148000000", dial.getDataString());
            // A device without a dialer.
            shadowOf(mApp).checkActivities(true);
            assertTrue(client.shouldOverrideUrlLoading(content, "tel:0148000000"));
            // Turned off again so the next iteration's dial intent is queued normally.
            shadowOf(mApp).checkActivities(false);
        }
    }

    @Test
    public void audioThatCannotPlayEndsTheLoadingAndIsNotSought() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls in a wrong player state move the shadow to the ERROR state
            // instead of throwing, so a stray call shows up in getState.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // A media the device can't read: no player is prepared.
        CampaignActivity unread = open(campaign(3), CampaignActivity.class);
        // A hidden spinner means the screen ended its loading state although no player got
        // prepared.
        assertEquals(View.GONE, unread.findViewById(R.id.spinner).getVisibility());

        // A media still preparing: the seek bar is dragged, then preparing fails.
        CampaignActivity preparing = openAudio(-1);
        SeekBar timeline = preparing.findViewById(R.id.timeline);
        // A drag from the user (fromUser true) arrives while the player is still preparing.
        shadowOf(timeline).getOnSeekBarChangeListener().onProgressChanged(timeline, 10, true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Not being in ERROR shows the drag issued no seek on a player that was not yet prepared.
        assertNotEquals(ShadowMediaPlayer.State.ERROR, player.getState());
        // Preparing then fails through the error listener, which must also hide the spinner.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(View.GONE, preparing.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void templatesComeBackFromTheBackStack() {
        CampaignActivity screen = openAudio(0);
        idleUntil(() -> "12:34".equals(text(screen, R.id.duration_media)));
        // Covering destroys the template's view and uncovering rebuilds it, so this checks the
        // state kept across that.
        coverAndUncover(screen);
        // The duration must be shown again without waiting for a new preparation.
        assertEquals("12:34", text(screen, R.id.duration_media));
        ImageView playOrPause = screen.findViewById(R.id.playOrPause);
        playOrPause.performClick();
        assertEquals(R.drawable.prxsc_ic_pause_media, shadowOf(playOrPause.getDrawable()).getCreatedFromResId());

        CampaignActivity pageScreen = open(campaign(4), CampaignActivity.class);
        WebView page = pageScreen.findViewById(R.id.webview);
        coverAndUncover(pageScreen);
        // The WebView taken before covering must have been destroyed when its view went away.
        assertTrue("the first WebView is released", shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void campaignsWithoutColorsOpen() {
        // Ids 1, 4 and 8 cover the rich, web page and loyalty templates; campaign 8 opens
        // LoyaltyCampaignActivity, the others CampaignActivity.
        for (int id : new int[]{1, 4, 8}) {
            JsonObject plain = stored("campaigns", id);
            // Both colour fields are removed from the stored JSON, so the screens must open with
            // no colours set.
            plain.remove("contentBackgroundColor");
            plain.remove("contentFontColor");
            Campaign campaign = new Gson().fromJson(plain, Campaign.class);
            Class<? extends CampaignActivity> type = id == 8 ? LoyaltyCampaignActivity.class : CampaignActivity.class;
            Activity screen = open(campaign, type);
            assertEquals(campaign.getTopbarTitle(), text(screen, R.id.title));
        }
    }

    @Test
    public void webPageCampaignLoadsItsPage() {
        Campaign campaign = campaign(4);
        CampaignActivity screen = open(campaign, CampaignActivity.class);

        assertTrue(template(screen) instanceof WebviewFragment);
        assertEquals("Cinéma Les Lumières", text(screen, R.id.title));
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("https://cinema.example/programme", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loyaltyResetAgreedIsDoneAtTheServer() {
        LoyaltyCampaignActivity screen = open(campaign(8), LoyaltyCampaignActivity.class);
        assertEquals("Pressing de la Gare", text(screen, R.id.title));
        View prompt = screen.findViewById(R.id.loyalty_reset_layout);
        assertEquals("a full card offers the reset", View.VISIBLE, prompt.getVisibility());

        // Accepting shows a confirmation dialog; only its positive choice sends the reset.
        screen.findViewById(R.id.btn_reset_accept).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.choice_positive).performClick();
        idleUntil(() -> prompt.getVisibility() == View.GONE);

        assertEquals(View.GONE, screen.findViewById(R.id.spinner).getVisibility());
        // The server keeps stamp counts per anonymous id and campaign id; a done reset leaves
        // campaign 8 at 0.
        JsonObject stamps = sServer.stored("stamps").getAsJsonObject()
                .getAsJsonObject(PelriviaPrefs.readAnonymousId(mApp));
        assertEquals(0, stamps.get("8").getAsInt());
    }

    @Test
    public void loyaltyResetRefusedHidesThePromptAndAFailedOneToasts() {
        // Counted before the screen opens, so the equality below shows that neither opening nor
        // refusing sent a request.
        int requests = sServer.requests().size();
        LoyaltyCampaignActivity screen = open(campaign(8), LoyaltyCampaignActivity.class);
        screen.findViewById(R.id.btn_reset_refuse).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.loyalty_reset_layout).getVisibility());
        assertEquals("a refusal asks nothing", requests, sServer.requests().size());

        // A full card the server does not know: its reset fails.
        JsonObject unknown = stored("campaigns", 8);
        // No stored campaign has this id, so the server refuses the reset and the screen takes its
        // failure path.
        unknown.addProperty("id", 9999);
        LoyaltyCampaignActivity failing = open(new Gson().fromJson(unknown, Campaign.class), LoyaltyCampaignActivity.class);
        failing.findViewById(R.id.btn_reset_accept).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choice_positive).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(mApp.getString(R.string.prxsc_loyalty_confirm_refresh_error), ShadowToast.getTextOfLatestToast());
        // After the failure the prompt stays visible so the reset can be tried again, and the
        // spinner is hidden.
        assertEquals(View.VISIBLE, failing.findViewById(R.id.loyalty_reset_layout).getVisibility());
        assertEquals(View.GONE, failing.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void aLoyaltyResetAnsweredAfterTheScreenIsGoneIsDropped() {
        JsonObject unknown = stored("campaigns", 8);
        unknown.addProperty("id", 9999);
        PelriviaConfig.getInstance().openCampaign(new Gson().fromJson(unknown, Campaign.class));
        ActivityController<LoyaltyCampaignActivity> screen = Robolectric.buildActivity(LoyaltyCampaignActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup();
        // Counted after the screen is set up, so the wait below sees exactly the reset request.
        int requests = sServer.requests().size();
        screen.get().findViewById(R.id.btn_reset_accept).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choice_positive).performClick();
        // The screen is destroyed before the server can answer.
        screen.pause().stop().destroy();
        idleUntil(() -> sServer.requests().size() > requests);
        // Lets the late answer be delivered; the null toast shows it was dropped instead of shown
        // on a screen that is gone.
        DeviceTestBase.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiListOpensTheChosenCampaignAlone() {
        JsonObject place = stored("pois", 3);
        // The place's nested lists are removed before Gson reads it into the SDK's Poi, which each
        // campaign then carries.
        place.remove("campaigns");
        place.remove("transmitters");
        place.remove("scheduleDays");
        Poi poi = new Gson().fromJson(place, Poi.class);
        ArrayList<Parcelable> campaigns = new ArrayList<>();
        // Row 0 is campaign 1 and row 1 is campaign 7, the "Pain du jour" campaign clicked below.
        for (int id : new int[]{1, 7}) {
            com.pelrivia.sdk.json.model.transmitter.Campaign campaign = new Gson().fromJson(
                    stored("campaigns", id), com.pelrivia.sdk.json.model.transmitter.Campaign.class);
            campaign.setPoi(poi);
            campaigns.add(campaign);
        }
        // As PSManager starts it for several campaigns of a place.
        Intent intent = new Intent(mApp, MultiCampaignsActivity.class)
                .putParcelableArrayListExtra("list_campaigns", campaigns)
                .putExtra("is_multi_extra", true)
                .putExtra("poi_id", "3");
        MultiCampaignsActivity list = Robolectric.buildActivity(MultiCampaignsActivity.class, intent).setup().get();

        ListView rows = list.findViewById(R.id.list_campaigns);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Pain du jour", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("Boulangerie du Port", ((TextView) row.findViewById(R.id.poi_name)).getText().toString());
        rows.performItemClick(row, 1, 0);

        Intent chosen = shadowOf(list).getNextStartedActivity();
        assertEquals(SimpleNotificationActivity.class.getName(), chosen.getComponent().getClassName());
        ArrayList<com.pelrivia.sdk.json.model.transmitter.Campaign> alone = chosen.getParcelableArrayListExtra("list_campaigns");
        // The chosen screen gets a list of only the clicked campaign, not both.
        assertEquals(1, alone.size());
        SimpleNotificationActivity screen = Robolectric.buildActivity(SimpleNotificationActivity.class, chosen).setup().get();
        assertEquals("Boulangerie du Port", text(screen, R.id.poi_name));
        assertEquals("Pain du jour", text(screen, R.id.title));
    }

    @Test
    public void shopCampaignRowOpensItsSimpleScreen() throws Exception {
        // The place as the app's lists hand it on: the server's Poi, as JSON.
        Map<String, Object> search = new HashMap<>();
        search.put("name", "Boulangerie du Port");
        search.put("lat", 48.788);
        search.put("long", 2.392);
        Headers headers = new Headers(mApp);
        // The place is looked up through the app's own Retrofit client and the server's search,
        // then serialized as JSON under "shop_clicked", as the shop screen expects.
        BasePois found = com.pelrivia.vitrybouge.utils.Utils.initRetrofitClient(headers, mApp).create(RetrofitService.class)
                .getPoisforResearchEngine(headers.constructHeader(), search).execute().body();
        Intent intent = new Intent(mApp, ShopActivity_.class).putExtra("shop_clicked", new Gson().toJson(found.getPois().get(0)));
        ShopActivity_ shop = Robolectric.buildActivity(ShopActivity_.class, intent).setup().get();
        TextView followers = shop.findViewById(com.pelrivia.vitrybouge.R.id.text_nb_followers);
        // The followers count is filled once the shop finishes its own loading, which is taken as
        // the sign that the campaign rows are in place.
        idleUntil(() -> followers.getText().length() > 0);

        View row = null;
        LinearLayout rows = shop.findViewById(com.pelrivia.vitrybouge.R.id.layout_animations);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(com.pelrivia.vitrybouge.R.id.text_animation_name);
            // If several rows carry the name, the last one found is kept.
            if (name != null && name.getText().toString().equals("Pain du jour")) row = rows.getChildAt(i);
        }
        assertNotNull(row);
        row.findViewById(com.pelrivia.vitrybouge.R.id.layout_item).performClick();

        SimpleNotificationActivity screen = startedScreen(SimpleNotificationActivity.class);
        assertEquals("Pain du jour", text(screen, R.id.title));
        assertEquals("Aujourd'hui : pain aux noix.", text(screen, R.id.content).trim());
        // Opened from a shop, the simple screen hides the place name.
        assertEquals(View.GONE, screen.findViewById(R.id.poi_name).getVisibility());
    }

    /** A campaign of the server, as the app's models read it. */
    private static Campaign campaign(int id) {
        // Each call parses the stored JSON again into a new model object.
        return new Gson().fromJson(stored("campaigns", id), Campaign.class);
    }

    /**
     * Linear search of a stored list by its "id" field; an unknown id fails the test with an
     * AssertionError instead of returning null.
     */
    private static JsonObject stored(String list, int id) {
        for (JsonElement item : sServer.stored(list).getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + list + " " + id);
    }

    /** Opens the campaign through the SDK as the app does, then starts the screen it asked for. */
    private <T extends Activity> T open(Campaign campaign, Class<T> screen) {
        PelriviaConfig.getInstance().openCampaign(campaign);
        return startedScreen(screen);
    }

    /** Opens the audio campaign, whose media lasts 12:34 and is prepared after the delay (-1: never). */
    private CampaignActivity openAudio(int preparationDelay) {
        Campaign campaign = campaign(3);
        // The media info is registered under the URL made from the static content host and the
        // campaign's media path; 754000 ms gives the 12:34 duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PelriviaConstants.STATIC_CONTENT_HOST + campaign.getMedia()),
                new ShadowMediaPlayer.MediaInfo(754000, preparationDelay));
        return open(campaign, CampaignActivity.class);
    }

    private <T extends Activity> T startedScreen(Class<T> screen) {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // Fails when nothing was started, or when the started screen is not the expected class.
        assertNotNull("a screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; idling afterwards runs the work those steps posted
        // to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Another screen goes over the template and is taken back, as a back stack does. */
    private static void coverAndUncover(CampaignActivity screen) {
        FragmentManager manager = screen.getSupportFragmentManager();
        // A plain fragment replaces the template in layout_campaign and the change is added to the
        // back stack.
        manager.beginTransaction().replace(R.id.layout_campaign, new Fragment()).addToBackStack(null).commit();
        // The replace must have run before the pop, or there would be no back stack entry to pop
        // yet.
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
    }

    private static Object template(CampaignActivity screen) {
        // The fragment currently in layout_campaign, or null when none is there.
        return screen.getSupportFragmentManager().findFragmentById(R.id.layout_campaign);
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing from the screen or the view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
