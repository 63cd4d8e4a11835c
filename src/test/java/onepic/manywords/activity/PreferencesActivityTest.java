/*
 * Robolectric tests of the settings screen's rows. They cover remove-ads opening the premium
 * screen, feedback and error mails sent through a chooser, and the rating dialog that mails a low
 * rating and opens the store for a high one. They also check that the remove-ads row is hidden
 * when the player is premium or ads are off.
 */
package onepic.manywords.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import onepic.manywords.AppHarness;
import onepic.manywords.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PreferencesActivityTest extends AppHarness {
    private PreferencesActivity prefs;

    /**
     * Clicks a row, idles, and returns the next activity started, or null when the click only
     * opened a dialog.
     */
    private Intent click(int row) {
        prefs.findViewById(row).performClick();
        idle();
        return shadowOf(prefs).getNextStartedActivity();
    }

    /**
     * Unwraps a chooser and checks that it holds a SENDTO mail intent to the feedback address.
     */
    private static Intent mail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent in = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, in.getAction());
        assertEquals(Uri.fromParts("mailto", "feedback@mail.example", null), in.getData());
        return in;
    }

    private Intent rate(int stars) {
        click(R.id.llRateApp);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) d.findViewById(R.id.rbRateApp)).setRating(stars);
        d.findViewById(R.id.btnRate).performClick();
        return shadowOf(prefs).getNextStartedActivity();
    }

    private int removeAdsVisibility() {
        return start(PreferencesActivity.class).findViewById(R.id.llRemoveAds).getVisibility();
    }

    @Test
    public void rowsOpenPremiumAndMailTheAuthor() {
        prefs = start(PreferencesActivity.class);
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.llRemoveAds).getVisibility());
        assertEquals(PremiumPay.class.getName(), click(R.id.llRemoveAds).getComponent().getClassName());
        mail(click(R.id.llSendAuthor));
        // Sending an error first asks for confirmation in a support-library AlertDialog, which is
        // read through ShadowDialog and cast to the support-library type.
        assertNull(click(R.id.llSendError));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        mail(shadowOf(prefs).getNextStartedActivity());
    }

    @Test
    public void rateMailsUpToThreeStarsAndOpensStoreFromFour() {
        prefs = start(PreferencesActivity.class);
        // A rating of 3 mails the author, with 3 formatted into the subject; a rating of 4 opens
        // the store page.
        assertEquals(prefs.getString(R.string.mail_rate_subj, 3),
                mail(rate(3)).getStringExtra(Intent.EXTRA_SUBJECT));
        Intent store = rate(4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=onepic.manywords", store.getDataString());
    }

    @Test
    public void rateOpensWebLinkWhenNoStoreApp() {
        String web = "https://play.google.com/store/apps/details?id=onepic.manywords";
        browserOnly(web);
        prefs = start(PreferencesActivity.class);
        assertEquals(web, rate(5).getDataString());
    }

    @Test
    public void removeAdsHiddenWhenPremiumOrAdsOff() {
        // Each check starts a new screen, so the changed preferences apply.
        pref.setAdsState(app, 2);
        assertEquals(View.GONE, removeAdsVisibility());
        pref.setAdsState(app, 1);
        pref.setIsPremium(app, true);
        assertEquals(View.GONE, removeAdsVisibility());
    }
}
