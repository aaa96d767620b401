package com.lorronix.telecity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test runs the app under Robolectric against the store service
 * started in-process on the port that the build points the app at, with the store's seed data
 * reloaded and no one signed in.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    /**
     * Robolectric's runner, with the store service (and Gson, whose objects tests read from the
     * store) loaded once for the whole run rather than once in each Robolectric sandbox, so that
     * tests of another configuration reach the same store.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("store").doNotAcquirePackage("com.google.gson").build();
        }
    }

    protected StoreServer store;

    /**
     * Actions handed to the Rx schedulers (the app's store calls run on io) and not yet finished.
     */
    private final AtomicInteger scheduled = new AtomicInteger();

    /**
     * What the main thread threw to its uncaught-exception handler (which ends the app on a
     * device), such as an error in a store call's callback.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startStore() {
        RxJavaHooks.setOnScheduleAction(action -> {
            scheduled.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    scheduled.decrementAndGet();
                }
            };
        });
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        store = StoreServer.start(Integer.getInteger("store.port", 18080));
        store.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        forgetFileProviderRoots();
        // what the splash screen does before any other screen opens
        TeleApplication.saveLanguage("en");
    }

    /**
     * FileProvider keeps the folders it resolved for the app in a static map, which outlives the
     * test; each test has folders of its own (as a fresh install has), so the map starts empty.
     */
    private static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Lets the calls of this test answer here, so that none lands in the next test.
     */
    @After
    public void drainCalls() {
        awaitStore();
        RxJavaHooks.setOnScheduleAction(null);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    /**
     * Waits until every store call started so far has answered and its result has been handled
     * on the main thread (for screens that load several things at once and show no sign of each).
     */
    protected void awaitStore() {
        idleUntil(() -> scheduled.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through the app's own service and interceptor, which keep the token.
     */
    protected User signIn(String username, String password) {
        WebServiceResult<User> result = ServiceFactory.getService(UserService.class)
                .login(username, password, null, null, null).toBlocking().first();
        assertEquals("000", result.getMeta().getCode());
        return result.getResponse();
    }

    /**
     * Runs the main looper until the condition holds, giving the io threads time to answer.
     */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /**
     * Moves the main looper's clock on, running what was posted for that time.
     */
    protected void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), activityClass);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * The next activity that the given one started, which must be of the given class, launched.
     */
    protected <T extends Activity> T follow(Activity from, Class<T> activityClass) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return launch(activityClass, next);
    }

    protected void type(TextView field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    protected void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The view of a list row, scrolled to and bound.
     */
    protected View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /**
     * Whether any progress dialog shows.
     */
    protected static boolean busy() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * Whether the latest dialog is a progress dialog and shows.
     */
    protected boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /**
     * The text of the message that the latest dialog shows (the app's dialog_layout).
     */
    protected String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        TextView info = dialog.findViewById(R.id.tvinfo);
        return info == null ? null : info.getText().toString();
    }

    /**
     * The last code that the store "e-mailed" to the address.
     */
    protected String mailedCode(String email) {
        List<String> log = StoreServer.mailLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains(email)) {
                String line = log.get(i).trim();
                return line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        fail("no mail to " + email);
        return null;
    }
}
