/*
 * At process start, gets the shared DatabaseHelper, opens a readable database through it, then
 * calls resetShowInterstitialToday with the application context.
 */
package onepic.manywords;

import android.app.Application;

/**
 * Base class for maintaining global application state
 */
public class MyApplication extends Application {

    AppPreferences appPreferences = AppPreferences.getInstance();
    DatabaseHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        dbHelper.getReadableDatabase();
        appPreferences.resetShowInterstitialToday(getApplicationContext());
    }
}
