/*
 * Common parent for the screens. Each subclass returns its layout id, which onCreate sets as the
 * content view before hiding any support action bar. Subclasses also get helpers for the tablet
 * resource flag, the premium and ads state read from AppPreferences, and the ad request from
 * AdsHelper.
 */
package onepic.manywords.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;
import onepic.manywords.ads_helper.AdsHelper;

public abstract class BaseActivity extends AppCompatActivity {

    AppPreferences appPref = AppPreferences.getInstance();

    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        //Hide action bar on all activities
        if (getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
    }

    public boolean isTablet(){
        return getResources().getBoolean(R.bool.isTablet);
    }

    public boolean isPremium(){
        return appPref.isPremium(getApplicationContext());
    }

    public boolean isShowAds(){
        // Any stored state other than ADS_STATE_ENABLE counts as ads off.
        return appPref.getAdsState(getApplicationContext()) == AppPreferences.ADS_STATE_ENABLE;
    }

    public AdRequest getAdRequestWithTestDevices(){
       return AdsHelper.getAdRequestWithTestHash();
    }

}
