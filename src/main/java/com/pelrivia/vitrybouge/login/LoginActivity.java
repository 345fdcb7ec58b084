/*
 * Runs the login screen. It handles email and password login, opens the forgotten-password dialog,
 * and receives social sign-up data, sending each request to mUserPresenter. The presenter and view
 * fields are not set here: a subclass must assign mUserPresenter before calling afterInjectLogin,
 * and bind the views before calling onLoginAfterViews. Outcomes arrive through the login and
 * sign-up listener callbacks. Success on either path opens HomeActivity in a cleared task, and
 * failures show a Snackbar on layoutLogin.
 */
package com.pelrivia.vitrybouge.login;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ask for facebook, google and email identification.
 */
public class LoginActivity extends BaseActivity implements
        OnSocialNetworksListener,
        OnLoginListener,
        OnSignUpListener,
        OnResetPasswordClickListener {

    /**
     * Package-private so the subclass can assign it. It is null until then, and every presenter
     * call below dereferences it.
     */
    UserPresenter mUserPresenter;

    protected Toolbar mToolbar;
    protected LinearLayout layoutLogin;
    protected ProgressBar spinnerLogin;
    protected AppCompatEditText mEditEmail;
    protected AppCompatEditText mEditPassword;

    /**
     * Registers this activity as both the sign-up view and the login view of the same presenter.
     * It must run after mUserPresenter is assigned.
     */
    protected void afterInjectLogin() {
        mUserPresenter.attachSignUpView(this);
        mUserPresenter.attachLoginView(this);
    }

    /**
     * Needs mToolbar and spinnerLogin already bound. bringToFront moves the spinner to the top of
     * its parent's drawing order so it shows above the form.
     */
    protected void onLoginAfterViews() {
        setSupportActionBar(mToolbar);
        spinnerLogin.bringToFront();
        // getSupportActionBar can return null, so the up-button setup is skipped when there is no
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toolbar listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow has the same effect as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Click listeners.
     */
    protected void logIn() {
        // Both fields must be non-blank after trimming. For example, a password of three spaces
        // trims to empty and shows the empty-field error. The email is checked with isValidEmail
        // only after this test passes.
        if ((!mEditEmail.getText().toString().trim().isEmpty()) && (!mEditPassword.getText().toString().trim().isEmpty())) {
            if(Utils.isValidEmail(mEditEmail.getText().toString())) {
                // The spinner is shown here and hidden again by onErrorLoggingIn when login fails.
                spinnerLogin.setVisibility(View.VISIBLE);

                // The map carries the two texts exactly as typed, untrimmed, under the keys email
                // and password.
                Map<String, String> map = new HashMap<>();
                map.put("email", mEditEmail.getText().toString());
                map.put("password", mEditPassword.getText().toString());
                mUserPresenter.connectUser(map);
            } else {
                Snackbar.make(layoutLogin, getString(R.string.login_activity_error_valid_email), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(layoutLogin, getString(R.string.login_activity_error_empty), Snackbar.LENGTH_SHORT).show();
        }
    }

    protected void showForgottenPasswordDialog() {
        // Uses the generated subclass, so view binding runs for the dialog. The fragment manager
        // tracks the dialog under the tag dialog_forgotten_password.
        ForgottenPasswordDialog_ dialog = new ForgottenPasswordDialog_();
        dialog.show(getSupportFragmentManager(), "dialog_forgotten_password");
    }

    @Override
    public void onResetPasswordClick(String email) {
        // The outcome callbacks for this request are onPasswordResetSuccess and
        // onErrorResetingPassword, declared in OnLoginListener.
        mUserPresenter.askForPasswordReset(email);
    }

    @Override
    public void onPasswordResetSuccess() {
        Snackbar.make(layoutLogin, getString(R.string.login_activity_reset_password), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResetingPassword() {
        Snackbar.make(layoutLogin, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Social networks log in
     * @param map Contain data to create a new user
     */
    @Override
    public void onLoginByFacebook(Map<String, String> map) {
        // Both social paths go through createUser with the field map as received. They differ only
        // in the second argument, by_facebook here and by_google below.
        mUserPresenter.createUser(map, "by_facebook");
    }

    @Override
    public void onLoginByGoogle(Map<String, String> map) {
        mUserPresenter.createUser(map, "by_google");
    }

    @Override
    public void onErrorUsingSocialNetworks() {
        Snackbar.make(layoutLogin, getString(R.string.login_activity_error_socials), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Handle log in errors
     */
    @Override
    public void onLogIn() {
        // A successful login and a successful sign-up both go to the same home screen.
        goToHome();
    }

    @Override
    public void onErrorLoggingIn() {
        // Hides the spinner that logIn showed, so the form can be used again for another attempt.
        spinnerLogin.setVisibility(View.GONE);
        Snackbar.make(layoutLogin, getString(R.string.login_activity_error_account), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Handle sign up errors
     */
    @Override
    public void onSignUp() {
        goToHome();
    }

    @Override
    public void onErrorSigningUp() {
        // Sign-up failure reuses the social-network error message rather than a separate string.
        Snackbar.make(layoutLogin, getString(R.string.login_activity_error_socials), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onDuplicateUserResponse() {
        Snackbar.make(layoutLogin, getString(R.string.login_activity_duplicate_user), Snackbar.LENGTH_SHORT).show();
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK finishes the existing task, including this activity, so
        // pressing back on the home screen does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
