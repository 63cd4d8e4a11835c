package onepic.manywords;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Singleton over one SharedPreferences file; every getter returns a fixed default when its key was
 * never written.
 */
public class AppPreferences {
    public static final String APP_PREFERENCES = "mysettings";
    public static final String USER_HINT_COUNT = "user_hint_count";
    public static final String USER_SCORE = "user_score";
    public static final String ADS_STATE = "ads_state";
    public static final int ADS_STATE_ENABLE = 1;
    public static final int ADS_STATE_DISABLE = 2;
    public static final String COUNT_LEVEL_BETWEEN_ADS = "count_level_between_ads";
    public static final String IS_PREMIUM = "is_premium";
    public static final String IN_APP_PREMIUM = "premium";
    public static final String PRIVACY_POLICE_STATE = "privacy_police_state";
    public static final String IS_SHOW_INTERSTITIAL_TODAY = "is_show_int_today";
    public static final String IS_SEND_RATE = "is_send_rate";
    public static final String LAST_GAME_LEVEL = "last_game_level";
    public static final String APP_VERSION = "appVersion";
    public static final String LANGUAGE = "language";
    public static final String EEA_LOCATION = "eea_location";
    public static final int LANGUAGE_RU = 1;
    public static final int LANGUAGE_EN = 2;
    public static final int IS_EEA_LOCATION = 1;
    public static final int IS_NOT_EEA_LOCATION = 2;
    public static final int UNKNOWN_LOCATION = 0;
    public static final int CURRENT_VERSION = 16;
    public static final int APP_UPDATE = 120000;
    public static final int APP_NEW = 120001;
    public static final int APP_CURRENT = 120002;

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static AppPreferences instance = new AppPreferences();
    /**
     * Both handles are cached from the first Context passed in and reused for every later call,
     * whatever Context those calls pass.
     */
    SharedPreferences mSettings;
    SharedPreferences.Editor editor;

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    private String getStrSettings(Context context, final String preferences, String defaultValue) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getString(preferences, defaultValue);
    }

    private int getSettings(Context context, final String preferences, int defaultValue) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getInt(preferences, defaultValue);
    }

    /**
     * One cached editor serves every write; apply() updates the in-memory values at once and
     * writes to disk in the background.
     */
    private void setSettings(Context context, final String preferences, String setValue) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (editor == null)
            editor = mSettings.edit();
        editor.putString(preferences, setValue);
        editor.apply();
    }

    private void setSettings(Context context, final String preferences, int setValue) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (editor == null)
            editor = mSettings.edit();
        editor.putInt(preferences, setValue);
        editor.apply();
    }

    public int getUserHintCount(Context context) {
        return getSettings(context, USER_HINT_COUNT, 3);
    }

    public void setUserHintCount(Context context, int count) {
        setSettings(context, USER_HINT_COUNT, count);
    }

    public int getUserScore(Context context) {
        return getSettings(context, USER_SCORE, 0);
    }

    /**
     * Read-modify-write on the stored total, which starts at 0; e.g. 10 stored plus 5 stores 15.
     * Negative scores lower it, and the int sum can overflow.
     */
    public void addUserScore(Context context, int scores) {
        setSettings(context, USER_SCORE, getUserScore(context) + scores);
    }

    public void setAdsState(Context context, int state) {
        setSettings(context, ADS_STATE, state);
    }

    public int getAdsState(Context context) {
        return getSettings(context, ADS_STATE, ADS_STATE_ENABLE);
    }

    /**
     * Stored as 1 or 0; isPremium treats any value other than 1 as false.
     */
    public void setIsPremium(Context context, boolean bool) {
        int set = bool ? 1 : 0;
        setSettings(context, IS_PREMIUM, set);
    }

    public boolean isPremium(Context context) {
        return getSettings(context, IS_PREMIUM, 0) == 1;
    }

    /**
     * Stores today's date as text. The month name follows the default locale, so a later read only
     * matches under the same locale.
     */
    public void setIsShowInterstitialToday(Context context) {
        setSettings(context, IS_SHOW_INTERSTITIAL_TODAY, formatToday());
    }

    /**
     * Plain string equality with today's formatted date; a stored date from any other day reads as
     * false.
     */
    public boolean isShowInterstitialToday(Context context) {
        return getStrSettings(context, IS_SHOW_INTERSTITIAL_TODAY, "").equals(formatToday());
    }

    /**
     * Writing yesterday's date makes isShowInterstitialToday false until
     * setIsShowInterstitialToday runs again.
     */
    public void resetShowInterstitialToday(Context context) {
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        setSettings(context, IS_SHOW_INTERSTITIAL_TODAY, df.format(yesterday()));
    }

    public String formatToday() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        return df.format(c.getTime());
    }

    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * Counter cycles 1, 2, 3, 1, ...; from the unset value 0 the first call stores 1.
     */
    public void upCountLevelBetweenAds(Context context) {
        int nowCount = getSettings(context, COUNT_LEVEL_BETWEEN_ADS, 0);
        if (nowCount == 3) {
            setSettings(context, COUNT_LEVEL_BETWEEN_ADS, 1);
        } else {
            setSettings(context, COUNT_LEVEL_BETWEEN_ADS, nowCount + 1);
        }
    }

    /**
     * True only while the counter is 2, i.e. after the 2nd, 5th, 8th ... call to
     * upCountLevelBetweenAds.
     */
    public boolean isShowAdsByCountLevel(Context context) {
        return getSettings(context, COUNT_LEVEL_BETWEEN_ADS, 0) == 2;
    }

    public void setSendRate(Context context, boolean bool) {
        setSettings(context, IS_SEND_RATE, bool ? 1 : 0);
    }

    public boolean isSendRate(Context context) {
        return getSettings(context, IS_SEND_RATE, 0) == 1;
    }

    public void setLastGameLevel(Context context, int lastPosition) {
        setSettings(context, LAST_GAME_LEVEL, lastPosition);
    }

    public int getLastGameLevel(Context context) {
        return getSettings(context, LAST_GAME_LEVEL, 1);
    }

    public int getAppVersion(Context context) {
        return getSettings(context, APP_VERSION, 0);
    }

    public void setAppVersion(Context context, int appVer) {
        setSettings(context, APP_VERSION, appVer);
    }

    public int getLanguage(Context context) {
        return getSettings(context, LANGUAGE, LANGUAGE_RU);
    }

    public void setLanguage(Context context, int lang) {
        setSettings(context, LANGUAGE, lang);
    }

    /**
     * true stores IS_EEA_LOCATION, false stores IS_NOT_EEA_LOCATION; UNKNOWN_LOCATION is returned
     * only while never set.
     */
    public void setIsEeaLocation(Context context, boolean bool) {
        setSettings(context, EEA_LOCATION, bool ? IS_EEA_LOCATION : IS_NOT_EEA_LOCATION);
    }

    public int getEeaLocation(Context context) {
        return getSettings(context, EEA_LOCATION, UNKNOWN_LOCATION);
    }

    public void setPrivacyPoliceStateAccept(Context context) {
        setSettings(context, PRIVACY_POLICE_STATE, 1);
    }

    /**
     * Only acceptance is ever written here, so once true it stays true.
     */
    public boolean isPrivacyPoliceAccept(Context context) {
        return getSettings(context, PRIVACY_POLICE_STATE, 0) == 1;
    }
}
