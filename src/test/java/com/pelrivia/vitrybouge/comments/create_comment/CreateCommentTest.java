/*
 * Drives the comment-creation screen end to end under Robolectric. Each test gets a photo from the
 * camera or the gallery, confirms it, picks a type in the grid and fills the details step, then
 * reads what the static server sServer received or stored. The helpers either play the outside
 * world (the permission dialog, a camera app, the gallery's content stream, a geocoder shadow) or
 * inspect results (startedForResult, map, stored, requestBodies, commentPosts). startedForResult
 * empties the activity's queue of starts that wait for a result, so each call sees only intents
 * started since the previous call. Titles carry a nanoTime suffix so that stored() can tell this
 * run's comment from others on the server.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.comments.CommentsTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Job 3: creating a comment from the comments overlay: a photo (camera or gallery) with its
 * preview, a type from the grid, the details with the marker on the map, then the server stores it.
 * Pictures are really decoded (native graphics) and the device's geocoder knows three places.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CreateCommentTest.CityGeocoder.class)
public class CreateCommentTest extends CommentsTestBase {

    /**
     * HERE, LIBERATION and CHOISY are also rows of CityGeocoder.PLACES, so a tap at one of these
     * points, or a search for the start of its address, resolves to that place's address line.
     */
    private static final String HERE = "Place du Marché, 94400 Vitry-sur-Seine";
    private static final LatLng LIBERATION = new LatLng(48.7926, 2.388);
    private static final LatLng CHOISY = new LatLng(48.7762, 2.4008);

    /**
     * Full camera path: both permission dialogs are answered, a 4096x2048 JPEG tagged ROTATE_90 is
     * written into the file the screen handed to the camera, and the picture is checked both as
     * the preview and as the bytes the server stores.
     */
    @Test
    public void cameraPhotoTypeAndDetailsAreStoredByTheServer() throws Exception {
        HomeActivity home = startHomeWithLocation();
        openComments(home).getView().findViewById(R.id.btn_create_comment).performClick();
        // The click only queues the intent; the screen is then built from that very intent, so it
        // gets whatever extras the overlay put in.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateCommentActivity.class.getName(), started.getComponent().getClassName());
        CreateCommentActivity activity = Robolectric.buildActivity(CreateCommentActivity.class, started).setup().get();
        // This must run before the first click, so that the capture intent has an activity to
        // resolve to and FileProvider starts from an empty cache.
        installCameraApp(activity);

        // first use: storage, then the camera, are asked for
        activity.findViewById(R.id.btn_take_photo).performClick();
        // Order matters: answerPermission checks the first requested name, so storage must be the
        // first dialog and the camera the second.
        answerPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(activity, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = startedForResult(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is found again through this URI's last segment inside the app's external
        // Pictures folder, and it must already exist before the camera answers.
        assertEquals("com.pelrivia.vitrybouge.fileprovider", output.getAuthority());
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(picture.exists());
        // the camera app writes a landscape picture taken with the phone upright
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // This overwrites the empty file, and the EXIF tag is then added in place, so only the
            // orientation tag tells the screen to rotate.
            out.write(jpeg(4096, 2048));
        }
        ExifInterface exif = new ExifInterface(picture.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result intent carries no data, so the picture can only be found through the output
        // URI sent earlier; idling lets the decode and the flip to the preview run.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // sampled to 2048x1024, turned upright, previewed at half size
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.view_flipper_create_comment)).getDisplayedChild());
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo_comment)).getDrawable()).getBitmap();
        // Worked through: 4096x2048 sampled by 2 gives 2048x1024, turned 90 degrees gives
        // 1024x2048, and halving that gives the 512x1024 preview.
        assertEquals(512, preview.getWidth());
        assertEquals(1024, preview.getHeight());

        activity.findViewById(R.id.btn_confirm_photo).performClick();
        RecyclerView types = activity.findViewById(R.id.recycler_comment_type);
        // The grid lists eleven types; row 1 is Déchets, which the server later stores as garbage.
        assertEquals(11, count(types));
        assertEquals("Déchets", text(row(types, 1), R.id.text_name_comment_type));
        row(types, 1).performClick();

        assertEquals("Déchets", text(activity.findViewById(R.id.scrollview_comment_details), R.id.text_comment_type));
        GoogleMap map = map(activity);
        // The details step first puts its single marker at LAT, LNG and fills the address field
        // from the first row of CityGeocoder.PLACES.
        assertMarkerAt(map, new LatLng(LAT, LNG));
        assertEquals(HERE, text(activity.findViewById(R.id.scrollview_comment_details), R.id.edit_address_name));

        // The nanoTime suffix keeps this title apart from titles that other runs left on the
        // server, so stored(name) finds this comment.
        String name = "Poubelle renversée " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.edit_comment_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_comment_description)).setText("Devant la boulangerie.");
        activity.findViewById(R.id.btn_send_comment).performClick();
        // Sending is asynchronous; the thank-you dialog shows that the server has answered, so
        // stored() is only read after it appears.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        JsonObject stored = stored(name);
        assertEquals("garbage", stored.get("type").getAsString());
        assertEquals("Devant la boulangerie.", stored.get("description").getAsString());
        assertEquals(HERE, stored.get("address").getAsString());
        // City and zipcode match the locality and postal code that CityGeocoder.address sets on
        // every Address it returns.
        assertEquals("Vitry-sur-Seine", stored.get("city").getAsString());
        assertEquals("94400", stored.get("zipcode").getAsString());
        assertEquals(LAT, stored.get("latitude").getAsDouble(), 1e-4);
        assertEquals(LNG, stored.get("longitude").getAsDouble(), 1e-4);
        // The stored comment lists the uploaded file under documents[0].path; the server hands
        // back its bytes, which are decoded here to read the size.
        byte[] photo = sServer.document(stored.getAsJsonArray("documents").get(0).getAsJsonObject().get("path").getAsString());
        Bitmap sent = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The upload keeps the upright 1024x2048 stage, twice the preview's size on each side.
        assertEquals(1024, sent.getWidth());
        assertEquals(2048, sent.getHeight());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Merci ! Ton signalement a bien été envoyé.", text(dialog.getWindow().getDecorView(), R.id.text_content));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Tapping OK in the dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Turned while the camera permission is asked: once allowed, the camera opens; a picture it fails to write is told. */
    @Test
    public void cameraOpensAfterTheScreenTurnedAndAnUnreadablePictureIsTold() {
        // Storage is granted beforehand, so the first click only asks for the camera, through the
        // system permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CreateCommentActivity> controller = Robolectric.buildActivity(CreateCommentActivity.class).setup();
        installCameraApp(controller.get());
        controller.get().findViewById(R.id.btn_take_photo).performClick();
        // The dialog intent is consumed here and never answered; the activity is then recreated
        // while the request is still pending.
        startedForResult(controller.get(), "android.content.pm.action.REQUEST_PERMISSIONS");

        CreateCommentActivity activity = controller.recreate().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera grant is delivered straight to the fragment now in the container, so the test
        // shows that the new instance goes on to start the camera.
        activity.getSupportFragmentManager().findFragmentById(R.id.container_create_comment).onRequestPermissionsResult(
                11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = startedForResult(activity, MediaStore.ACTION_IMAGE_CAPTURE);

        // the camera app says OK but left the file empty
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Nothing was written to the output file, so the screen reports the failure and stays on
        // child 0, the page that modify photo also returns to.
        snackbarShown(activity, "Impossible de prendre la photo.");
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.view_flipper_create_comment)).getDisplayedChild());
    }

    /**
     * The two picks have different widths and so different content URIs; the second stream is
     * therefore not the first one read again.
     */
    @Test
    public void galleryPhotoCanBeModifiedBeforeItIsConfirmed() {
        CreateCommentActivity activity = Robolectric.buildActivity(CreateCommentActivity.class).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper_create_comment);
        ImageView photo = activity.findViewById(R.id.photo_comment);
        pickFromGallery(activity, 300, 200);
        assertEquals(1, flipper.getDisplayedChild());
        Bitmap first = ((BitmapDrawable) photo.getDrawable()).getBitmap();

        // Modify goes back to child 0, takes the bitmap out of the ImageView and recycles it; the
        // next pick must then show a fresh, live bitmap.
        activity.findViewById(R.id.btn_modify_photo).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(!(photo.getDrawable() instanceof BitmapDrawable));
        assertTrue(first.isRecycled());

        pickFromGallery(activity, 400, 300);
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(!((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
        activity.findViewById(R.id.btn_confirm_photo).performClick();
        assertEquals(11, count(activity.findViewById(R.id.recycler_comment_type)));
    }

    /**
     * The details step: the type changed without losing what was typed, the marker moved by a tap
     * and by an address search (an unknown one puts it back at the device), an empty name refused;
     * what is finally sent is the new type at the last place.
     */
    @Test
    public void detailsStepRules() {
        // This is called only for what it sets up; its HomeActivity is not used, and the create
        // screen is built directly.
        startHomeWithLocation();
        CreateCommentActivity activity = Robolectric.buildActivity(CreateCommentActivity.class).setup().get();
        pickFromGallery(activity, 300, 200);
        activity.findViewById(R.id.btn_confirm_photo).performClick();
        row(activity.findViewById(R.id.recycler_comment_type), 2).performClick();
        // before the map has called back, locating does nothing
        activity.findViewById(R.id.btn_locate_address).performClick();
        View details = activity.findViewById(R.id.scrollview_comment_details);
        assertEquals("Eau", text(details, R.id.text_comment_type));
        EditText name = activity.findViewById(R.id.edit_comment_name);
        name.setText("Fuite");

        // Changing the type hides the details and shows the grid again; picking row 9 brings back
        // the same details and removes the grid, which is why the typed name survives.
        activity.findViewById(R.id.btn_change_type).performClick();
        assertTrue(!details.isShown());
        row(activity.findViewById(R.id.recycler_comment_type), 9).performClick();
        assertTrue(details.isShown());
        assertNull(activity.findViewById(R.id.recycler_comment_type));
        assertEquals("Voirie", text(details, R.id.text_comment_type));
        assertEquals("Fuite", name.getText().toString());

        GoogleMap map = map(activity);
        EditText address = activity.findViewById(R.id.edit_address_name);
        // A tap calls the map's click listener directly, and CityGeocoder reverse-geocodes
        // LIBERATION to its full address line.
        map.getOnMapClickListener().onMapClick(LIBERATION);
        assertMarkerAt(map, LIBERATION);
        assertEquals("Place de la Libération, 94400 Vitry-sur-Seine", address.getText().toString());

        address.setText("Avenue de Choisy");
        // The search text is a prefix of the third PLACES row, so getFromLocationName returns
        // Choisy and the field gets the full line.
        activity.findViewById(R.id.btn_locate_address).performClick();
        assertMarkerAt(map, CHOISY);
        assertEquals("Avenue de Choisy, 94400 Vitry-sur-Seine", address.getText().toString());

        address.setText("Rue qui n'existe pas");
        // No PLACES row starts with this text, so the geocoder returns an empty list; the screen
        // then puts the marker and the address back at the device's place and says so.
        activity.findViewById(R.id.btn_locate_address).performClick();
        assertMarkerAt(map, new LatLng(LAT, LNG));
        assertEquals(HERE, address.getText().toString());
        snackbarShown(activity, "Adresse introuvable.");

        // The POSTs are counted first, so that the equality below proves a blank title sent
        // nothing.
        int posts = commentPosts();
        // Three spaces count as no title: the send is refused, the hint turns red, and the button
        // keeps its label and stays clickable.
        name.setText("   ");
        Button send = activity.findViewById(R.id.btn_send_comment);
        send.performClick();
        snackbarShown(activity, "Merci d'indiquer un titre.");
        assertEquals(Color.RED, name.getCurrentHintTextColor());
        assertEquals("Envoyer", send.getText().toString());
        assertTrue(send.isClickable());
        assertEquals(posts, commentPosts());

        String title = "Fuite " + System.nanoTime();
        name.setText(title);
        // The marker is moved to Choisy by a tap just before sending, after the failed search, so
        // the stored place is this last one.
        map.getOnMapClickListener().onMapClick(CHOISY);
        send.performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JsonObject stored = stored(title);
        // Row 9, Voirie, is sent as road.
        assertEquals("road", stored.get("type").getAsString());
        assertEquals(CHOISY.latitude, stored.get("latitude").getAsDouble(), 1e-6);
        assertEquals("Avenue de Choisy, 94400 Vitry-sur-Seine", stored.get("address").getAsString());
    }

    /** A comment the server refuses: its snackbar, the send button back, nothing stored. */
    @Test
    public void serverErrorGivesTheButtonBack() {
        startHomeWithLocation();
        // the screen's client (built in onCreate) points at a path the server refuses
        String api = System.getProperty("vitrybouge.api");
        // The base URL gets an extra /unavailable/ segment, so the comment is posted to
        // /unavailable/api/comments.
        System.setProperty("vitrybouge.api", sServer.baseUrl() + "/unavailable/");
        CreateCommentActivity activity;
        try {
            activity = Robolectric.buildActivity(CreateCommentActivity.class).setup().get();
        } finally {
            // This is restored in finally, so that screens built in later tests use the usual API
            // even if setup throws.
            System.setProperty("vitrybouge.api", api);
        }
        pickFromGallery(activity, 300, 200);
        activity.findViewById(R.id.btn_confirm_photo).performClick();
        row(activity.findViewById(R.id.recycler_comment_type), 1).performClick();
        // This waits for the map so that the details step is ready before sending.
        map(activity);
        String title = "Trottoir " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.edit_comment_name)).setText(title);
        Button send = activity.findViewById(R.id.btn_send_comment);
        send.performClick();
        // While the request is in flight, the button cannot be tapped again.
        assertTrue(!send.isClickable());

        snackbarShown(activity, "Une erreur est survenue, merci de réessayer plus tard.");
        assertEquals("Envoyer", send.getText().toString());
        assertTrue(send.isClickable());
        assertTrue(send.isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The POST did reach the server with the title in its body, yet the loop below finds no
        // stored comment with that title.
        assertTrue(requestBodies("/unavailable/api/comments").stream().anyMatch(body -> body.contains(title)));
        for (JsonElement comment : sServer.stored("comments").getAsJsonArray()) {
            assertTrue(!title.equals(comment.getAsJsonObject().get("name").getAsString()));
        }
    }

    /** The bodies of the POSTs the server received on this path. */
    private static List<String> requestBodies(String path) {
        List<String> bodies = new ArrayList<>();
        for (JsonElement request : sServer.requests()) {
            JsonObject r = request.getAsJsonObject();
            // Only POST entries on exactly this path count, and their body is read as a string.
            if (r.get("method").getAsString().equals("POST") && r.get("path").getAsString().equals(path)) {
                bodies.add(r.get("body").getAsString());
            }
        }
        return bodies;
    }

    /** The system's permission dialog, answered "allow", hands its result back to the screen. */
    private static void answerPermission(Activity activity, String permission) {
        // Only the first requested name is compared, so the dialog must ask for the expected
        // permission first.
        Intent dialog = startedForResult(activity, "android.content.pm.action.REQUEST_PERMISSIONS").intent;
        assertEquals(permission, dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The grant is set on the application before the result arrives, so any permission check
        // the screen makes afterwards sees it.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        // Idling runs what the screen does after the grant, such as asking for the next permission
        // or starting the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity started for a result with that action (the permission dialogs come first). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult found = null;
        // The loop empties the queue: earlier intents that don't match are lost, and when the same
        // action was started twice the later one is returned.
        for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
             next = shadowOf(activity).getNextStartedActivityForResult()) {
            if (action.equals(next.intent.getAction())) {
                found = next;
            }
        }
        // The test fails, with the action as its message, when no queued intent matched.
        assertNotNull(action, found);
        return found;
    }

    /** Taps "gallery" and hands back a picture of that size picked by the user. */
    private static void pickFromGallery(Activity activity, int width, int height) {
        activity.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(activity, Intent.ACTION_PICK);
        // The width is the last path segment, so pictures of different widths get distinct URIs.
        Uri picked = Uri.parse("content://media/external/images/media/" + width);
        // The shadow resolver serves this JPEG when the screen opens that URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg(width, height)));
        // As a gallery does for ACTION_PICK, the result carries the picked URI as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera app the device has, answering ACTION_IMAGE_CAPTURE; FileProvider forgets an earlier test's folders. */
    private static void installCameraApp(Activity activity) {
        // Reflection empties FileProvider's static cache, which would otherwise outlive a single
        // test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ComponentName cameraApp = new ComponentName("org.example.camera", "org.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // CATEGORY_DEFAULT is required, because activities reached through startActivity by an
        // implicit intent must declare it.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    /**
     * A solid-colour ARGB_8888 bitmap compressed to JPEG at quality 90; only the size that
     * decoding reports matters to the tests.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The map of the details step, once the map fragment has called back. */
    private static GoogleMap map(CreateCommentActivity activity) {
        Fragment details = null;
        // If several CreateCommentDetailsFragment instances are listed, the last one wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreateCommentDetailsFragment) {
                details = fragment;
            }
        }
        // The copy is effectively final, so the lambdas below can use it.
        Fragment detailsFragment = details;
        // The SupportMapFragment lives in the details fragment's child manager and is added later,
        // so it is awaited before its map is asked for.
        idleUntil(() -> detailsFragment.getChildFragmentManager().findFragmentById(R.id.map) != null);
        // A one-element array lets the callback hand the GoogleMap out, and idleUntil waits until
        // it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detailsFragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /**
     * There must be exactly one marker, within 1e-4 degrees on both axes and with its fixed title,
     * so a moved marker must have replaced the old one rather than been added.
     */
    private static void assertMarkerAt(GoogleMap map, LatLng where) {
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(where.latitude, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(where.longitude, markers.get(0).getPosition().longitude, 1e-4);
        assertEquals("Lieu du signalement", markers.get(0).getTitle());
    }

    private static void snackbarShown(Activity activity, String text) {
        idleUntil(() -> {
            // Each poll first moves the main looper 300 ms ahead, so that posts delayed on it run
            // before snackbarText is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return text.equals(snackbarText(activity));
        });
    }

    private static JsonObject stored(String name) {
        // Returns the first stored comment with exactly that name, and fails the test with the
        // name if there is none.
        for (JsonElement comment : sServer.stored("comments").getAsJsonArray()) {
            if (name.equals(comment.getAsJsonObject().get("name").getAsString())) {
                return comment.getAsJsonObject();
            }
        }
        throw new AssertionError("not stored: " + name);
    }

    /**
     * Counts POSTs on /api/comments only, so posts to other paths, such as the refused one, are
     * left out.
     */
    private static int commentPosts() {
        int n = 0;
        for (JsonElement request : sServer.requests()) {
            JsonObject r = request.getAsJsonObject();
            if (r.get("method").getAsString().equals("POST") && r.get("path").getAsString().equals("/api/comments")) {
                n++;
            }
        }
        return n;
    }

    /** The device's geocoder: three places of Vitry, by coordinates and by the start of their address. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {

        /**
         * Each row is latitude, longitude and address line; the first row uses LAT and LNG, where
         * the details step first puts the marker.
         */
        private static final Object[][] PLACES = {
                {LAT, LNG, HERE},
                {LIBERATION.latitude, LIBERATION.longitude, "Place de la Libération, 94400 Vitry-sur-Seine"},
                {CHOISY.latitude, CHOISY.longitude, "Avenue de Choisy, 94400 Vitry-sur-Seine"},
        };

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            for (Object[] place : PLACES) {
                if (Math.abs((double) place[0] - latitude) < 1e-4 && Math.abs((double) place[1] - longitude) < 1e-4) {
                    return Collections.singletonList(address(place));
                }
            }
            return new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            for (Object[] place : PLACES) {
                if (((String) place[2]).startsWith(locationName)) {
                    return Collections.singletonList(address(place));
                }
            }
            return new ArrayList<>();
        }

        /**
         * Every Address gets the French locale, the row's coordinates and line, and the same
         * locality and postal code, which the first test finds as the stored city and zipcode.
         */
        private static Address address(Object[] place) {
            Address address = new Address(Locale.FRANCE);
            address.setLatitude((double) place[0]);
            address.setLongitude((double) place[1]);
            address.setAddressLine(0, (String) place[2]);
            address.setLocality("Vitry-sur-Seine");
            address.setPostalCode("94400");
            return address;
        }
    }
}
