/*
 * Gives every Robolectric test the application, the AppPreferences singleton and a billing service
 * that answers bindService for Play's bind intent. Its helpers start activities through their full
 * setup, drain the main looper, pop the next started activity and limit which activity can resolve
 * a URL. After each test the DatabaseHelper instance is closed and dropped, and the preference
 * caches are emptied.
 */
package onepic.manywords;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as the app starts (MyApplication from the manifest, the billing stand-in
 * behind Play's bind intent) and clears the app's singletons afterwards, since one JVM runs many
 * apps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    /**
     * A new instance per test object; PremiumPay's bindService with the same action and package
     * connects to it.
     */
    protected final UnpaidBillingService billing = new UnpaidBillingService();
    protected final AppPreferences pref = AppPreferences.getInstance();

    @Before
    public void bindBilling() {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), billing);
    }

    @After
    public void resetSingletons() throws Exception {
        // Reads the private static instance by reflection, closes it when it is open and sets it
        // to null, so the next getInstance opens the database for the next test's application.
        Field db = DatabaseHelper.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((DatabaseHelper) db.get(null)).close();
        }
        db.set(null, null);
        pref.mSettings = null;
        pref.editor = null;
    }

    /** Leaves a browser for {@code url} as the only activity that can be started. */
    protected void browserOnly(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // With checking on, a started intent that no activity resolves throws
        // ActivityNotFoundException, so only the registered browser can open.
        shadowOf(app).checkActivities(true);
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the looper's clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The component of the next activity that {@code activity} started, or null. */
    protected static String nextStarted(Activity activity) {
        // Each call removes the intent from the queue, so a second call returns the activity
        // started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null
                ? null : intent.getComponent().getClassName();
    }
}
