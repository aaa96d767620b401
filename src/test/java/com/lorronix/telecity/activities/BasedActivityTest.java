/*
 * Checks BasedActivity.handleError, the gate a screen passes each store answer through: true means
 * go on and use the answer, false means stop. Each test gets real answers from the store or builds
 * one from JSON with Gson, then checks the return value, the session's preferences and the latest
 * dialog.
 */
package com.lorronix.telecity.activities;

import com.google.gson.Gson;
import com.lorronix.telecity.AppTestCase;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.services.CartService;
import com.lorronix.telecity.services.ChannelService;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * handleError, which every screen asks before it uses a store answer: what goes on, what signs
 * out and what is shown.
 */
public class BasedActivityTest extends AppTestCase {

    private BasedActivity screen;

    @Before
    public void openScreen() {
        // A fresh screen before each test, so the test sees only the dialogs its own calls show.
        screen = Robolectric.buildActivity(BasedActivity.class).setup().get();
    }

    @Test
    public void successAndOutOfStockGoOnWithoutAWord() {
        // For mya the store answers the first cart enquiry with 125 (out of stock) and the second
        // with 000; handleError lets both through and shows no dialog.
        signIn("mya", "password2");
        CartService carts = ServiceFactory.getService(CartService.class);
        WebServiceResult<?> outOfStock = carts.cartListEnquiry().toBlocking().first();
        assertEquals("125", outOfStock.getMeta().getCode());
        assertTrue(screen.handleError(outOfStock));
        WebServiceResult<?> success = carts.cartListEnquiry().toBlocking().first();
        assertEquals("000", success.getMeta().getCode());
        assertTrue(screen.handleError(success));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A visitor's or a stale session's profile call (Home and Account ask on every resume) ends
     * the session without a message.
     */
    @Test
    public void invalidTokenSignsOutSilently() {
        // Every session value is filled in, with a token the store rejects, so the test can see
        // handleError clear all four keys.
        TeleApplication.saveToken("stale");
        TeleApplication.saveUserName("aung");
        TeleApplication.saveSocialAccountInd("N");
        TeleApplication application = new TeleApplication();
        application.saveStringSharedPreference(Constant.PREFERENCE_USER_ID, "1");

        WebServiceResult<?> result = ServiceFactory.getService(UserService.class).profile().toBlocking().first();
        // A profile answer of 011 is treated as a lost session: the result is false, the token is
        // cleared from memory and from the preferences, and no dialog is shown.
        assertEquals("011", result.getMeta().getCode());
        assertFalse(screen.handleError(result));
        assertNull(TeleApplication.accessToken);
        for (String key : new String[]{Constant.PREFERENCE_TOKEN_KEY, Constant.PREFERENCE_USER_NAME,
                Constant.PREFERENCE_USER_ID, Constant.PREFERENCE_SOCIAL_ACCOUNT_IND}) {
            assertNull(key, application.getStringSharedPreference(key));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherCodesStopAndShowAMessage() {
        // A version check for a channel the store refuses gets 019, and the alert shows the
        // store's own message text.
        WebServiceResult<?> channel = ServiceFactory.getService(ChannelService.class)
                .validateChannelVersion("WINDOWS", 1.0).toBlocking().first();
        assertEquals("019", channel.getMeta().getCode());
        assertFalse(screen.handleError(channel));
        assertEquals(channel.getMeta().getMessage(), alertText());

        // no message of its own: the code's message
        assertFalse(screen.handleError(result("{\"meta\":{\"code\":\"007\",\"message\":\"\"}}")));
        assertEquals("Account has not been approved", alertText());

        // no meta at all
        assertFalse(screen.handleError(result("{}")));
        assertEquals("System Error", alertText());
    }

    /**
     * Builds an answer straight from JSON without calling the store; with "{}", Gson leaves meta
     * null.
     */
    private static WebServiceResult<?> result(String json) {
        return new Gson().fromJson(json, WebServiceResult.class);
    }
}
