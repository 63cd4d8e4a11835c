/*
 * Sells the premium item through Play's in-app billing service. onCreate binds to the service, and
 * its connection callbacks keep mService set only while it is connected. The buy button asks the
 * service for a buy intent and launches it for a result. onActivityResult matches
 * REQUEST_BUY_PREMIUM, grants the purchase in AppPreferences and closes the screen. A failure on
 * either path shows the same error dialog, and onDestroy unbinds.
 */
package onepic.manywords.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;

/**
 * Premium screen: buys AppPreferences.IN_APP_PREMIUM through Play billing. A purchase grants
 * premium, 100 more hints and turns ads off, as MenuActivity.checkInApp does for a restored one.
 */
public class PremiumPay extends BaseActivity {

    public static final int REQUEST_BUY_PREMIUM = 1001;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect; buyPremium reads it,
     * so a tap before the bind completes shows the error.
     */
    IInAppBillingService mService;
    Context context;
    AppPreferences appPref = AppPreferences.getInstance();

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.premium_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous and targets Play's package explicitly, so mService stays null
        // until the connection callback fires.
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        findViewById(R.id.btnBuyPremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPremium();
            }
        });
    }

    private void buyPremium() {
        try {
            if (mService != null) {
                // Billing API version 3, item type "inapp" and an empty developer payload.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                        AppPreferences.IN_APP_PREMIUM, "inapp", "");
                // A response code of 0 means Play returned a buy intent; any other code falls
                // through to showError.
                if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            REQUEST_BUY_PREMIUM, new Intent(), 0, 0, 0);
                    // Only this return skips the error dialog; no service, a nonzero code or
                    // either exception all reach showError below.
                    return;
                }
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        showError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BUY_PREMIUM) {
            return;
        }
        // Success needs RESULT_OK, a data intent and response code 0; an absent RESPONSE_CODE
        // extra reads as 0.
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
            appPref.setIsPremium(context, true);
            // Adds to the stored count, so 3 hints become 103.
            appPref.setUserHintCount(context, appPref.getUserHintCount(context) + 100);
            appPref.setAdsState(context, 2);
            finish();
        } else {
            showError();
        }
    }

    private void showError() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.premium_error)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
}
