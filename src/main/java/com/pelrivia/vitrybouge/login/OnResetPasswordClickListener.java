/*
 * A single callback carrying the email entered for a password reset. LoginActivity forwards it to
 * its presenter.
 */
package com.pelrivia.vitrybouge.login;

public interface OnResetPasswordClickListener {
    void onResetPasswordClick(String email);
}
