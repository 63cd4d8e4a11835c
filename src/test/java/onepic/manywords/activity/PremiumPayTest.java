package onepic.manywords.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import onepic.manywords.AppHarness;
import onepic.manywords.R;

import static org.junit.Assert.*;

public class PremiumPayTest extends AppHarness {

    /**
     * Dismisses the dialog at the end, so a second call can't pass on a dialog left showing by the
     * first.
     */
    private void assertRefused(PremiumPay pay) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(pay.getString(R.string.premium_error),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertFalse(pref.isPremium(app));
        assertEquals(3, pref.getUserHintCount(app));
        assertEquals(1, pref.getAdsState(app));
        d.dismiss();
    }

    /**
     * Builds result data in the form billing returns it; in these tests, code 0 is treated as
     * success and code 1 as failure.
     */
    private static Intent response(int code) {
        return new Intent().putExtra("RESPONSE_CODE", code);
    }

    @Test
    public void billingRefusalShowsErrorAndGrantsNothing() {
        PremiumPay pay = start(PremiumPay.class);
        pay.findViewById(R.id.btnBuyPremium).performClick();
        idle();
        assertRefused(pay);
    }

    @Test
    public void purchaseGrantsPremiumHintsAndAdsOff() {
        PremiumPay pay = start(PremiumPay.class);
        pay.onActivityResult(PremiumPay.REQUEST_BUY_PREMIUM, Activity.RESULT_OK, response(0));
        assertTrue(pref.isPremium(app));
        assertEquals(103, pref.getUserHintCount(app));
        assertEquals(2, pref.getAdsState(app));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cancelledOrFailedPurchaseGrantsNothing() {
        PremiumPay pay = start(PremiumPay.class);
        pay.onActivityResult(PremiumPay.REQUEST_BUY_PREMIUM, Activity.RESULT_CANCELED, null);
        assertRefused(pay);
        pay.onActivityResult(PremiumPay.REQUEST_BUY_PREMIUM, Activity.RESULT_OK, response(1));
        assertRefused(pay);
        assertFalse(pay.isFinishing());
    }
}
