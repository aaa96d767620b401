package com.lorronix.telecity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.fragments.OutletFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outlet tab's list, its search by name, an outlet's details, directions and
 * call. The Maps SDK never readies its map in this host, so the tests hand the fragment's
 * onMapReady a map whose SDK side only records what it is asked to do.
 */
public class OutletTest extends AppTestCase {

    /**
     * What the map objects were asked, in this test. Kept in one place for all tests, since the
     * SDK's icon factory, like on a device, is set once.
     */
    private static final List<String> mapCalls = new ArrayList<>();
    private static final Map<String, List<Object[]>> mapArgs = new HashMap<>();

    @Before
    public void forgetMapCalls() {
        mapCalls.clear();
        mapArgs.clear();
    }

    @Test
    public void listAndSearchOpenTheFoundOutlet() {
        MainActivity main = outletTab();
        RecyclerView rv = main.findViewById(R.id.rvOutletList);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(5, Collections.frequency(mapCalls, "addMarker"));
        List<Object> icons = new ArrayList<>();
        mapArgs.get("zzj").forEach(a -> icons.add(a[0]));
        assertEquals(Arrays.asList(R.drawable.shop_icon, R.drawable.corner_icon, R.drawable.kisok_icon, R.drawable.shop_icon, R.drawable.partner_icon), icons);

        assertEquals(View.VISIBLE, rv.getVisibility());
        type(main.findViewById(R.id.etSearch), "mandalay");
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Telecity Mandalay", rowText(rv, 0, R.id.tvOutletName));

        Dialog detail = openRow(rv, 0);
        assertEquals("Telecity Mandalay", text(detail, R.id.tvOutletName));
        assertEquals("SHOP", text(detail, R.id.tvOutletType));
        assertEquals("09:00 AM - 08:00 PM", text(detail, R.id.tvOpeningHours));
        assertEquals("0295550104", text(detail, R.id.tvTelephone));
    }

    @Test
    public void detailsGiveDirectionsAndCall() {
        MainActivity main = outletTab();
        RecyclerView rv = main.findViewById(R.id.rvOutletList);
        Dialog detail = openRow(rv, 1);
        assertEquals("Telecity Junction Corner", text(detail, R.id.tvOutletName));

        click(detail.findViewById(R.id.btnGetDirection));
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?daddr=16.812500,96.156000 (Telecity Junction Corner)", maps.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", maps.getComponent().getClassName());

        click(detail.findViewById(R.id.rlTelephone));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0195550102", dial.getDataString());

        click(detail.findViewById(R.id.ivClose));
        assertFalse(detail.isShowing());

        // the list row's own direction button
        click(row(rv, 2).findViewById(R.id.ivDirection));
        assertEquals("http://maps.google.com/maps?daddr=16.844000,96.120000 (Telecity Hlaing Kiosk)",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Without the Maps app, directions open the plain maps address.
     */
    @Test
    public void directionsWithoutTheMapsApp() {
        MainActivity main = outletTab();
        Dialog detail = openRow(main.findViewById(R.id.rvOutletList), 1);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        Intent plain = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q=16.8125,96.156"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(plain, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(detail.findViewById(R.id.btnGetDirection));
        assertEquals(plain.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * The fragment asks for the location permission itself, so the answer reaches it: with the
     * location switched off it opens the location settings.
     */
    @Test
    public void grantedPermissionComesBackToTheFragment() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = outletTab();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no permission asked", ask);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    /**
     * A fresh location from the location client reaches the map, which then opens an outlet on a
     * marker tap, and the distances of the list.
     */
    @Test
    public void freshLocationGivesDistancesAndMarkerTaps() throws Exception {
        MainActivity main = outletTab();
        OutletFragment outlets = (OutletFragment) main.getFragmentManager().findFragmentById(R.id.tabContent);
        Field callbackField = OutletFragment.class.getDeclaredField("mLocationCallback");
        callbackField.setAccessible(true);
        Location here = new Location("fused");
        here.setLatitude(16.7805);
        here.setLongitude(96.1497);
        ((LocationCallback) callbackField.get(outlets)).onLocationResult(LocationResult.create(Collections.singletonList(here)));
        assertTrue(mapCalls.contains("animateCamera"));

        // with the location known, a tap on the fourth marker opens that outlet
        Object listener = mapArgs.get("setOnMarkerClickListener").get(0)[0];
        Object marker = mapArgs.get("made addMarker").get(3)[0];
        Method tap = Arrays.stream(listener.getClass().getMethods())
                .filter(m -> m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface() && m.getParameterTypes()[0].isInstance(marker)).findFirst().get();
        tap.setAccessible(true);
        tap.invoke(listener, marker);
        Dialog detail = detailDialog();
        assertEquals("Telecity Mandalay", text(detail, R.id.tvOutletName));
        click(detail.findViewById(R.id.ivClose));

        // the map is asked for again on each resume; the list then knows the distances, in
        // kilometres along the great circle (not miles)
        mapReady(outlets);
        RecyclerView rv = main.findViewById(R.id.rvOutletList);
        assertEquals("5.11 km away", rowText(rv, 0, R.id.tvDistanceTo));
    }

    /**
     * On each resume the SDK hands the fragment the same map again: the outlets fetched again
     * replace the markers of the earlier fetch rather than adding a second set.
     */
    @Test
    public void mapReadyAgainKeepsOneMarkerPerOutlet() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlOutlet));
        OutletFragment outlets = (OutletFragment) main.getFragmentManager().findFragmentById(R.id.tabContent);
        GoogleMap map = new GoogleMap((IGoogleMapDelegate) sdk(IGoogleMapDelegate.class));
        mapReady(outlets, map);
        mapReady(outlets, map);
        assertEquals(5, Collections.frequency(mapCalls.subList(mapCalls.lastIndexOf("clear") + 1, mapCalls.size()), "addMarker"));
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvOutletList)).getAdapter().getItemCount());
    }

    /**
     * With the location permitted and on, a last-location lookup that fails (as Play services
     * unavailable make it here) leaves the outlets showing.
     */
    @Test
    public void failedLastLocationKeepsTheOutlets() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = outletTab();
        idleFor(1000);
        awaitStore();
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvOutletList)).getAdapter().getItemCount());
    }

    private MainActivity outletTab() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlOutlet));
        OutletFragment outlets = (OutletFragment) main.getFragmentManager().findFragmentById(R.id.tabContent);
        mapReady(outlets);
        click(main.findViewById(R.id.tvList));
        return main;
    }

    /**
     * What the Maps SDK does once its map is ready: the fragment's onMapReady with the map, which
     * then loads the outlets.
     */
    private void mapReady(OutletFragment outlets) {
        mapReady(outlets, new GoogleMap((IGoogleMapDelegate) sdk(IGoogleMapDelegate.class)));
    }

    private void mapReady(OutletFragment outlets, GoogleMap map) {
        BitmapDescriptorFactory.zza((zzi) sdk(zzi.class));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) sdk(ICameraUpdateFactoryDelegate.class));
        outlets.onMapReady(map);
        RecyclerView rv = outlets.getActivity().findViewById(R.id.rvOutletList);
        idleUntil(() -> rv.getAdapter() != null && !busy());
    }

    /**
     * The SDK side of a map object: records each call; answers objects with further such objects,
     * and a wrapped value with the one last handed to the same object (a marker's tag).
     */
    private static Object sdk(Class<?> type) {
        IObjectWrapper[] kept = new IObjectWrapper[1];
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            mapCalls.add(method.getName());
            mapArgs.computeIfAbsent(method.getName(), k -> new ArrayList<>()).add(args);
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof IObjectWrapper) {
                        kept[0] = (IObjectWrapper) arg;
                    }
                }
            }
            Class<?> r = method.getReturnType();
            if (r == IObjectWrapper.class && kept[0] != null) {
                return kept[0];
            }
            if (r.isInterface() && r != android.os.IBinder.class) {
                Object made = sdk(r);
                mapArgs.computeIfAbsent("made " + method.getName(), k -> new ArrayList<>()).add(new Object[]{made});
                return made;
            }
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class) {
                return 0;
            }
            if (r == float.class) {
                return 0f;
            }
            return null;
        });
    }

    private Dialog openRow(RecyclerView rv, int position) {
        click(row(rv, position));
        return detailDialog();
    }

    private Dialog detailDialog() {
        Dialog detail = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tvOutletName) != null).reduce((a, b) -> b).get();
        idleUntil(() -> !text(detail, R.id.tvOutletName).isEmpty());
        return detail;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
