/*
 * Stand-in for the curl logger library's CurlLoggerInterceptor (com.grapesnberries), written for
 * this project: an OkHttp interceptor that logs each request as a curl command line
 * (android.util.Log, debug level, under the given tag) and then lets it proceed unchanged.
 */
package com.grapesnberries.curllogger;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs requests as curl commands.
 */
public class CurlLoggerInterceptor implements Interceptor {

    private final String mTag;

    public CurlLoggerInterceptor(String tag) {
        mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            curl.append(" -H ").append(quote(headers.name(i) + ": " + headers.value(i)));
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null && headers.get("Content-Type") == null) {
                curl.append(" -H ").append(quote("Content-Type: " + contentType));
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
            curl.append(" --data ").append(quote(buffer.readString(charset)));
        }
        curl.append(" ").append(quote(request.url().toString()));
        Log.d(mTag, curl.toString());

        return chain.proceed(request);
    }

    /**
     * Single-quotes a shell word.
     */
    private static String quote(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
