/*
 * Social sign-in stand-in (Facebook / Google), written for this project, where no provider SDK or
 * account is available: signIn REFUSES (onError) unless a test's own call to setProfileForTests
 * gave a profile for that provider; then it answers with that profile's fields as text.
 */
package signin;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a social network provider ("facebook", "google").
 */
public final class SocialSignIn {

    /**
     * The answer of signIn.
     */
    public interface Callback {
        void onSuccess(Map<String, String> profile);

        void onError(Exception error);
    }

    private static final Map<String, Map<String, Object>> sProfiles = new HashMap<>();

    private SocialSignIn() {
    }

    /**
     * For tests only: the profile the provider answers with; null takes it away.
     */
    public static synchronized void setProfileForTests(String provider, Map<String, Object> profile) {
        if (profile == null) {
            sProfiles.remove(provider);
        } else {
            sProfiles.put(provider, new HashMap<>(profile));
        }
    }

    /**
     * The callback runs before signIn returns; provider SDKs answer only after their own sign-in
     * screen.
     */
    public static void signIn(String provider, Callback callback) {
        Map<String, Object> profile;
        synchronized (SocialSignIn.class) {
            profile = sProfiles.get(provider);
        }
        if (profile == null) {
            callback.onError(new IllegalStateException("Sign-in with " + provider + " is not available"));
        } else {
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, Object> field : profile.entrySet()) {
                fields.put(field.getKey(), field.getValue() == null ? null : String.valueOf(field.getValue()));
            }
            callback.onSuccess(fields);
        }
    }
}
