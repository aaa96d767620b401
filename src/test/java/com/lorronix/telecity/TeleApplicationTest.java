package com.lorronix.telecity;

import android.content.Context;

import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.services.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The session and settings that TeleApplication keeps for every screen.
 */
public class TeleApplicationTest extends AppTestCase {

    /**
     * Screens reach the preferences both through getApplication() and through a bare
     * new TeleApplication().
     */
    @Test
    public void bareInstanceSharesTheStoredValues() {
        TeleApplication application = (TeleApplication) RuntimeEnvironment.getApplication();
        TeleApplication bare = new TeleApplication();
        bare.saveStringSharedPreference(Constant.PREFERENCE_SCREEN_NAME, "Home");
        assertEquals("Home", application.getStringSharedPreference(Constant.PREFERENCE_SCREEN_NAME));
        application.clearSharedPreference(Constant.PREFERENCE_SCREEN_NAME);
        assertNull(bare.getStringSharedPreference(Constant.PREFERENCE_SCREEN_NAME));
        TeleApplication.saveUserName("aung");
        assertEquals("aung", bare.getStringSharedPreference(Constant.PREFERENCE_USER_NAME));
    }

    @Test
    public void sessionAndLanguageAreBackAfterARestart() {
        User user = signIn("aung", "password1");
        TeleApplication.saveLanguage("my");

        // a new process: nothing in memory, a new application created on the same storage
        TeleApplication.accessToken = null;
        TeleApplication.language = null;
        Context storage = RuntimeEnvironment.getApplication().getBaseContext();
        new TeleApplication() {
            {
                attachBaseContext(storage);
            }
        }.onCreate();

        assertEquals(user.getAccessToken(), TeleApplication.accessToken);
        assertEquals("my", TeleApplication.language);
        assertEquals("000", ServiceFactory.getService(UserService.class).profile().toBlocking().first().getMeta().getCode());
    }

    /**
     * A wholesale sign-in without shop information clears the stored token and goes on with the
     * one in memory; logging out drops that one too.
     */
    @Test
    public void clearingTheStoredTokenKeepsTheSessionUntilLogout() {
        String token = signIn("hla", "password4").getAccessToken();
        TeleApplication application = new TeleApplication();
        application.clearSharedPreference(Constant.PREFERENCE_TOKEN_KEY);
        assertNull(application.getStringSharedPreference(Constant.PREFERENCE_TOKEN_KEY));
        assertEquals(token, TeleApplication.accessToken);
        assertEquals("000", ServiceFactory.getService(UserService.class).profile().toBlocking().first().getMeta().getCode());

        TeleApplication.notifyLogout();
        assertNull(TeleApplication.accessToken);
    }
}
