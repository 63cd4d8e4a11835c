/*
 * Describes one app for a list of apps: icon, name, rating, price label, install count text,
 * package ID, description and a new flag. The constructor fills every field from a fixed table
 * keyed by one of the int constants, reading localized strings such as the price and descriptions
 * from resources through the given Context, so the Context is used only during construction. After
 * that the getters just return the stored values, and there are no setters.
 */
package onepic.manywords.objects;

import android.content.Context;

import onepic.manywords.R;

public class ItemApp {

    /**
     * These constants select a table entry in the constructor; ONE_PIC_MANY_WORD has no case
     * there.
     */
    public static final int ONE_PIC_MANY_WORD = 0;
    public static final int FLASH_ON_CALL = 1;
    public static final int GEOREMINDER = 2;
    public static final int TWO_PIC_ONE_WORD = 3;
    public static final int LIVECAM_WALLPAPER = 4;
    public static final int BATTERY_BAR = 5;
    public static final int TEXT_CONVERTER = 6;

    private int iconId;
    private String nameApp;
    private float rating;
    private String price;
    private String counterLoadApp;
    private String packageId;
    private String description;

    private int appId;
    private boolean isNew = false;

    /**
     * For ONE_PIC_MANY_WORD or any id not listed below, no case matches, so only appId is set and
     * the rest keep their defaults: icon 0, rating 0, null strings and isNew false.
     */
    public ItemApp(Context context, int appId){
        this.appId = appId;

        switch(appId){
            case FLASH_ON_CALL:
                iconId = R.drawable.app_foc;
                // Some names come from string resources, while this one and the Georeminder name
                // are literal text that stays the same in every language.
                nameApp = "Flash on call";
                rating = 4.7f;
                // Every listed entry takes its price from the same app_free string resource.
                price = context.getString(R.string.app_free);
                // Install counts are fixed literal text, not numbers, so they are shown as written
                // and not localized.
                counterLoadApp = "10 млн+";
                packageId = "ru.evg.and.app.flashoncall";
                description = context.getString(R.string.app_foc_desc);
                break;

            case GEOREMINDER:
                iconId = R.drawable.app_georem;
                nameApp = "Georeminder";
                rating = 4.3f;
                price = context.getString(R.string.app_free);
                counterLoadApp = "50000+";
                packageId = "geo.reminder";
                description = context.getString(R.string.app_georem_desc);
                break;

            case TWO_PIC_ONE_WORD:
                iconId = R.drawable.app_twopic;
                nameApp = context.getString(R.string.app_name_twopic);
                rating = 4.6f;
                price = context.getString(R.string.app_free);
                counterLoadApp = "5000+";
                packageId = "twopic.oneword";
                description = context.getString(R.string.app_twopic_desc);
                break;

            case LIVECAM_WALLPAPER:
                iconId = R.drawable.app_livecam;
                nameApp = context.getString(R.string.app_name_livecam);
                rating = 4.6f;
                // isNew is set true only for LIVECAM_WALLPAPER, BATTERY_BAR and TEXT_CONVERTER;
                // the other entries keep false.
                isNew = true;
                price = context.getString(R.string.app_free);
                counterLoadApp = "145000+";
                packageId = "ru.evgdevapp.livecamwallpaper";
                description = context.getString(R.string.app_livecam_desc);
                break;

            case BATTERY_BAR:
                iconId = R.drawable.app_batover;
                nameApp = context.getString(R.string.app_name_battery);
                rating = 4.4f;
                isNew = true;
                price = context.getString(R.string.app_free);
                counterLoadApp = "1000+";
                packageId = "ru.evgdevapp.batterybar";
                description = context.getString(R.string.app_battery_desc);
                break;

            case TEXT_CONVERTER:
                iconId = R.drawable.app_text_converter;
                nameApp = "Text Converter";
                rating = 4.9f;
                isNew = true;
                price = context.getString(R.string.app_free);
                // This entry shows a dash instead of an install count.
                counterLoadApp = "-";
                packageId = "ru.evgdevapp.textconverter";
                description = context.getString(R.string.app_desc_textconverter);
                break;


        }
    }

    public int getIconId() {
        return iconId;
    }

    public String getNameApp() {
        return nameApp;
    }

    public float getRating() {
        return rating;
    }

    public String getPrice() {
        return price;
    }

    public String getCounterLoadApp() {
        return counterLoadApp;
    }

    public String getPackageId() {
        return packageId;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getDescription() {
        return description;
    }

    public int getAppId() {
        return appId;
    }
}
