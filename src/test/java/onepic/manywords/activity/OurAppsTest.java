/*
 * Robolectric tests of the other-apps list: the row count and content per locale, row binding on a
 * recycled view, and the store or web link a tapped row opens. Helpers read the list adapter
 * directly and build each row with getView instead of scrolling.
 */
package onepic.manywords.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Locale;

import onepic.manywords.AppHarness;
import onepic.manywords.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OurAppsTest extends AppHarness {
    private OurApps apps;

    private View row(int i, View recycled) {
        ListView lv = apps.findViewById(R.id.lvApps);
        return lv.getAdapter().getView(i, recycled, lv);
    }

    private int count() {
        return ((ListView) apps.findViewById(R.id.lvApps)).getAdapter().getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the row background was inflated from, which tells the new-app
     * background from the plain one.
     */
    private static int bg(View row) {
        return shadowOf(row.findViewById(R.id.llApp).getBackground()).getCreatedFromResId();
    }

    /**
     * Taps a freshly built row and returns the data URI of the activity that the tap started.
     */
    private String tap(int i) {
        row(i, null).findViewById(R.id.llApp).performClick();
        return shadowOf(apps).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsAppsAndOpensStoreLink() {
        apps = start(OurApps.class);
        assertEquals(5, count());
        View first = row(0, null);
        assertEquals("TEXT CONVERTER", text(first, R.id.tvAppName));
        assertEquals(apps.getString(R.string.app_free), text(first, R.id.tvAppCost));
        assertEquals("4.9", text(first, R.id.tvAppRate));
        assertEquals(apps.getString(R.string.app_desc_textconverter), text(first, R.id.tvAppDescription));
        assertEquals(R.drawable.item_app_bg_new, bg(first));
        // Row 2 bound into row 0's view must replace both the name and the background, so the
        // new-app background doesn't carry over.
        View recycled = row(2, first);
        assertEquals("FLASH ON CALL", text(recycled, R.id.tvAppName));
        assertEquals(R.drawable.item_app_bg, bg(recycled));
        assertEquals("market://details?id=ru.evgdevapp.textconverter", tap(0));
    }

    @Test
    public void russianLocaleAddsTwoPicAboveGeoreminder() {
        Locale def = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            apps = start(OurApps.class);
            // The Russian locale adds a sixth app at index 4, which moves the georeminder link
            // from 4 to 5.
            assertEquals(6, count());
            assertEquals(apps.getString(R.string.app_name_twopic).toUpperCase(),
                    text(row(4, null), R.id.tvAppName));
            assertEquals("market://details?id=geo.reminder", tap(5));
        } finally {
            Locale.setDefault(def);
        }
    }

    @Test
    public void opensWebLinkWhenNoStoreApp() {
        String web = "https://play.google.com/store/apps/details?id=geo.reminder";
        // With browserOnly registering the web link, tapping georeminder (row 4 in the default
        // locale) opens the https page instead of the market link.
        browserOnly(web);
        apps = start(OurApps.class);
        assertEquals(web, tap(4));
    }
}
