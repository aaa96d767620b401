package com.lorronix.telecity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Checks the build's Android setup: Robolectric reads the merged manifest and the aapt-built resources.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {

    @Test
    public void appResourcesResolve() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("com.lorronix.telecity", app.getPackageName());
        assertFalse(app.getString(R.string.app_name).isEmpty());

        // the app's own meta-data (placeholder ids) and the meta-data merged from the AAR manifests,
        // read through the library's own R
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals(app.getResources().getInteger(com.google.android.gms.common.R.integer.google_play_services_version),
                info.metaData.getInt("com.google.android.gms.version"));
        assertTrue(info.metaData.getInt("com.google.android.gms.version") > 0);
        assertEquals(app.getString(R.string.facebook_app_id), info.metaData.getString("com.facebook.sdk.ApplicationId"));
    }

    @Test
    public void appLayoutInflatesWithLibraryViews() {
        // AppCompat theme and Material text fields: the libraries' R ids match the linked resources
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View login = LayoutInflater.from(themed).inflate(R.layout.activity_login, null);
        assertNotNull(login.findViewById(R.id.btnLogin));
    }
}
