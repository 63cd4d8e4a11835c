/*
 * Builds the settings screen from a set of clickable rows. initViews looks up the rows and their
 * labels, applies the bundled fonts, and may reveal the consent row. setParam then decides whether
 * the remove-ads row shows and attaches a click handler to each row. The handlers open PremiumPay,
 * compose a feedback email, show a star-rating dialog, run the consent-form flow, or confirm
 * before composing a bug report. The consent form and the rating dialog are kept in fields so that
 * their own callbacks can reach them later.
 */
package onepic.manywords.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;

public class PreferencesActivity extends BaseActivity {

    /**
     * The shared preferences instance that is read for the ad state, the premium flag and the
     * stored EEA location.
     */
    private AppPreferences appPref = AppPreferences.getInstance();
    private LinearLayout llRemoveAds, llSendAuthor, llRateApp, llGDPR, llSendError;
    private Typeface typefaceBold, typefaceMedium;
    private Context context;
    /**
     * Kept in a field so the rate button's listener, which is created before the dialog exists,
     * can cancel the dialog after sending the user elsewhere.
     */
    private Dialog dialogRate;
    private TextView tvSetTitle, tvSetAds, tvSetSendAuthor, tvSetRateApp, tvSendError, tvGDPRSettings;
    /**
     * Kept in a field because the form's own listener calls show on it once loading ends, and the
     * listener is created inside the builder chain before any local would be assigned.
     */
    private ConsentForm form;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context serves preference reads and the consent lookup. Dialogs, the
        // consent form and started activities use the activity instead.
        context = getApplicationContext();

        initViews();
        // setParam sets listeners and visibility on views that initViews looks up, so initViews
        // must run first.
        setParam();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.pref_layout;
    }

    private void setParam() {
        // The remove-ads row is hidden once ads are disabled or the user is premium; otherwise
        // it is shown and opens PremiumPay.
        if (appPref.getAdsState(context) == AppPreferences.ADS_STATE_DISABLE || appPref.isPremium(context)) {
            llRemoveAds.setVisibility(View.GONE);
        }
        else {
            llRemoveAds.setVisibility(View.VISIBLE);
        }

        llRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferencesActivity.this, PremiumPay.class));
            }
        });

        llSendAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] TO = {"feedback@mail.example"};
                // ACTION_SENDTO with a mailto URI narrows the handlers to email apps. The same
                // address also goes into EXTRA_EMAIL for apps that read it from there.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_offer_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_offer_text));

                // createChooser makes the user pick the mail app each time, using the mail_send
                // string as the prompt.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.mail_send)));
            }
        });

        llRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRateDialog();
            }
        });

        llGDPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGDPRSettings();
            }
        });

        llSendError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogSendError();
            }
        });
    }

    private void openDialogSendError() {
        // The email composer opens only from the positive button. The negative button has a null
        // listener, so it simply dismisses the dialog.
        new android.support.v7.app.AlertDialog.Builder(this)
            .setTitle(R.string.find_bug_title)
            .setMessage(R.string.bug_found_info_new)
            .setPositiveButton( R.string.write_mail, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String[] TO = {"feedback@mail.example"};
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "feedback@mail.example", null));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_bug_subject));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_bug_text));

                    startActivity(Intent.createChooser(emailIntent, getString(R.string.mail_send)));
                }
            })
            .setNegativeButton( R.string.cancel, null )
            .create()
            .show();
    }

    private void openGDPRSettings() {
        // The flow has two asynchronous stages. First the consent status is fetched for the listed
        // publisher IDs. Only when that succeeds is the form built and loaded, and it is shown
        // once loading reports back.
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                URL privacyUrl = null;
                try {
                    privacyUrl = new URL("http://www.app-site.example/privacy_policy.html");
                } catch (MalformedURLException e) {
                    // Handle errors.
                    e.printStackTrace();
                }

                // The form needs the activity rather than the application context because it is
                // shown over this screen. It offers personalized, non-personalized and ad-free
                // choices.
                form = new ConsentForm.Builder(PreferencesActivity.this, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                            }

                            @Override
                            public void onConsentFormClosed( ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Choosing ad-free leads to PremiumPay. The other choices need no
                                // action here.
                                if (userPrefersAdFree) {
                                    startActivity(new Intent(PreferencesActivity.this, PremiumPay.class));
                                }
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .withAdFreeOption()
                        .build();

                // load returns before the form is ready. Showing it happens only in
                // onConsentFormLoaded, never right after this call.
                form.load();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    private void initViews() {
        typefaceBold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
        typefaceMedium = Typeface.createFromAsset(getAssets(),"Roboto-Medium.ttf");

        llRemoveAds = findViewById(R.id.llRemoveAds);
        llSendAuthor = findViewById(R.id.llSendAuthor);
        llRateApp = findViewById(R.id.llRateApp);
        llGDPR = findViewById(R.id.llGDPR);
        llSendError = findViewById(R.id.llSendError);
        tvSetTitle = findViewById(R.id.tvSetTitle);
        tvSetAds = findViewById(R.id.tvSetAds);
        tvSetSendAuthor = findViewById(R.id.tvSetSendAuthor);
        tvSetRateApp = findViewById(R.id.tvSetRateApp);
        tvSendError  = findViewById(R.id.tvSendError);
        tvGDPRSettings  = findViewById(R.id.tvGDPRSettings);

        tvSetTitle.setTypeface(typefaceBold);
        tvSetAds.setTypeface(typefaceMedium);
        tvSetSendAuthor.setTypeface(typefaceMedium);
        tvSetRateApp.setTypeface(typefaceMedium);
        tvSendError.setTypeface(typefaceMedium);
        tvGDPRSettings.setTypeface(typefaceMedium);

        // The consent row is made visible only for non-premium users whose stored EEA location is
        // IS_EEA_LOCATION; otherwise it keeps the layout's own visibility.
        if (!isPremium() && appPref.getEeaLocation(context) == AppPreferences.IS_EEA_LOCATION) {
            llGDPR.setVisibility(View.VISIBLE);
        }
    }

    private void openRateDialog() {
        android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(this);
        // A one-element array lets both anonymous listeners below read and change the same rating
        // while the captured variable stays final. A value of 0 means no rating has been chosen.
        final int[] rateNow = {0};
        View view = getLayoutInflater().inflate(R.layout.rate_app, null);
        RatingBar rbRateApp = view.findViewById(R.id.rbRateApp);
        // A step size of 1 keeps ratings whole, so the int cast in the listener loses nothing; for
        // example, 3.0 becomes 3.
        rbRateApp.setStepSize(1);
        // The cast assumes the progress drawable is a LayerDrawable with at least three layers.
        // Layer 0 gets one tint, and layers 1 and 2 share another, all with SRC_ATOP.
        LayerDrawable stars = (LayerDrawable) rbRateApp.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.parseColor("#4d4d4d"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#45b5c4"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(Color.parseColor("#45b5c4"), PorterDuff.Mode.SRC_ATOP);

        final Button btnRate = view.findViewById(R.id.btnRate);
        // The button stays hidden until the rating listener sees a rating above 0.
        btnRate.setVisibility(View.GONE);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a rating of 0 the click does nothing, and the dialog stays open.
                if (rateNow[0] != 0) {
                    // Ratings 1 to 3 compose an email whose subject is filled from mail_rate_subj;
                    // a rating of 2 puts 2 into its placeholder. A rating of 4 or more opens the
                    // app's store page instead.
                    if (rateNow[0] < 4) {
                        String[] TO = {"feedback@mail.example"};
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "feedback@mail.example", null));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                String.format(getString(R.string.mail_rate_subj), rateNow[0]));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_rate_text));

                        startActivity(Intent.createChooser(emailIntent, getString(R.string.mail_send)));
                        dialogRate.cancel();
                    } else {
                        String appPackageName = getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        // NO_HISTORY keeps the store screen out of the back stack once the user
                        // leaves it. NEW_DOCUMENT together with MULTIPLE_TASK opens it in a
                        // separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            // If no app handles the market scheme, the same store page opens
                            // through its web address instead.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialogRate.cancel();
                    }
                }
            }
        });

        rbRateApp.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The listener tracks every change, so lowering the rating to 0 resets the stored
                // value and hides the button again.
                rateNow[0] = (int) rating;
                if (rating > 0) {
                    btnRate.setVisibility(View.VISIBLE);
                } else {
                    btnRate.setVisibility(View.GONE);
                }
            }
        });

        build.setView(view);
        // The field is assigned before show, so it already holds this dialog when the button's
        // listener cancels it.
        dialogRate = build.create();
        dialogRate.show();
    }
}
