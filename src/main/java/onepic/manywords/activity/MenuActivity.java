/*
 * Main menu screen. onCreate starts the ads SDK, wires the buttons and runs one-time data updates
 * keyed on a stored app version. For non-premium users it also requests ad consent and binds the
 * Play billing service, whose connection callback reads owned purchases and grants premium. When
 * the user is not premium, ads are on and no interstitial was shown today, it loads an
 * interstitial and hides the buttons for three seconds; Play then shows the ad and opens
 * LevelActivity once it closes, or opens LevelActivity directly. Until the privacy policy is
 * accepted, a blocking dialog is shown at start.
 */
package onepic.manywords.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import onepic.manywords.AppPreferences;
import onepic.manywords.DatabaseHelper;
import onepic.manywords.R;
import onepic.manywords.ads_helper.AdsPubIDs;

public class MenuActivity extends BaseActivity {

    /**
     * Null until the billing service connects, and null again after it disconnects.
     */
    IInAppBillingService mService;
    Context context;
    Bundle ownedItems;
    DatabaseHelper dbHelper;
    private Button btnPlay, btnSettings, btnOurApps;
    private ProgressBar pbPreLoadMenu;
    private TextView tvPrivacyPolice;
    AppPreferences appPref = AppPreferences.getInstance();

    /**
     * The {@link InterstitialAd} for this app.
     */
    private InterstitialAd mInterstitialAd;

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Once bound, wraps the binder in the billing interface and immediately checks owned
     * purchases.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            checkInApp();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    TextView tvPremiumTitle;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = MenuActivity.this.getApplicationContext();

        // Starts the ads SDK before initInterstitial and loadInterstitial below use it.
        MobileAds.initialize(this, AdsPubIDs.PUB_ID_APPLICATION);
        initViews();
        dbHelper = DatabaseHelper.getInstance(context);
        // Runs before the premium checks below because it can clear the premium flag, which they
        // then read.
        bagEdit();

        // Premium users neither see the consent request nor bind billing, so checkInApp never runs
        // for them.
        if(!isPremium()){
            setConsentInformation();
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Restricting the intent to the Play Store package makes it explicit, which
            // bindService requires for service intents on Android 5.0 and later.
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Created for every user so the Play button can always call isLoaded without a null check.
        initInterstitial();

        if (!isPremium() && isShowAds() && !appPref.isShowInterstitialToday(context)){
            loadInterstitial();
            // Hides the menu for 3000 ms while the ad loads, then shows it again whether or not
            // the ad arrived; hidden buttons cannot be clicked in the meantime.
            pbPreLoadMenu.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnSettings.setVisibility(View.GONE);
            btnOurApps.setVisibility(View.GONE);
            tvPrivacyPolice.setVisibility(View.GONE);
            // The Handler is created on the main thread, so the delayed runnable also runs there
            // and may change views.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pbPreLoadMenu.setVisibility(View.GONE);
                    btnPlay.setVisibility(View.VISIBLE);
                    btnSettings.setVisibility(View.VISIBLE);
                    btnOurApps.setVisibility(View.VISIBLE);
                    tvPrivacyPolice.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }else{
            pbPreLoadMenu.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            btnSettings.setVisibility(View.VISIBLE);
            btnOurApps.setVisibility(View.VISIBLE);
            tvPrivacyPolice.setVisibility(View.VISIBLE);
        }

        // Any launch before acceptance shows the blocking version of the dialog.
        if (!appPref.isPrivacyPoliceAccept(context)){
            showPrivacyPolicy(false);
        }
    }

    /**
     * With isPrivacy true the dialog only informs and closes with OK; with false it cannot be
     * cancelled, Accept stores the acceptance and Exit finishes the activity.
     */
    private void showPrivacyPolicy(boolean isPrivacy) {
        View v = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        final WebView wvPrivacy = v.findViewById(R.id.wvPrivacy);
        final TextView tvLangPrivacy = v.findViewById(R.id.tvLangPrivacy);

        String lang = Locale.getDefault().getLanguage();
        // Devices set to Russian or one of the other listed language codes open the Russian text
        // first; every other language opens English.
        if (!lang.toLowerCase().equals("ru")&&
                !lang.toLowerCase().equals("ab")&&
                !lang.toLowerCase().equals("be")&&
                !lang.toLowerCase().equals("kk")&&
                !lang.toLowerCase().equals("ky")&&
                !lang.toLowerCase().equals("tg")&&
                !lang.toLowerCase().equals("uk")&&
                !lang.toLowerCase().equals("uz")) {
            loadPrivacyPolicy(wvPrivacy, "EN", tvLangPrivacy);
        }else{
            loadPrivacyPolicy(wvPrivacy, "RU", tvLangPrivacy);
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this).setView(v);
        if(isPrivacy){
            dialog.setPositiveButton(R.string.ok, null);
        }else{
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    appPref.setPrivacyPoliceStateAccept(context);
                }
            }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }

        dialog.create();
        dialog.show();
    }

    /**
     * Configures the WebView, loads the bundled page for lang and turns tvLangPrivacy into a
     * toggle: its label names the other language and a click reloads with it, so RU shows an EN
     * button and EN shows RU. An unmatched lang keeps the English page and leaves the label
     * unchanged.
     */
    private void loadPrivacyPolicy(final WebView wvPrivacy, String lang, final TextView tvLangPrivacy) {
        wvPrivacy.getSettings().setLoadWithOverviewMode(true);
        wvPrivacy.getSettings().setUseWideViewPort(true);
        wvPrivacy.getSettings().setJavaScriptEnabled(true);
        String newUA = "Mozilla/5.0 (Linux; Android 6.0; Android SDK built for x86 Build/MASTER; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/44.0.2403.119 Mobile Safari/537.36";
        wvPrivacy.getSettings().setUserAgentString(newUA);
        String siteUrl = "file:///android_asset/privacy_policy_en.html";
        switch (lang){
            case "RU":
                tvLangPrivacy.setText("EN");
                tvLangPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPrivacyPolicy(wvPrivacy, "EN", tvLangPrivacy);
                    }
                });
                siteUrl = "file:///android_asset/privacy_policy_ru.html";
                break;
            case "EN":
                tvLangPrivacy.setText("RU");
                tvLangPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPrivacyPolicy(wvPrivacy, "RU", tvLangPrivacy);
                    }
                });
                siteUrl = "file:///android_asset/privacy_policy_en.html";
                break;
        }
        wvPrivacy.loadUrl(siteUrl);
    }

    ConsentForm form;
    /**
     * Asks the consent SDK for the user's status. On success it stores whether the request comes
     * from the EEA or an unknown location. Only in that case, and only while the status is
     * UNKNOWN, it builds a form offering personalized, non-personalized and ad-free choices, shows
     * it once loaded, and opens PremiumPay if the user picks ad-free. A failed update leaves
     * everything unchanged.
     */
    private void setConsentInformation() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                boolean isEeaLocation = consentInformation.isRequestLocationInEeaOrUnknown();
                appPref.setIsEeaLocation(context, isEeaLocation);

                if (isEeaLocation && consentStatus == ConsentStatus.UNKNOWN) {
                    URL privacyUrl = null;
                    try {
                        privacyUrl = new URL("http://www.puzzle-studio.example/privacy_policy.html");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();

                    }
                    // Kept in a field so the listener can call show on it after loading finishes.
                    form = new ConsentForm.Builder(MenuActivity.this, privacyUrl)
                            .withListener(new ConsentFormListener() {
                                @Override
                                public void onConsentFormLoaded() {
                                    // Consent form loaded successfully.

                                    form.show();
                                }

                                @Override
                                public void onConsentFormOpened() {
                                    // Consent form was displayed.
                                }

                                @Override
                                public void onConsentFormClosed(
                                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                    // Consent form was closed.

                                    if(userPrefersAdFree) {
                                        startActivity(new Intent(MenuActivity.this, PremiumPay.class));
                                    }

                                }

                                @Override
                                public void onConsentFormError(String errorDescription) {
                                    // Consent form error.
                                }
                            })
                            .withPersonalizedAdsOption()
                            .withNonPersonalizedAdsOption()
                            .withAdFreeOption()
                            .build();
                    // Only starts loading; the form is shown from onConsentFormLoaded.
                    form.load();

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Applies data updates for users upgrading from older builds. Each branch needs a stored
     * version above 0 and below its threshold, so a stored 6 runs all three, a stored 10 runs only
     * the first, and a stored 0 runs none.
     */
    private void bagEdit(){
        if(appPref.getAppVersion(context) < 15 && appPref.getAppVersion(context) > 0){
            // 136 UPDATE EN
            dbHelper.updateBag136En();
        }

        if(appPref.getAppVersion(context) < 7 && appPref.getAppVersion(context) > 0){
            // 84 - UPDATE
            dbHelper.updateBag84();
        }

        if(appPref.getAppVersion(context) < 8 && appPref.getAppVersion(context) > 0){
            // Если версия приложения меньше 8 и премиум активирован и реклама показывается -
            // сбросить премиум
            if(isPremium() && isShowAds()){
                appPref.setIsPremium(context,false);
            }

        }
        // Written every time, so after one launch the stored value is 16 and none of the branches
        // above run again.
        appPref.setAppVersion(context, 16); // Обновлять версию полсле добавления ИЗМЕНЕНИЙ!
    }

    /**
     * After the ad is dismissed, the listener opens LevelActivity, continuing the Play click that
     * showed it.
     */
    private void initInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdsPubIDs.PUB_ID_INTERSTITIAL_MENU);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MenuActivity.this, LevelActivity.class));
                super.onAdClosed();
            }
        });
    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(getAdRequestWithTestDevices());
    }

    private void initViews() {

        btnPlay = findViewById(R.id.btnPlay);
        btnSettings = findViewById(R.id.btnSettings);
        btnOurApps = findViewById(R.id.btnOurApps);
        tvPrivacyPolice = findViewById(R.id.tvPrivacyPolice);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded ad is shown and marked as shown today in AppPreferences, and navigation
                // waits for onAdClosed; otherwise the level list opens at once.
                if (mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();
                    appPref.setIsShowInterstitialToday(context);

                } else {
                    startActivity(new Intent(MenuActivity.this, LevelActivity.class));
                }

            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, PreferencesActivity.class));
            }
        });

        btnOurApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, OurApps.class));
            }
        });

        tvPrivacyPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the accepted state shows the OK-only version once accepted and the
                // blocking version otherwise.
                showPrivacyPolicy(appPref.isPrivacyPoliceAccept(context));
            }
        });

        pbPreLoadMenu = findViewById(R.id.pbPreLoadMenu);

        // Проверка покупок
        tvPremiumTitle = findViewById(R.id.tvPremiumTitle);

        // Reflects the stored flag at startup; checkInApp can also show this title after purchases
        // are read.
        if(isPremium()){
            tvPremiumTitle.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Called only from onServiceConnected right after mService is set. Asks the billing service
     * (API version 3) for owned in-app items; a RESPONSE_CODE of 0 means success. Every entry in
     * the purchase data list sets premium, adds 100 hints and sets the ads state to 2, so two
     * entries add 200 hints in one call. A RemoteException is printed and leaves the stored state
     * as it was.
     */
    private void checkInApp(){

        try {
            ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                if(purchaseDataList!=null){

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String sku = ownedSkus.get(i);
                        // process success purchase
                        appPref.setIsPremium(context,true);
                        appPref.setUserHintCount(context,appPref.getUserHintCount(context) + 100);
                        appPref.setAdsState(context, 2);
                        // Service connection callbacks run on the main thread, so the view can be
                        // changed here.
                        tvPremiumTitle.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
