/*
 * Starts the app on its home screen against the replacement server, waits until all five home
 * lists have items, prints every visible text and draws the window to target/start-screen.png.
 * NATIVE graphics mode is what lets draw() put real pixels into the bitmap. It then checks the
 * five-item bottom bar with home selected, a cap of four walks and a non-empty picture.
 */
package com.pelrivia.vitrybouge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app as a launcher does (the Application, then HomeActivity)
 * against the replacement server, lets the main looper settle, prints the texts on screen and writes
 * a picture of the screen to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestBase {

    /**
     * If any list stays empty, idleUntil throws after ten seconds.
     */
    @Test
    public void startShowsTheHomeScreen() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView events = activity.findViewById(R.id.recycler_events);
        RecyclerView news = activity.findViewById(R.id.recycler_news);
        RecyclerView walks = activity.findViewById(R.id.recycler_walks);
        RecyclerView shops = activity.findViewById(R.id.recycler_shops);
        RecyclerView goOut = activity.findViewById(R.id.recycler_go_out);
        // All five lists must have items; count gives zero while a list has no adapter yet.
        idleUntil(() -> count(events) > 0 && count(news) > 0 && count(walks) > 0
                && count(shops) > 0 && count(goOut) > 0);

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Texts on screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the size of the decor view as laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/start-screen.png");
        // mkdirs makes the target directory on a clean checkout; if it still cannot be made, the
        // FileOutputStream throws.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + picture.getAbsolutePath());

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        // The walks list shows four items at most, whatever the server returns.
        assertTrue(count(walks) <= 4);
        assertTrue(picture.length() > 0);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts inside a hidden parent
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
