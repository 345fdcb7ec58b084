/*
 * Stores beacon campaigns and campaign logs in a local SQLite database through one shared
 * instance. Each operation opens a DatabaseHandler and closes it when done. initDatabaseManager
 * must run before anything else, because every handler is built from the context it stores. Logs
 * that could not be sent go into the Logs table, are read back and posted by executeDatabaseReset,
 * and are wiped by deleteLogsFromDatabase. A transmitter's campaigns reach the Animations table
 * only after both their banner and image downloads have ended, so that insert happens in a later
 * callback rather than in the calling method.
 */
package com.pelrivia.sdk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.pelrivia.sdk.database.DatabaseHandler;
import com.pelrivia.sdk.interfaces.LogDatabaseInterface;
import com.pelrivia.sdk.json.model.log.CampaignLogs;
import com.pelrivia.sdk.json.model.log.Log;
import com.pelrivia.sdk.json.model.partner.Poi;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;
import com.pelrivia.sdk.util.PelriviaConstants;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatabaseManager {

    /**
     * Rebuilt by createDbHandler whenever isDbClosed is set, so a closed handler is not reused.
     */
    private DatabaseHandler mDbHandler;
    private Context context;
    /**
     * True after init and after each close; it tells createDbHandler that a new handler is needed
     * even though mDbHandler is not null.
     */
    private boolean isDbClosed;

    @SuppressLint("StaticFieldLeak")
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    private DatabaseManager() {
    }

    /**
     * Only stores the context and marks the handler closed, so the first database operation
     * creates the handler.
     */
    public void initDatabaseManager(Context context) {
        this.context = context;
        isDbClosed = true;
    }

    /**
     * Public operations call this first and closeDbHandler last, so the pair brackets one unit of
     * work.
     */
    private void createDbHandler() {
        if (mDbHandler == null || isDbClosed) {
            this.mDbHandler = new DatabaseHandler(context);
            isDbClosed = false;
        }
    }

    private void closeDbHandler() {
        if (mDbHandler != null) {
            mDbHandler.close();
        }
        isDbClosed = true;
    }

    public void insertLogsIntoDatabase(CampaignLogs logData) {
        createDbHandler();
        SQLiteDatabase db = mDbHandler.getWritableDatabase();

        // Every row from one call gets the same created value, formatted from this single
        // Calendar, so it records the insertion time and not the date held in each Log.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (Log log : logData.getLogs()) {
            ContentValues values = new ContentValues();
            values.put("animationId", log.getCampaignId());
            values.put("created", df.format(c.getTime()));
            values.put("action", log.getAction());

            // Null ids are left out of the row rather than written.
            if (log.getTransmitterId() != null) {
                values.put("transmitter_id", log.getTransmitterId());
            }
            if (log.getPoiId() != null) {
                values.put("poi_id", log.getPoiId());
            }

            db.insert("Logs", null, values);
        }

        db.close();
        closeDbHandler();
    }

    public void insertCampaignsInDatabase(final Transmitter transmitter) {
        final ContentValues values = new ContentValues();

        // A non-empty UUID wins over a namespace. A transmitter with neither gets no beacon
        // columns, only the animation blob added later.
        if (transmitter.getUuid() != null && !transmitter.getUuid().isEmpty()) {
            values.put("transmitter_id", transmitter.getId());
            values.put("beaconUuid", transmitter.getUuid());
            values.put("beaconMinor", transmitter.getMinor());
            values.put("beaconMajor", transmitter.getMajor());
        } else if (transmitter.getNamespace() != null && !transmitter.getNamespace().isEmpty()) {
            values.put("beaconNamespace", transmitter.getNamespace());
            values.put("beaconInstance", transmitter.getInstance());
        }
        // Assumes at least one campaign, since get(0) throws IndexOutOfBoundsException on an empty
        // list. Only this first campaign receives the first POI and the downloaded images.
        final Campaign campaignToInsert = transmitter.getCampaigns().get(0);
        if (transmitter.getPoi() != null && transmitter.getPoi().size() > 0) {
            campaignToInsert.setPoi(transmitter.getPoi().get(0));
        }

        // Glide loads asynchronously, so the row is inserted once both loads have ended, with the
        // offline strings of those that succeeded.
        final int[] pendingLoads = {2};
        RequestBuilder<Bitmap> bannerRequestBuilder = Glide.with(context).asBitmap();

        bannerRequestBuilder.load(PelriviaConstants.STATIC_CONTENT_HOST + campaignToInsert.getBanner());

        CustomTarget<Bitmap> bannerTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 30 of 100 keeps the Base64 string stored inside the row small,
                // at the cost of detail.
                resource.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                byte[] imageInByte = stream.toByteArray();
                campaignToInsert.setBannerOffline(Base64.encodeToString(imageInByte, Base64.DEFAULT));
                insertCampaignsWhenLoaded(pendingLoads, transmitter, values);
            }

            // Clearing does not count as the end of a load, so pendingLoads is left unchanged.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed banner still counts down, so the row is saved without bannerOffline
                // instead of never being saved.
                insertCampaignsWhenLoaded(pendingLoads, transmitter, values);
            }
        };

        bannerRequestBuilder.into(bannerTarget);


        RequestBuilder<Bitmap> imageRequestBuilder = Glide.with(context).asBitmap();

        imageRequestBuilder.load(PelriviaConstants.STATIC_CONTENT_HOST + campaignToInsert.getImage());

        CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Converts Bitmap image to a String for offline display

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                resource.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                byte[] imageInByte = stream.toByteArray();
                campaignToInsert.setImageOffline(Base64.encodeToString(imageInByte, Base64.DEFAULT));
                insertCampaignsWhenLoaded(pendingLoads, transmitter, values);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                insertCampaignsWhenLoaded(pendingLoads, transmitter, values);
            }
        };

        imageRequestBuilder.into(imageTarget);
    }

    /**
     * Inserts the row of insertCampaignsInDatabase once its last image load has ended.
     */
    private void insertCampaignsWhenLoaded(int[] pendingLoads, Transmitter transmitter, ContentValues values) {
        // pendingLoads starts at 2 and is shared by both targets. For example, the banner becomes
        // ready (2 to 1, return), then the image fails (1 to 0, insert). A one-element array is
        // needed because the anonymous targets cannot reassign a captured local.
        if (--pendingLoads[0] > 0) {
            return;
        }
        // Opens a fresh handler, because saveCampaignInDatabase closed its own before the loads
        // ended.
        createDbHandler();
        SQLiteDatabase db = mDbHandler.getWritableDatabase();
        // The whole campaigns list is serialized, including any offline images the targets set,
        // and stored as bytes from getBytes() in the platform default charset.
        values.put("animation", new Gson().toJson(transmitter.getCampaigns()).getBytes());

        db.insert("Animations", null, values);

        closeDbHandler();
    }

    /**
     * Uses the handler opened by the caller; it does not open one itself.
     */
    private boolean isCampaignsInLogs(int campaignId) {
        SQLiteDatabase db = mDbHandler.getReadableDatabase();
        String query = "SELECT * FROM " + "Logs" +
                " WHERE " + "animationId" + " = ?;";

        // Counts Logs rows with this animationId, and any match means the campaign was already
        // logged. The id is bound as a query argument, not spliced into the SQL.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(campaignId)});
        int campExists = cursor.getCount();
        cursor.close();

        return campExists > 0;
    }

    public void deleteLogsFromDatabase() {
        createDbHandler();
        SQLiteDatabase db = mDbHandler.getWritableDatabase();
        // A null where clause deletes every row of Logs.
        db.delete("Logs", null, null);
        db.close();
        closeDbHandler();
    }

    /**
     * Returns an empty CampaignLogs, never null, when Logs has no rows. Each row becomes a Log
     * whose arguments are in the same order that generateLogs uses.
     */
    private CampaignLogs manageLogInDatabase(SQLiteDatabase db) {
        String query = "SELECT * FROM " + "Logs" + ";";

        Cursor cursor = db.rawQuery(query, null);

        CampaignLogs storedLogs = new CampaignLogs();
        if (cursor.moveToFirst()) {
            do {
                Log log = new Log(cursor.getInt(cursor.getColumnIndex("animationId")),
                        cursor.getString(cursor.getColumnIndex("action")),
                        cursor.getString(cursor.getColumnIndex("created")),
                        cursor.getString(cursor.getColumnIndex("poi_id")),
                        cursor.getString(cursor.getColumnIndex("transmitter_id")));
                storedLogs.addLog(log);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return storedLogs;
    }

    public void executeDatabaseReset(LogDatabaseInterface logInterface) {
        createDbHandler();
        SQLiteDatabase db = mDbHandler.getReadableDatabase();
        CampaignLogs logData = manageLogInDatabase(db);

        if (logData != null && logData.getLogs().size() > 0) {
            // The Logs rows are left in place here; LogsManager deletes them in
            // onSendLogFromDatabaseSuccess.
            PelriviaNetworkManager.getInstance().postLogs(null, logInterface, logData);
        }

        //Delete Current Campaigns
        db = mDbHandler.getWritableDatabase();
        // Animations is cleared whether or not any logs were posted.
        db.delete("Animations", null, null);
        db.close();

        closeDbHandler();
    }


    public void saveCampaignInDatabase(Poi poiInside, Transmitter transmitter) {
        // Nothing is stored unless background fetch equals 1.
        if (poiInside.getBackgroundFetch() == 1) {   //background fetch is enabled
            createDbHandler();
            SQLiteDatabase db = mDbHandler.getReadableDatabase();

            // Skips the transmitter when its first campaign already has a row in Logs.
            if (!isCampaignsInLogs(transmitter.getCampaigns().get(0).getId())) {
                db = mDbHandler.getWritableDatabase();
                // The row is inserted later, through its own handler, once the images are loaded.
                insertCampaignsInDatabase(transmitter);
            }

            // Closes only this handler; the insert started above opens its own once both images
            // have loaded.
            db.close();
            closeDbHandler();
        }
    }
}
