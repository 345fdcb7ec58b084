/*
 * Callbacks that deliver social-login field maps for Facebook or Google, plus an error callback.
 * LoginActivity passes each map to createUser.
 */
package com.pelrivia.vitrybouge.login;

import java.util.Map;

public interface OnSocialNetworksListener {
    void onLoginByFacebook(Map<String, String> fields);
    void onLoginByGoogle(Map<String, String> fields);
    void onErrorUsingSocialNetworks();
}
