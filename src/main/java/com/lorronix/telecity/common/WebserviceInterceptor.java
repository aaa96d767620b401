/*
 * Rewrites every request sent through the shared client and checks every response. It appends the
 * basic parameters from WebserviceUtil to the query string, adds a bearer Authorization header
 * when an access token is held, and rewraps POST bodies. On the way back it buffers the whole
 * body, turns any body that is not a JSON object into an IOException, and saves the token from
 * successful login replies.
 */
package com.lorronix.telecity.common;

import android.util.Log;

import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.utils.WebserviceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The wrapper is built for every request but only used for POST; other methods keep their
        // original body through newBuilder.
        WebserviceRequestBody requestBody = new WebserviceRequestBody(request.body());

        HttpUrl.Builder newUrlBuilder = httpUrl.newBuilder();
        // These are added after any query parameters the URL already has, so each request carries
        // both sets.
        for (Map.Entry<String, String> e : WebserviceUtil.getBasicRequestParams().entrySet()) {
            Log.e(e.getKey(), e.getValue());
            newUrlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        HttpUrl newHttpUrl = newUrlBuilder.build();

        Request.Builder newRequestBuilder = request.newBuilder()
                .url(newHttpUrl);
        // The header is left off for a null or empty token, so requests made before login go out
        // without it.
        if (TeleApplication.accessToken != null && !TeleApplication.accessToken.equalsIgnoreCase("")) {
            newRequestBuilder.addHeader("Authorization", "Bearer " + TeleApplication.accessToken);
        }
        // Replacing the body keeps the method POST while sending the wrapped body.
        if (request.method().equalsIgnoreCase("POST")) {
            newRequestBuilder.post(requestBody);
        }
        Request newRequest = newRequestBuilder.build();

        Response response = chain.proceed(newRequest);
        BufferedSource source = response.body().source();
        // Asking for Long.MAX_VALUE bytes loads the entire body into the source's buffer. Reading
        // a clone leaves that buffer unread, so the converter further down can still read the
        // body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        String responseBody = buffer.clone().readString(Charset.forName("UTF-8"));
        // login responses carry the access token, so they are not logged
        if (!newRequest.url().toString().contains("/login")) {
            Log.i("body", responseBody);
        }
        try {
            // The parse is only a check: an empty body or a top-level JSON array also fails, and
            // the IOException then reaches the caller's onError.
            new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("Invalid Response");
        }

        // Only an HTTP 200 reply from a URL containing "/login" is searched; when extractToken
        // returns null the stored token stays as it was.
        if (newRequest.url().toString().contains("/login") && response.code() == HttpURLConnection.HTTP_OK) {
            String token = WebserviceUtil.extractToken(responseBody);
            if (token != null) {
                TeleApplication.saveToken(token);
            }
        }

        return response;
    }
}
