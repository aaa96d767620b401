/*
 * Robolectric tests that open the account tab of MainActivity and tap its rows to reach the
 * payment policy, terms, about and contact pages, check what they show, and check the intents
 * their taps start. The open helper goes through accountTab, clicks a row and follows into the
 * started page. The shown helper waits until a page's web view has been given HTML. Each tap's
 * intent is popped from the activity's started-activity queue, so the assertions read the intents
 * in the order the taps made them.
 */
package com.lorronix.telecity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.activities.AboutUsActivity;
import com.lorronix.telecity.activities.ContactUsActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.PaymentPolicyActivity;
import com.lorronix.telecity.activities.TermsOfServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The information pages of the account tab, contacting the shop and sharing the app.
 */
public class InfoTest extends AppTestCase {

    @Test
    public void paymentPolicyShowsTheStoresText() {
        // The row id is a row of the account tab, and the returned activity is the one that tap
        // started.
        PaymentPolicyActivity page = open(R.id.rlPaymentPolicy, PaymentPolicyActivity.class);
        // Only a fragment of the store's text is matched, so the rest of the HTML may change
        // freely.
        assertTrue(shown(page, R.id.wvPaymentPolicy).contains("We accept cash on delivery only. A 5% commercial tax"));
    }

    @Test
    public void termsOfServiceShowTheStoresText() {
        TermsOfServiceActivity page = open(R.id.rlTermsOfService, TermsOfServiceActivity.class);
        assertTrue(shown(page, R.id.wvTermsAndConditions).contains("Items can be returned within 7 days"));
    }

    @Test
    public void aboutUsShowsTheStoresText() {
        AboutUsActivity page = open(R.id.rlAboutUs, AboutUsActivity.class);
        assertTrue(shown(page, R.id.wvAboutUs).contains("Telecity sells phones, tablets and accessories"));
    }

    @Test
    public void contactTheShopByPhoneMailMapAndFacebook() {
        ContactUsActivity page = open(R.id.rlContactUs, ContactUsActivity.class);
        RecyclerView rv = page.findViewById(R.id.rvContactUsList);
        // The adapter is set only after the store answers, so the wait also needs busy() to report
        // false before rows are read.
        idleUntil(() -> rv.getAdapter() != null && !busy());
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Telecity", text(first, R.id.tvBrandName));
        assertEquals("0195550100", text(first, R.id.tvPhone));
        assertEquals("hello@telecity.example", text(first, R.id.tvEmail));
        assertEquals("No. 1, Inya Road, Kamayut, Yangon", text(first, R.id.tvLocation));
        assertEquals("https://www.facebook.com/telecity.example", text(first, R.id.tvFacebook));
        // The second entry's Facebook row is GONE, so only the first entry's Facebook row is
        // tapped below.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.rlMainFacebook).getVisibility());

        click(first.findViewById(R.id.rlPhone));
        // getNextStartedActivity removes the intent it returns, so the next tap's check cannot see
        // this one.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0195550100", dial.getDataString());

        click(first.findViewById(R.id.rlEmail));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hello@telecity.example", mail.getDataString());

        click(first.findViewById(R.id.rlLocation));
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The coordinates carry six decimals and the brand name follows in parentheses; the intent
        // is also pinned to the maps package.
        assertEquals("http://maps.google.com/maps?q=16.823100,96.131800 (Telecity)", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());

        click(first.findViewById(R.id.rlFacebook));
        Intent facebook = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // The page is opened by its numeric id under the fb scheme, not by the web address shown
        // in the row.
        assertEquals("fb://page/100000000000001", facebook.getDataString());
    }

    @Test
    public void shareTheAppThroughTheSystemSheet() {
        MainActivity main = accountTab();
        click(main.findViewById(R.id.rlShareApp));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose one", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the real share intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Shop App", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text begins with a newline before the recommendation line and the store link.
        assertEquals("\nLet me recommend you this application\nhttps://play.google.com/store/apps/details?id=com.lorronix.telecity",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Without the Maps and Facebook apps, the place and the page open by their web addresses.
     */
    @Test
    public void missingAppsFallBackToWebAddresses() {
        ContactUsActivity page = open(R.id.rlContactUs, ContactUsActivity.class);
        RecyclerView rv = page.findViewById(R.id.rvContactUsList);
        idleUntil(() -> rv.getAdapter() != null && !busy());
        // This fallback address carries four decimals (16.8231), while the maps-package intent
        // above carries six (16.823100).
        browserFor("http://maps.google.com/?q=16.8231,96.1318");
        browserFor("https://www.facebook.com/telecity.example");
        // With this check on, startActivity throws when nothing resolves the intent. The
        // maps-package and fb intents therefore fail, and the intent recorded is the page's
        // fallback to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(row(rv, 0).findViewById(R.id.rlLocation));
        assertEquals("http://maps.google.com/?q=16.8231,96.1318", shadowOf(page).getNextStartedActivity().getDataString());
        click(row(rv, 0).findViewById(R.id.rlFacebook));
        assertEquals("https://www.facebook.com/telecity.example", shadowOf(page).getNextStartedActivity().getDataString());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity accountTab() {
        // The account tab is reached by clicking its tab view after MainActivity launches.
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlAccount));
        return main;
    }

    private <T extends Activity> T open(int row, Class<T> page) {
        MainActivity main = accountTab();
        click(main.findViewById(row));
        return follow(main, page);
    }

    /**
     * The HTML that the page's web view was given, once the store has answered.
     */
    private String shown(Activity page, int webView) {
        WebView view = page.findViewById(webView);
        // Loops until the shadow has recorded a loadDataWithBaseURL call, which happens once the
        // store's text has arrived.
        idleUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertEquals("text/html", shadowOf(view).getLastLoadDataWithBaseURL().mimeType);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * A browser on the device that opens this address.
     */
    private static void browserFor(String address) {
        // Only the package and activity names are filled in, which is enough for the package
        // manager shadow to report a match.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // The match is registered for a VIEW intent of exactly this address, so any other address
        // still resolves to nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), browser);
    }
}
