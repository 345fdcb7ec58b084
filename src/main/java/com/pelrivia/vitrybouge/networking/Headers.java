/*
 * Builds the header map sent with every backend request and computes HMAC-SHA1 signatures.
 * constructHeader combines fixed values, the language and app id from Utils, and one identifier.
 * sign loads the app secret into a static key that signRequest then reads, so signRequest must
 * only run after sign has set that key. The key is shared by all instances.
 */
package com.pelrivia.vitrybouge.networking;

import android.content.Context;
import android.util.Base64;

import com.pelrivia.vitrybouge.utils.MyPreferences;
import com.pelrivia.vitrybouge.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Headers {

    private Context mContext;
    /**
     * The key is static, so each call to sign replaces it for every instance.
     */
    private static byte[] key;

    public Headers(Context context) {
        mContext = context;
    }

    public Map<String, String> constructHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device", "android");
        headers.put("language", Utils.getCurrentLanguage(mContext));
        headers.put("appid", Utils.getAppId(mContext));
        headers.put("apiversion", "3.0");
        // When no email is stored, a new random UUID is generated on each call, so anonymous
        // requests carry a different identifier every time.
        if (!MyPreferences.readEmailUser(mContext).isEmpty())
            headers.put("useridentifier", MyPreferences.readEmailUser(mContext));
        else
            headers.put("anonymousidentifier", UUID.randomUUID().toString());

        return headers;
    }

    public String sign(Context context, String message) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, URISyntaxException {
        // Setting the key must precede signRequest, which reads the static field rather than
        // taking the key as a parameter.
        key = Utils.getAppSecret(context).getBytes("UTF-8");
        return signRequest(message);
    }

    private static String signRequest(String message) throws
            NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException,
            URISyntaxException {

        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
        // get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        // compute the hmac on input data bytes
        byte[] rawHmac = mac.doFinal(message.getBytes());

        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    }


}
