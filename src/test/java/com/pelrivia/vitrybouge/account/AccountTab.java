package com.pelrivia.vitrybouge.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the way a user reaches the account tab from the app's start, and what a screen's
 * snackbar says.
 */
public final class AccountTab {

    private AccountTab() {
    }

    /** Starts the app (HomeActivity) and taps the account tab of the bottom bar. */
    public static HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the menu item's view selects the tab as a tap would.
        home.findViewById(R.id.navigation_account).performClick();
        // Runs the fragment switch posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps a button of the account tab and returns the screen of that class it starts. */
    public static Intent tap(HomeActivity home, int buttonId, Class<?> screen) {
        home.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return started(home, screen);
    }

    /**
     * Takes the screens started so far and returns the last one of that class, or null; the others
     * (the SDK's location permission screen, the permission request) are let go.
     */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        // Drains the whole queue and keeps the last match, so a second call sees only screens
        // started after this one.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** The texts of the snackbars on the activity's screen, oldest first. */
    public static List<String> snackbars(Activity activity) {
        // Depth-first over the view tree, so earlier-added snackbars come first.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Lets the shown snackbars time out and leave the screen. */
    public static void dismissSnackbars() {
        // Advancing the main looper's clock by five seconds lets the snackbars' timeouts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void collect(View view, List<String> texts) {
        // Matched by the material library's text id only; visibility is not checked.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static boolean shown(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // isShown() is false when the view or any ancestor is not visible, so a view inside a
        // hidden layout counts as not shown.
        return view != null && view.isShown();
    }
}
