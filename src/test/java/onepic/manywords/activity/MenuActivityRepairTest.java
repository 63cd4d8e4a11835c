/*
 * Fully guesses levels 84 and 136, then starts MenuActivity with a chosen stored app version,
 * premium on and a given ads state. It checks which word repairs and premium resets follow; each
 * start stores version 16.
 */
package onepic.manywords.activity;

import org.junit.Before;
import org.junit.Test;

import onepic.manywords.AppHarness;
import onepic.manywords.DatabaseHelper;
import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.WordItem;

import static org.junit.Assert.*;

public class MenuActivityRepairTest extends AppHarness {

    private GameLevel level(int n) {
        return DatabaseHelper.getInstance(app).getLevelById(11, n);
    }

    @Before
    public void guessAllOf84And136() throws Exception {
        pref.setPrivacyPoliceStateAccept(app);
        for (int n : new int[] {84, 136}) {
            GameLevel l = level(n);
            for (WordItem w : l.getWords()) w.setGuessed(true);
            DatabaseHelper.getInstance(app).updateLevel(l);
        }
    }

    private void startMenu(int version, int adsState) {
        pref.setAppVersion(app, version);
        pref.setIsPremium(app, true);
        pref.setAdsState(app, adsState);
        start(MenuActivity.class);
        assertEquals(16, pref.getAppVersion(app));
    }

    @Test
    public void oldVersionRepairsLevelsAndResetsPremium() {
        // From version 6 with ads state 1, level 84's seventh word becomes кулон, both levels lose
        // their progress, and premium is dropped.
        startMenu(6, 1);
        assertEquals("кулон", level(84).getWords().get(6).getWord(1));
        assertEquals("pendant", level(84).getWords().get(6).getWord(2));
        assertEquals("bedfellows", level(136).getWords().get(6).getWord(2));
        assertEquals(0, level(84).getCountFound());
        assertEquals(0, level(136).getCountFound());
        assertFalse(pref.isPremium(app));
    }

    @Test
    public void repairsFollowVersionBounds() {
        // Version 0 touches neither level and keeps premium.
        startMenu(0, 1);
        assertEquals(7, level(136).getCountFound());
        assertTrue(pref.isPremium(app));
        // Version 7 leaves level 84 as it was but still drops premium, while version 6 with ads
        // state 2 keeps it.
        startMenu(7, 1);
        assertEquals("кулоны", level(84).getWords().get(6).getWord(1));
        assertEquals(7, level(84).getCountFound());
        assertEquals("bedfellows", level(136).getWords().get(6).getWord(2));
        assertFalse(pref.isPremium(app));
        startMenu(6, 2);
        assertTrue(pref.isPremium(app));
    }
}
