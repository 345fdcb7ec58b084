package com.pelrivia.vitrybouge.route;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.walk.Walk;

/**
 * Screen of a predefined walk or a hike: the walk arrives as JSON under "walk_clicked" and is
 * shown by {@link WalkFragment_}, which receives it as a Parcelable argument of the same name.
 */
public class WalkActivity extends BaseActivity {

    protected Toolbar toolbarWalk;

    /**
     * Permet d'initialiser des éléments après que les vues soient initialisées
     */
    protected void onWalkAfterViews() {
        // A missing extra gives a null walk; the fragment then shows its error toast.
        Walk walk = new Gson().fromJson(getIntent().getStringExtra("walk_clicked"), Walk.class);

        // The toolbar must become the action bar before getSupportActionBar() is read; otherwise
        // that returns null and the up arrow and title are skipped.
        setSupportActionBar(toolbarWalk);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null walk gets an empty title instead of the app label.
            getSupportActionBar().setTitle(walk != null ? walk.getName() : "");
        }

        // After a recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.container_walk) == null) {
            // The fragment reads a Parcelable, not the JSON string of the intent, so the
            // arguments are always built here.
            Bundle arguments = new Bundle();
            arguments.putParcelable("walk_clicked", walk);
            WalkFragment_ walkFragment = new WalkFragment_();
            walkFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_walk, walkFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above arrives as android.R.id.home and acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
