package onepic.manywords.activity;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import onepic.manywords.AppHarness;
import onepic.manywords.AppPreferences;
import onepic.manywords.R;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppHarness {
    private static final String PAGE = "file:///android_asset/privacy_policy_";

    /**
     * Robolectric keeps the latest shown AlertDialog, so after an action this returns the dialog
     * that action opened, or null if none was shown.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String page(AlertDialog d) {
        return shadowOf((WebView) d.findViewById(R.id.wvPrivacy)).getLastLoadedUrl();
    }

    /**
     * Idles after the click so that work posted by the button's handler has run before the caller
     * checks the result.
     */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int visibility(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Accepts the policy first, so the menu opens without the blocking dialog.
     */
    private MenuActivity menu() {
        pref.setPrivacyPoliceStateAccept(app);
        return start(MenuActivity.class);
    }

    @Test
    public void privacyPolicyAcceptOrExitThenLinkShowsItWithOk() {
        MenuActivity m = start(MenuActivity.class);
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(PAGE + "en.html", page(d));
        d.findViewById(R.id.tvLangPrivacy).performClick();
        assertEquals(PAGE + "ru.html", page(d));
        // Declining closes the menu and leaves the policy unaccepted, so the next start shows the
        // dialog again.
        press(d, BUTTON_NEGATIVE);
        assertTrue(m.isFinishing());
        assertFalse(pref.isPrivacyPoliceAccept(app));

        m = start(MenuActivity.class);
        press(dialog(), BUTTON_POSITIVE);
        assertTrue(pref.isPrivacyPoliceAccept(app));
        // When reopened from the menu, the policy is read-only: there is no decline button, and OK
        // leaves the menu open.
        click(m, R.id.tvPrivacyPolice);
        d = dialog();
        assertTrue(d.isShowing());
        assertEquals(PAGE + "en.html", page(d));
        assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
        assertEquals("OK", d.getButton(BUTTON_POSITIVE).getText().toString());
        press(d, BUTTON_POSITIVE);
        assertFalse(m.isFinishing());
    }

    @Test
    public void playAfterInterstitialOnceADaySettingsOurAppsPremiumTitle() {
        MenuActivity m = menu();
        assertEquals(View.GONE, visibility(m, R.id.tvPremiumTitle));
        click(m, R.id.btnPlay);
        assertNull(nextStarted(m));
        assertTrue(pref.isShowInterstitialToday(app));
        idle();
        assertEquals(LevelActivity.class.getName(), nextStarted(m));
        click(m, R.id.btnSettings);
        assertEquals(PreferencesActivity.class.getName(), nextStarted(m));
        click(m, R.id.btnOurApps);
        assertEquals(OurApps.class.getName(), nextStarted(m));

        m = start(MenuActivity.class);
        click(m, R.id.btnPlay);
        assertEquals(LevelActivity.class.getName(), nextStarted(m));

        // The flag is reset first, so its staying false proves that a premium player saw no ad.
        pref.resetShowInterstitialToday(app);
        pref.setIsPremium(app, true);
        m = start(MenuActivity.class);
        assertEquals(View.VISIBLE, visibility(m, R.id.tvPremiumTitle));
        click(m, R.id.btnPlay);
        assertEquals(LevelActivity.class.getName(), nextStarted(m));
        assertFalse(pref.isShowInterstitialToday(app));
    }

    @Test
    public void ownedPremiumIsRestoredAtMenuStartUnpaidChangesNothing() {
        MenuActivity m = menu();
        assertFalse(pref.isPremium(app));
        assertEquals(3, pref.getUserHintCount(app));
        assertEquals(1, pref.getAdsState(app));
        assertEquals(View.GONE, visibility(m, R.id.tvPremiumTitle));

        // Menu start restores owned premium: hints go from 3 to 103 and ads are disabled.
        billing.addOwnedItem("premium");
        m = start(MenuActivity.class);
        assertTrue(pref.isPremium(app));
        assertEquals(103, pref.getUserHintCount(app));
        assertEquals(AppPreferences.ADS_STATE_DISABLE, pref.getAdsState(app));
        assertEquals(View.VISIBLE, visibility(m, R.id.tvPremiumTitle));
    }

    private static void pickAdFree() {
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if ("Ad-free".equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void eeaUserWithUnknownConsentGetsFormAdFreeOpensPremium() {
        MenuActivity m = menu();
        assertNull(dialog());
        assertEquals(AppPreferences.IS_NOT_EEA_LOCATION, pref.getEeaLocation(app));
        assertEquals(View.GONE, visibility(start(PreferencesActivity.class), R.id.llGDPR));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            m = start(MenuActivity.class);
            assertTrue(dialog().isShowing());
            assertEquals(AppPreferences.IS_EEA_LOCATION, pref.getEeaLocation(app));
            pickAdFree();
            assertEquals(PremiumPay.class.getName(), nextStarted(m));

            PreferencesActivity p = start(PreferencesActivity.class);
            assertEquals(View.VISIBLE, visibility(p, R.id.llGDPR));
            click(p, R.id.llGDPR);
            // The consent status answer is posted to the main looper, so the form appears only
            // after idle.
            idle();
            pickAdFree();
            assertEquals(PremiumPay.class.getName(), nextStarted(p));

            pref.setIsPremium(app, true);
            assertEquals(View.GONE, visibility(start(PreferencesActivity.class), R.id.llGDPR));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
