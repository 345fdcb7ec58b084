package com.pelrivia.vitrybouge.comments.create_comment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;

/**
 * Host of the comment creation: builds the presenter and swaps the three steps (photo, type,
 * details), attaching each fragment to the presenter before it shows. The details step stays
 * alive, hidden, while the type is changed, so what was typed there is kept.
 */
public class CreateCommentActivity extends BaseActivity implements CreateCommentContract.ActivityView {

    private CreateCommentContract.Presenter mPresenter;
    private CreateCommentTypeFragment mTypeFragment;
    private CreateCommentDetailsFragment mDetailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_comment);

        Toolbar toolbar = findViewById(R.id.toolbar_create_comment);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The presenter hands itself back through setPresenter.
        new CreateCommentPresenter(this, this);

        // After recreation the fragment manager has restored the last shown fragment, but
        // mTypeFragment and mDetailsFragment are null again.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container_create_comment);
        if (restored instanceof CreateCommentPhotoFragment) {
            // Recreated while the camera was open: the photo step goes on and gets its result.
            mPresenter.attachPhotoView((CreateCommentPhotoFragment) restored);
        } else {
            // The draft lived in the old presenter, so any later step starts over from the photo.
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(CreateCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPhotoSelection() {
        CreateCommentPhotoFragment photoFragment = CreateCommentPhotoFragment.newInstance();
        // Attached before the commit, so the fragment already has its presenter when commitNow
        // creates its view.
        mPresenter.attachPhotoView(photoFragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_create_comment, photoFragment)
                .commitNow();
    }

    @Override
    public void showCommentTypeSelection() {
        // A new type fragment is built each time; showDetails removes the previous one.
        mTypeFragment = CreateCommentTypeFragment.newInstance();
        mPresenter.attachTypeView(mTypeFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mDetailsFragment != null) {
            // Changing the type from the details step: the details are hidden, not removed.
            transaction.hide(mDetailsFragment).add(R.id.container_create_comment, mTypeFragment);
        } else {
            transaction.replace(R.id.container_create_comment, mTypeFragment);
        }
        // commitNow applies the change at once, so the next show call sees the container as left
        // here.
        transaction.commitNow();
    }

    @Override
    public void showDetails() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mDetailsFragment == null) {
            mDetailsFragment = CreateCommentDetailsFragment.newInstance();
            mPresenter.attachDetailsView(mDetailsFragment);
            // replace removes the type fragment, so the details step starts alone in the
            // container.
            transaction.replace(R.id.container_create_comment, mDetailsFragment);
        } else {
            // This uses the mTypeFragment added by showCommentTypeSelection on top of the hidden
            // details.
            transaction.remove(mTypeFragment).show(mDetailsFragment);
        }
        transaction.commitNow();
    }

    /**
     * Toolbar listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No transaction here is added to the back stack, so up, like back, leaves the screen
            // instead of going back a step.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
