/*
 * Checks three AppPreferences records against empty preferences: the level counter between
 * interstitials, the shown-today flag and the score total.
 */
package onepic.manywords;

import org.junit.Test;

import static org.junit.Assert.*;

public class AppPreferencesTest extends AppHarness {

    @Test
    public void interstitialAfterSecondThenEveryThirdLevel() {
        for (int i = 1; i <= 8; i++) {
            pref.upCountLevelBetweenAds(app);
            // Expects true on calls 2, 5 and 8 only, since i % 3 == 2 there.
            assertEquals("call " + i, i % 3 == 2, pref.isShowAdsByCountLevel(app));
        }
    }

    @Test
    public void shownTodayIsSetAndReset() {
        assertFalse(pref.isShowInterstitialToday(app));
        pref.setIsShowInterstitialToday(app);
        assertTrue(pref.isShowInterstitialToday(app));
        pref.resetShowInterstitialToday(app);
        assertFalse(pref.isShowInterstitialToday(app));
    }

    @Test
    public void addUserScoreAddsToStoredTotal() {
        pref.addUserScore(app, 10);
        pref.addUserScore(app, 5);
        assertEquals(15, pref.getUserScore(app));
    }
}
