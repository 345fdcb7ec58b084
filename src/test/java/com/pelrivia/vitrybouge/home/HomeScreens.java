package com.pelrivia.vitrybouge.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * What the home, notification and push tests do as the user: start the home screen and wait for its
 * sections, pull a list, tap a row, read the bell, a dialog or a snackbar.
 */
public final class HomeScreens {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private HomeScreens() {
    }

    /** Starts the app's launcher screen and runs the main looper until the home spinner stops. */
    public static HomeActivity startHome() {
        // setup() takes the activity through create, start and resume, so the home screen has
        // already asked the server for its sections before the wait below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container_home_citizen);
        ServerTestBase.idleUntil(() -> !swipe.isRefreshing());
        return home;
    }

    /**
     * A list whose adapter is not set yet counts as empty, so polling for a row count can start
     * before the screen binds its adapter.
     */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at that position. */
    public static View row(RecyclerView list, int position) {
        // A view holder exists only once the row has been laid out, so the wait keeps the next
        // line from reading null while the list is still laying out.
        ServerTestBase.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down: the layout hands the gesture to its refresh listener. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is held in a private field, so the test reaches it by reflection. A
        // layout with no listener set makes the call below throw a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) does not call the listener itself; the spinner is shown first, as a
        // real pull shows it, and the listener is then called by hand.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The drawable resource the image shows. */
    public static int drawableOf(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbar(Activity activity) {
        // The whole decor view is searched because the snackbar's text view sits below the
        // activity's content; there is none while no snackbar is shown.
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The last dialog shown, still showing, with that title. */
    public static Dialog dialogTitled(String title) {
        // The latest dialog can still be an earlier one, or one not yet showing, so this waits
        // until it both shows and carries that title.
        ServerTestBase.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only AppCompat alert dialogs have this title view; other dialogs never match.
            TextView titleView = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            return titleView != null && dialog.isShowing() && title.contentEquals(titleView.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage(Dialog dialog) {
        // The dialog must have a message view, or the cast text is null and this throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first in child order, the view itself before its children: the first match wins.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
