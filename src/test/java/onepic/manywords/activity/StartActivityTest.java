/*
 * Robolectric test of the launch screen. On first launch it shows the language list and starts
 * nothing until a language is picked, which stores the language and opens the menu. A later
 * launch, with that language stored and the app version set to 16, goes straight to the menu and
 * finishes.
 */
package onepic.manywords.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import onepic.manywords.AppHarness;
import onepic.manywords.AppPreferences;
import onepic.manywords.R;

import static org.junit.Assert.*;

public class StartActivityTest extends AppHarness {

    @Test
    public void firstLaunchPicksLanguageThenLaterLaunchGoesToMenu() {
        StartActivity first = start(StartActivity.class);
        ListView list = first.findViewById(R.id.lvSelectLanguage);
        assertEquals(View.VISIBLE, first.findViewById(R.id.llStartActivity).getVisibility());
        assertNull(nextStarted(first));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("English", ((TextView) row.findViewById(R.id.tvLangFlag)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(AppPreferences.LANGUAGE_EN, pref.getLanguage(app));
        assertEquals(MenuActivity.class.getName(), nextStarted(first));

        pref.setAppVersion(app, 16);
        StartActivity later = start(StartActivity.class);
        assertEquals(MenuActivity.class.getName(), nextStarted(later));
        assertTrue(later.isFinishing());
    }
}
