/*
 * Callbacks for sign-up success, sign-up failure and a duplicate-user response, each handled by
 * LoginActivity.
 */
package com.pelrivia.vitrybouge.login;

public interface OnSignUpListener {
    void onSignUp();
    void onErrorSigningUp();
    void onDuplicateUserResponse();
}
