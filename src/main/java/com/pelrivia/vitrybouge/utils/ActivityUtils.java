/*
 * Wraps single fragment transactions. One call adds a fragment into a container view under a tag;
 * the other two look the fragment up by that tag and hide or show it, so the add-time tag is the
 * handle later calls need. Each call commits its own transaction with commit(), which schedules it
 * rather than running it at once.
 */
package com.pelrivia.vitrybouge.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(frameId, fragment, tag);
        fragmentTransaction.commit();
    }

    public static void hideFragmentToActivity(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // hide keeps the fragment added and its state and hides only its view;
        // showFragmentToActivity undoes this with the same tag.
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
    }

    public static void showFragmentToActivity(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

}
