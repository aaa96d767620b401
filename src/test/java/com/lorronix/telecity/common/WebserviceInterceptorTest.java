/*
 * Exercises WebserviceInterceptor through Retrofit services: the store answers correctly only if
 * the interceptor added the channel, version and language query parameters, wrapped the form
 * fields and sent the bearer token. The last test swaps the store for a JDK HttpServer on a free
 * loopback port, so it can see the raw query and the Authorization header. The token lives in
 * TeleApplication.accessToken and in the token preference, and a login answer fills both.
 */
package com.lorronix.telecity.common;

import com.lorronix.telecity.AppTestCase;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.models.Images;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.services.ChannelService;
import com.lorronix.telecity.services.PaymentPolicyService;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The interceptor that every service call passes: the query parameters it adds, the bearer token
 * it sends, the token it keeps from a login answer, and the POST bodies it wraps.
 */
public class WebserviceInterceptorTest extends AppTestCase {

    @Test
    public void storeReadsTheAddedChannelVersionAndLanguage() {
        // The interceptor forwards the saved language "my" as a query parameter, and the store
        // answers in that language.
        TeleApplication.saveLanguage("my");
        // no form fields: the store finds channel and clientVersion only in the added query
        WebServiceResult<?> channel = ServiceFactory.getService(ChannelService.class)
                .validateChannelVersion(null, null).toBlocking().first();
        assertEquals("000", channel.getMeta().getCode());
        // a call without parameters is answered in the chosen language
        String policy = ServiceFactory.getService(PaymentPolicyService.class)
                .paymentPolicyDetailEnquiry().toBlocking().first().getResponse().getDescription();
        // The text must contain a phrase from the store's text in that language; on failure, the
        // message argument prints the whole text.
        assertTrue(policy, policy.contains("ငွေပေးချေမှုမူဝါဒ"));
    }

    @Test
    public void loginTokenIsKeptAndPresentedAsBearer() {
        UserService users = ServiceFactory.getService(UserService.class);
        // Before any login no token is held, so the profile call is refused with 011.
        assertEquals("011", users.profile().toBlocking().first().getMeta().getCode());

        // a refused login keeps no token
        users.login("aung", "wrong", null, null, null).toBlocking().first();
        assertNull(TeleApplication.accessToken);

        // the store reads username and password from the wrapped form body only
        User user = signIn("aung", "password1");
        // A successful login stores the token both in memory and in the token preference, and the
        // next profile call carries it and succeeds with 000 for aung.
        assertEquals(user.getAccessToken(), TeleApplication.accessToken);
        assertEquals(user.getAccessToken(), new TeleApplication().getStringSharedPreference(Constant.PREFERENCE_TOKEN_KEY));
        WebServiceResult<User> profile = users.profile().toBlocking().first();
        assertEquals("000", profile.getMeta().getCode());
        assertEquals("aung", profile.getResponse().getUsername());
    }

    @Test
    public void multipartUploadKeepsItsBoundary() throws Exception {
        // the bytes of a photo file, line breaks and dashes included
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', '-', '-', 0, (byte) 0xff, '\r', '\n'};
        // An upload under the field name "images". Any change the interceptor made to the
        // multipart body or its boundary would make the bytes read back differ.
        MultipartBody.Part part = MultipartBody.Part.createFormData("images", "photo.png",
                RequestBody.create(MediaType.parse("image/png"), png));
        WebServiceResult<Images> result = ServiceFactory.getService(UserService.class)
                .saveImages(Collections.singletonList(part)).toBlocking().first();
        assertEquals("000", result.getMeta().getCode());
        // The answer names the stored image; reading it back from IMAGE_BASE_URL and comparing it
        // byte for byte shows that every byte arrived unchanged.
        assertArrayEquals(png, read(new URL(Constant.IMAGE_BASE_URL + result.getResponse().getImageList().get(0)).openStream()));
    }

    /**
     * Only a login answer gives a token: another path that carries one leaves the held token,
     * which went out as the bearer with the added parameters.
     */
    @Test
    public void otherPathsKeepTheHeldToken() throws Exception {
        // These are filled on the server's handler thread and read on the test thread after the
        // blocking call has returned.
        AtomicReference<String> query = new AtomicReference<>();
        AtomicReference<String> authorization = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is then read back through getAddress() to
        // build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            // A success answer that carries a different accessToken, "other", which the test
            // checks is not taken over.
            byte[] body = "{\"meta\":{\"code\":\"000\",\"message\":\"\"},\"response\":{\"accessToken\":\"other\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // "held" is the token kept in memory and the one expected as the bearer.
            TeleApplication.saveToken("held");
            // The client has only WebserviceInterceptor, so the request the server sees is exactly
            // what that interceptor produced.
            UserService users = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/service/json/")
                    .client(new OkHttpClient.Builder().addInterceptor(new WebserviceInterceptor()).build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(UserService.class);
            users.profile().toBlocking().first();
            // Profile is not a login path, so "held" stays. The query shows the four parameters
            // the interceptor adds, in this order, here with the language "en".
            assertEquals("held", TeleApplication.accessToken);
            assertEquals("Bearer held", authorization.get());
            assertEquals("versionNo=0001&clientVersion=1.0&channel=ANDROID&language=en", query.get());
        } finally {
            // stop(0) ends the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }

    /**
     * Copies the stream into a byte array until read returns -1 at its end, then closes it; with a
     * non-empty buffer, read never returns 0, so the loop ends only at the end of the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
