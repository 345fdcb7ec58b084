/*
 * Callbacks for email login results and password-reset results, implemented by LoginActivity.
 */
package com.pelrivia.vitrybouge.login;

public interface OnLoginListener {
    void onLogIn();
    void onErrorLoggingIn();
    void onPasswordResetSuccess();
    void onErrorResetingPassword();
}
