package com.pelrivia.vitrybouge.comments.mycomments;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;

/**
 * Host of the user's own comments: shows MyCommentsFragment and gives it its presenter, which
 * loads the list each time the fragment resumes.
 */
public class MyCommentsActivity extends BaseActivity {

    /**
     * A restored fragment comes back with no presenter, so onCreate must always give it one,
     * whether it was restored or not.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);

        Toolbar toolbar = findViewById(R.id.toolbar_my_comments);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A fragment restored after recreation is reused; either way it gets a new presenter
        // before its onResume calls start().
        MyCommentsFragment fragment = (MyCommentsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_my_comments);
        // Null only on a first launch. After a recreation the fragment manager has already put the
        // old fragment back into the container.
        if (fragment == null) {
            fragment = MyCommentsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_my_comments, fragment)
                    .commit();
        }
        new MyCommentsPresenter(this, fragment);
    }

    /**
     * Toolbar listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
