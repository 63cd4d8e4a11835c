/*
 * Opens pack 11 through DatabaseHelper and checks three things: the seeded levels, saving a
 * level's progress, and upgrading a hand-built database from versions 4 and 5. Availability goes
 * level by level. The first level is open, the next one opens once the level before it is
 * completed once, and premium opens them all.
 */
package onepic.manywords;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import onepic.manywords.objects.GameLevel;

import static org.junit.Assert.*;

public class DatabaseHelperTest extends AppHarness {
    /**
     * Level numbers of pack 11 in list order, each followed by a space as numbers builds them;
     * there are twelve levels.
     */
    private static final String ALL = "1 2 3 4 5 6 7 8 9 10 84 136 ";

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(app);
    }

    private static String numbers(List<GameLevel> levels) {
        StringBuilder s = new StringBuilder();
        for (GameLevel l : levels) s.append(l.getLevelNumber()).append(' ');
        return s.toString();
    }

    /**
     * One digit per level in list order, 1 when available, so 100000000000 means only level 1 is
     * open.
     */
    private String open() {
        StringBuilder s = new StringBuilder();
        for (GameLevel l : db().getListLevels(11)) s.append(l.isAvailable() ? 1 : 0);
        return s.toString();
    }

    /**
     * Closes and drops the singleton, then rewrites the file so the next db() call finds an old
     * schema at the given version and upgrades it. Rows for levels 1 to 3 get complete n % 2 (1,
     * 0, 1), completed-once when n < 3, time n * 10 and a single guessed word w.
     */
    private void oldDatabase(int version) throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        ((DatabaseHelper) f.get(null)).close();
        f.set(null, null);
        File file = app.getDatabasePath("onepic.manywords.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table table_levels (_id integer primary key autoincrement, level_number integer,"
                + " level_words text, level_is_complete integer, level_is_complete_once integer,"
                + " level_pack_id integer, level_time integer)");
        for (int n = 1; n <= 3; n++) {
            old.execSQL("insert into table_levels (level_number, level_words, level_is_complete,"
                    + " level_is_complete_once, level_pack_id, level_time) values (" + n
                    + ", '[{\"wordRu\":\"w\",\"wordEn\":\"w\",\"isGuessed\":true}]', " + n % 2 + ", "
                    + (n < 3 ? 1 : 0) + ", 11, " + n * 10 + ")");
        }
        // SQLiteOpenHelper compares this stored version with its own to decide whether to call
        // onUpgrade.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void firstStartSeedsPackFromAsset() {
        List<GameLevel> levels = db().getListLevels(11);
        assertEquals(ALL, numbers(levels));
        assertEquals("тарелка", levels.get(0).getWords().get(0).getWord(1));
        assertEquals("plate", levels.get(0).getWords().get(0).getWord(2));
        // Index 11 is level 136, the last of the twelve.
        assertEquals(7, levels.get(11).getCountWord());
        assertEquals("100000000000", open());
        // This pack has no level number 11, so the lookup yields null.
        assertNull(db().getLevelById(11, 11));
    }

    @Test
    public void savedProgressKeepsWordsAndTimeAndOpensNextLevel() throws Exception {
        GameLevel first = db().getLevelById(11, 1);
        first.setCompleteOnce(true);
        first.setTime(42);
        first.getWords().get(1).setGuessed(true);
        db().updateLevel(first);
        GameLevel back = db().getLevelById(11, 1);
        assertEquals(42, back.getTime());
        assertEquals(1, back.getCountFound());
        assertTrue(back.getWords().get(1).isGuessed());
        assertEquals("110000000000", open());
        pref.setIsPremium(app, true);
        assertEquals("111111111111", open());
    }

    @Test
    public void upgradeKeepsProgressAndAddsNewLevels() throws Exception {
        for (int version : new int[] {4, 5}) {
            oldDatabase(version);
            List<GameLevel> levels = db().getListLevels(11);
            assertEquals(ALL, numbers(levels));
            GameLevel second = levels.get(1);
            assertTrue(second.isCompleteOnce());
            assertFalse(second.isComplete());
            assertEquals(20, second.getTime());
            assertTrue(levels.get(0).isComplete());
            assertEquals(30, levels.get(2).getTime());
            assertFalse(levels.get(2).isCompleteOnce());
            // After an upgrade from version 4 the words come from the asset; from version 5 the
            // stored word w survives.
            assertEquals(version == 4 ? "plate" : "w", levels.get(0).getWords().get(0).getWord(2));
            assertEquals("car", levels.get(3).getWords().get(0).getWord(2));
            // Levels 1 and 2 were completed once, which opens levels 2 and 3.
            assertEquals("111000000000", open());
        }
    }
}
