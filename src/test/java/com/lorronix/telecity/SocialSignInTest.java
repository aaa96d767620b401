package com.lorronix.telecity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.lorronix.telecity.activities.AccountSettingActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.services.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with Facebook and with Google. The SDKs are the real ones and no
 * sign-in completes in this host; the tests hand the app what a device's SDK would.
 */
public class SocialSignInTest extends AppTestCase {

    @Test
    public void facebookTokenSignsInAtTheStore() throws Exception {
        // what the device does at the app's start: the SDK's own provider initialises it
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        LoginActivity login = signInScreen();
        click(login.findViewById(R.id.ivFacebook));
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("Facebook's login screen not started", facebook);
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());

        // what the SDK's login screen hands back once the user has signed in
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        List<String> permissions = Arrays.asList("public_profile", "email");
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "10001", permissions, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) createTokenResult.invoke(null, request, token));
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, data);

        idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login", next.getStringExtra("screen"));
        assertEquals("Y", next.getStringExtra("socialAccountInd"));
        assertTrue(signedInAccount().startsWith("facebook_"));
    }

    /**
     * Google's sign-in answers with an account and its server code; the app then exchanges the code
     * at Google's own server, which no run here reaches (the attempt fails and is logged). Its
     * answer, a Google token, is handed on as the exchange's callback does.
     */
    @Test
    public void googleSignInReachesTheTokenExchangeAndTheStore() throws Exception {
        LoginActivity login = signInScreen();
        click(login.findViewById(R.id.ivGooglePlus));
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("Google's sign-in not started", google);
        assertEquals(9001, google.requestCode);

        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g1\",\"email\":\"g1@example.com\","
                + "\"expirationTime\":\"4102444800\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"g1\","
                + "\"serverAuthCode\":\"auth-code-1\"}");
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, data);
        idleUntil(() -> ShadowLog.getLogsForTag("GOOGLE_SIGN_IN").stream().anyMatch(l -> l.msg.contains("www.googleapis.com")));

        Method googleSignIn = LoginActivity.class.getDeclaredMethod("googleSignIn", String.class);
        googleSignIn.setAccessible(true);
        googleSignIn.invoke(login, "google-token-1");
        idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Y", next.getStringExtra("socialAccountInd"));
        assertTrue(signedInAccount().startsWith("google_"));
    }

    /**
     * The sign-in screen, opened from the account tab.
     */
    private LoginActivity signInScreen() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlAccount));
        click(main.findViewById(R.id.btnLogin));
        return follow(main, LoginActivity.class);
    }

    /**
     * The user name of the store's account whose session the app now holds.
     */
    private static String signedInAccount() {
        return ServiceFactory.getService(UserService.class).profile().toBlocking().first().getResponse().getUsername();
    }
}
