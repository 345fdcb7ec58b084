/*
 * Keeps one shared record of which campaigns are on screen and decides how newly received
 * campaigns are shown. A campaign screen is picked from the template type of a single campaign,
 * and a multi-campaign screen is used for several. That screen is started at once when the app is
 * in the foreground, or announced through a system notification that opens it when tapped.
 * handleCampaignsActivities keeps the open-campaign flags current, and startCampaignsDisplay reads
 * them to hold back new campaigns while a campaign screen is showing. initPSManager must run
 * first, since it sets the context, the campaign list and the class-name list that every other
 * method reads.
 */
package com.pelrivia.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrivia.sdk.activities.CampaignActivity;
import com.pelrivia.sdk.activities.EmptyCampaignActivity;
import com.pelrivia.sdk.activities.LoyaltyCampaignActivity;
import com.pelrivia.sdk.activities.MultiCampaignsActivity;
import com.pelrivia.sdk.activities.SimpleNotificationActivity;
import com.pelrivia.sdk.activities.WebViewActivity;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaConstants;
import com.pelrivia.sdk.util.PelriviaPrefs;

import java.util.ArrayList;
import java.util.List;

class PSManager {

	/**
	 * Created eagerly, so every caller shares the same flags, list and notification counter.
	 */
	private static final PSManager INSTANCE = new PSManager();

	private Context context;
	/**
	 * True while one of the SDK's campaign screens is the foreground activity; while set,
	 * startCampaignsDisplay drops new campaigns unless they refresh an open loyalty screen.
	 */
	private boolean isCampaignCurrentlyOpen;
	private boolean isLoyaltyCampaignOpen;
	/**
	 * Campaigns gathered for the current display; emptied when a non-campaign activity comes
	 * forward and after each notification is posted, so a later batch starts fresh.
	 */
	private List<Campaign> displayedCampaigns;
	/**
	 * Used both as the notification id and as the PendingIntent request code, then incremented, so
	 * each post gets its own id and its own PendingIntent instead of updating the previous one.
	 */
	private int idCurrentNotification = 0;
	/**
	 * Canonical names of the campaign screens, compared against each foreground activity to tell
	 * SDK screens from host app screens.
	 */
	private List<String> campaignClasses;
	private LogsManager mLogsManager;
	private boolean isInitialized;

	private PSManager() {
	}

	public static PSManager getInstance() {
		return INSTANCE;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * The flag is set before the rest of the setup. A second call replaces the displayed list with
	 * a new empty one and rebuilds the class-name list.
	 */
	void initPSManager(Context context) {
		isInitialized = true;
		this.context = context;
		this.displayedCampaigns = new ArrayList<>();
		// The database manager is set up only when the SQLite preference is on.
		if (PelriviaPrefs.readEnableSqlite(context)) {
			DatabaseManager.getInstance().initDatabaseManager(context);
		}
		mLogsManager = LogsManager.getInstance();
		mLogsManager.initLogsManager(context);
		isCampaignCurrentlyOpen = false;

		initCampaignClassesNames();
	}

	/**
	 * Handle the campaigns display if the foreground activity
	 * is not a campaign activity
	 */
	void handleCampaignsActivities(Activity activity) {
		boolean isCampaignActivity = false;
		// Matching is by canonical class name, so only the exact classes listed in
		// initCampaignClassesNames count; a subclass of one of them does not.
		for (String className : campaignClasses) {
			if (activity.getClass().getCanonicalName().equals(className)) {
				isCampaignActivity = true;
				break;
			}
		}

		if (isCampaignActivity) {
			isCampaignCurrentlyOpen = true;
			// Only the loyalty screen itself sets this flag; it is what lets isLoyaltyRefreshed
			// reopen that screen with fresh data.
			isLoyaltyCampaignOpen = activity.getClass().getCanonicalName()
					.equals(LoyaltyCampaignActivity.class.getCanonicalName());
		}
		else {
			// This is not a campaign activity -> save activity class
			PelriviaConfig.getInstance().saveCurrentActivity(activity.getClass());
			// The user has left the campaign screens, so earlier campaigns must not be merged into
			// the next display.
			displayedCampaigns.clear();
			isCampaignCurrentlyOpen = false;
			isLoyaltyCampaignOpen = false;
		}
	}

	/**
	 * Uses List.remove(Object), so the match follows Campaign.equals, unlike the id comparison in
	 * addCampaignsToDisplayList.
	 */
	void removeCampaignFromDisplayedList(Campaign campaign) {
		// Campaign disappeared - remove it
		displayedCampaigns.remove(campaign);
	}

	/**
	 * Start campaigns display if no campaign is open or if the open loyalty campaign is refreshed
	 */
	void startCampaignsDisplay(final List<Campaign> campaigns, final String poiId, final String transmitterId) {
		// Example: the loyalty screen is open showing campaign 7, and [7] arrives again;
		// isLoyaltyRefreshed is true, so the display is restarted with the new data despite the
		// open flag.
		if (!isCampaignCurrentlyOpen || isLoyaltyRefreshed(campaigns)) {
			handleCampaignsDisplay(campaigns, poiId, transmitterId);
		}
	}

	/**
	 * Skips the open-campaign and foreground checks, writes no logs, and always starts the
	 * activity directly rather than posting a notification.
	 */
	void startCampaignDisplayManually(Campaign campaign) {
		Intent campaignIntent;
		List<Campaign> campaigns = new ArrayList<>();
		campaigns.add(campaign);
		addCampaignsToDisplayList(campaigns);
		// A single campaign is routed by template type; any type other than the two named ones
		// opens the generic campaign screen.
		switch (campaign.getTemplateType()) {
			case "simple-notification":
				campaignIntent = new Intent(context, SimpleNotificationActivity.class);
				break;
			case "loyalty-notification":
				campaignIntent = new Intent(context, LoyaltyCampaignActivity.class);
				break;
			default:
				campaignIntent = new Intent(context, CampaignActivity.class);
				break;
		}

		campaignIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		// The whole accumulated list is passed, not just this campaign, so earlier campaigns still
		// on screen stay visible. A copy is passed, since the live list is cleared later.
		campaignIntent.putExtra("list_campaigns",
				new ArrayList<>(displayedCampaigns));
		context.startActivity(campaignIntent);
	}

	/**
	 * Start an activity depending on the number of Campaign to display
	 */
	private void handleCampaignsDisplay(final List<Campaign> campaigns, final String poiId, final String transmitterId) {
		Intent campaignIntent = null;
		// Add the received campaigns to the displayedCampaigns
		addCampaignsToDisplayList(campaigns);

		// only one campaign
		if (displayedCampaigns.size() == 1) {
			// Check the campaign type
			switch (displayedCampaigns.get(0).getTemplateType()) {
				case "simple-notification":
					campaignIntent = new Intent(context, SimpleNotificationActivity.class);
					break;
				case "loyalty-notification":
					campaignIntent = new Intent(context, LoyaltyCampaignActivity.class);
					break;
				default:
					campaignIntent = new Intent(context, CampaignActivity.class);
					break;
			}
		}
		// Multi-campaigns
		else if (displayedCampaigns.size() > 1) {
			campaignIntent = new Intent(context, MultiCampaignsActivity.class);
			// Several campaigns, whatever their templates, always go to the multi-campaign screen.
			campaignIntent.putExtra("is_multi_extra", true);
		}

		if (campaignIntent != null) {
			campaignIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
			// A copy, since the live list is cleared once the notification is posted.
			campaignIntent.putExtra("list_campaigns",
					new ArrayList<>(displayedCampaigns));
			campaignIntent.putExtra("campaign_received_extra", true);
			// A POI id takes precedence; the transmitter id is added only when no POI id was
			// given.
			if (poiId != null) {
				campaignIntent.putExtra("poi_id", poiId);
			}
			else if (transmitterId != null) {
				campaignIntent.putExtra("transmitter_id", transmitterId);
			}

			// If the app is closed/in background :
			// display a notification
			if (!PelriviaSystem.getInstance().isAppInForeground()) {
				mLogsManager.generateLogs(displayedCampaigns, "received_background", poiId, transmitterId);

				campaignIntent.putExtra("anim_by_push", true);

				// A single campaign gets a custom layout with its POI name, title and image;
				// several campaigns share one generic text.
				if (displayedCampaigns.size() == 1) {
					generatePushForCampaign(campaignIntent, displayedCampaigns.get(0));
				}
				else {
					generatePushForMultiCampaigns(campaignIntent);
				}
			}

			// If the app is displayed :
			// directly start the new activity on top of the current
			else {
				mLogsManager.generateLogs(displayedCampaigns, "received_foreground", poiId, transmitterId);
				// Start the given Activity
				context.startActivity(campaignIntent);
			}
		}
	}

	/**
	 * Merges by campaign id: a campaign already present is removed and its new copy is appended.
	 * Example: displayed [A(1), B(2)] plus incoming [B'(2), C(3)] gives [A, B', C]. Breaking right
	 * after the removal keeps the inner loop from iterating a list that has just been modified.
	 * When the list starts empty the incoming campaigns are added as they are, duplicates
	 * included.
	 */
	private void addCampaignsToDisplayList(List<Campaign> campaigns) {
		if (displayedCampaigns.size() == 0) {
			displayedCampaigns.addAll(campaigns);
		}
		else {
			for (Campaign campaign : campaigns) {
				for (Campaign alreadyDisplayedCampaign : displayedCampaigns) {
					if (campaign.getId() == alreadyDisplayedCampaign.getId()) {
						// We already have this campaign -> force reload the way
						// older data will be superseded
						displayedCampaigns.remove(alreadyDisplayedCampaign);
						break;
					}
				}
				displayedCampaigns.add(campaign);
			}
		}
	}

	/**
	 * Create a default push notification for several campaigns
	 */
	private void generatePushForMultiCampaigns(Intent intent) {
		String contentText = context.getString(R.string.prxsc_multi_campaigns_notification_content);
		createNotification(contentText, intent, null, null);
	}

	private void generatePushForCampaign(final Intent intent, final Campaign campaign) {
		// The layout is filled before any image arrives, so the fallback paths below can use the
		// same text.
		final RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.prxsc_notification_layout);
		// A POI without a name leaves the name line empty.
		if (!(campaign.getPoi() == null || campaign.getPoi().getName() == null
				|| campaign.getPoi().getName().isEmpty())) {
			contentView.setTextViewText(R.id.poi_name, campaign.getPoi().getName());
		}

		if (!(campaign.getTitle() == null || campaign.getTitle().isEmpty())) {
			contentView.setTextViewText(R.id.content, Utils.fromHtml(campaign.getTitle()));
		}

		contentView.setImageViewResource(R.id.logo, R.drawable.prxsc_ic_notification);

		// Glide loads the image asynchronously, so the notification is posted, and
		// displayedCampaigns cleared, only when the callback fires; the intent already holds its
		// own copy of the list.
		if (!(campaign.getImage() == null || campaign.getImage().isEmpty())) {
			RequestBuilder<Bitmap> glideBuilder = Glide.with(context).asBitmap();
			glideBuilder.load(PelriviaConstants.STATIC_CONTENT_HOST + campaign.getImage());
			glideBuilder.into(new CustomTarget<Bitmap>() {

				@Override
				public void onResourceReady(@NonNull Bitmap resource,
											@Nullable Transition<? super Bitmap> transition) {
					contentView.setImageViewBitmap(R.id.image, resource);
					// The downloaded bitmap serves both as the image in the custom view and as the
					// large icon.
					createNotification(Utils.fromHtml(campaign.getTitle()), intent, contentView, resource);
				}

				// Nothing is posted here; the notification goes out only from onResourceReady or
				// onLoadFailed.
				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					// A failed image still yields a notification, but a plain one without the
					// custom view.
					createNotification(Utils.fromHtml(campaign.getTitle()), intent, null, null);
					super.onLoadFailed(errorDrawable);
				}
			});
		}
		else {
			createNotification(Utils.fromHtml(campaign.getTitle()), intent, null, null);
		}

	}

	/**
	 * Generate a notification to launch when app is in background
	 *
	 * @param contentText : text to display in notification bar.
	 * @param intent      : intent to launch.
	 */
	private void createNotification(final String contentText, final Intent intent,
									final RemoteViews view, Bitmap largeIconResource) {
		// From Android O on, notifications are built through NotificationCompat with a channel id;
		// older versions use the platform builder below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context, "com.pelrivia.sdk_channel");
			mBuilder.setSmallIcon(R.drawable.prxsc_ic_small_notification);
			// Without a downloaded bitmap the SDK's own notification drawable is decoded and used
			// as the large icon.
			mBuilder.setLargeIcon(largeIconResource != null ? largeIconResource : BitmapFactory.decodeResource(context.getResources(),
					R.drawable.prxsc_ic_notification));
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setContentText(contentText);
			// The pattern waits 500 ms and then vibrates for 500 ms.
			mBuilder.setVibrate(new long[] { 500, 500 });
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mBuilder.setAutoCancel(true);
			// The LED is on for 1000 ms and off for 2500 ms, the same timing set on the older
			// path.
			mBuilder.setLights(ContextCompat.getColor(context, R.color.prxsc_notification_light), 1000, 2500);
			if (view != null) {
				mBuilder.setCustomContentView(view);
			}

			// Set the action to start the right activity
			mBuilder.setContentIntent(PendingIntent.getActivity(context, idCurrentNotification,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(idCurrentNotification, mBuilder.build());
			idCurrentNotification++;
		}
		else {
			// On older versions the custom layout becomes bigContentView, the expanded form,
			// rather than the collapsed content view.
			Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setSmallIcon(R.drawable.prxsc_ic_small_notification)
					.setLargeIcon(largeIconResource != null ? largeIconResource : BitmapFactory.decodeResource(context.getResources(),
							R.drawable.prxsc_ic_notification))
					.setPriority(Notification.PRIORITY_HIGH)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(contentText);

			Notification notification = notificationBuilder.build();
			if (view != null) {
				notification.bigContentView = view;
			}
			notification.contentIntent = PendingIntent.getActivity(context, idCurrentNotification,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.vibrate = new long[] { 500, 500 };
			notification.ledARGB = ContextCompat.getColor(context, R.color.prxsc_notification_light);
			// Plain assignment first, so any flags the builder had set are replaced by these two.
			notification.flags = Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.ledOnMS = 1000;
			notification.ledOffMS = 2500;
			NotificationManager mNotificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(idCurrentNotification, notification);
			idCurrentNotification++;
		}

		// Cleared on both branches, so the next background batch starts from nothing.
		displayedCampaigns.clear();
	}

	/**
	 * Must list every campaign activity, otherwise opening it would be treated as leaving the
	 * campaign screens and would clear the displayed list.
	 */
	private void initCampaignClassesNames() {
		campaignClasses = new ArrayList<>();
		campaignClasses.add(CampaignActivity.class.getCanonicalName());
		campaignClasses.add(LoyaltyCampaignActivity.class.getCanonicalName());
		campaignClasses.add(MultiCampaignsActivity.class.getCanonicalName());
		campaignClasses.add(SimpleNotificationActivity.class.getCanonicalName());
		campaignClasses.add(EmptyCampaignActivity.class.getCanonicalName());
		campaignClasses.add(WebViewActivity.class.getCanonicalName());
	}

	/**
	 * The size check comes before campaigns.get(0), so that call cannot go out of range.
	 */
	private boolean isLoyaltyRefreshed(List<Campaign> campaigns) {
		// Only the first displayed entry is compared. The list is empty when the open loyalty
		// screen came from a notification, which cleared it; that is no refresh.
		return isLoyaltyCampaignOpen && campaigns.size() == 1 && !displayedCampaigns.isEmpty()
				&& campaigns.get(0).getId() == displayedCampaigns.get(0).getId();
	}
}
