/*
 * Plays levels of pack 11 through GameScene. Each test stores a level's progress through
 * DatabaseHelper and starts the activity with the level number as an extra. It then taps chunk
 * buttons in flSyllables and reads the on-screen text, the latest dialog, the stored score and
 * hint count, and the next started activity. Timing runs on the paused main looper's clock, which
 * sleep advances.
 */
package onepic.manywords.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import onepic.manywords.AppHarness;
import onepic.manywords.DatabaseHelper;
import onepic.manywords.R;
import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.WordItem;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Instrumented so that the timer's System.currentTimeMillis follows the looper's clock. */
@Config(instrumentedPackages = "onepic.manywords.activity")
public class GameSceneTest extends AppHarness {

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(app);
    }

    private Intent level(int n) {
        return new Intent(app, GameScene.class).putExtra(GameScene.EXTRA_LEVEL, n);
    }

    /** Marks every word of level n but {@code word} guessed and stores time and flags. */
    private void prep(int n, int time, boolean once, String word) throws Exception {
        GameLevel l = db().getLevelById(11, n);
        for (WordItem w : l.getWords()) w.setGuessed(!w.getWord(app).equals(word));
        l.setTime(time);
        l.setComplete(word == null);
        l.setCompleteOnce(once);
        db().updateLevel(l);
    }

    private static List<Button> buttons(GameScene a) {
        ViewGroup fl = a.findViewById(R.id.flSyllables);
        List<Button> list = new ArrayList<>();
        for (int i = 0; i < fl.getChildCount(); i++) list.add((Button) fl.getChildAt(i));
        return list;
    }

    /**
     * For each chunk, clicks the first enabled button with that text and skips a chunk with no
     * match. The enabled check matters because level 1 has ка three times and used buttons turn
     * off.
     */
    private static void tap(GameScene a, String... chunks) {
        for (String c : chunks) {
            for (Button b : buttons(a)) {
                if (b.isEnabled() && c.contentEquals(b.getText())) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    private static String text(Object o, int id) {
        View v = o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((GameScene) o).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Dialog last() {
        return ShadowDialog.getLatestDialog();
    }

    private static void press(int which) {
        click(which);
        idle();
    }

    /** Clicks a button of the latest dialog and runs only its click message. */
    private static void click(int which) {
        ((AlertDialog) last()).getButton(which).performClick();
        // Runs just the next queued task, so work the click posts afterwards stays pending until
        // the test idles.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Plays level n prepared with only {@code chunks} left to find and returns it completed. */
    private GameScene complete(int n, int time, boolean once, String... chunks) throws Exception {
        // The joined chunks form the one word left (мы and ло leave мыло), so tapping them
        // finishes the level.
        prep(n, time, once, String.join("", chunks));
        GameScene a = start(GameScene.class, level(n));
        tap(a, chunks);
        idle();
        return a;
    }

    private static void sleep(int s) {
        // Moves the looper clock forward by s seconds and runs whatever falls due, which drives
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void buildsWordsFromChunksAndKeepsTimeAcrossPause() {
        ActivityController<GameScene> c = Robolectric.buildActivity(GameScene.class, level(1)).setup();
        idle();
        GameScene a = c.get();
        assertNotNull(((ImageView) a.findViewById(R.id.ivLevel)).getDrawable());
        List<String> rest = new ArrayList<>();
        for (Button b : buttons(a)) rest.add(b.getText().toString());
        // These are the chunks of level 1's five words; ка is removed three times, once for each
        // word ending in it.
        for (String s : Arrays.asList("тар", "ел", "ка", "нож", "лож", "ка", "ст", "ол", "чаш", "ка")) {
            assertTrue(s, rest.remove(s));
        }
        assertEquals(3, rest.size());
        for (String s : rest) assertTrue(s, s.matches("[аеиоуыэюя][бвгджзклмнпрстфхцчщ]"));

        // A wrong order joins the chunks with a hyphen and finds nothing.
        tap(a, "ол", "ст");
        assertEquals("ол-ст", text(a, R.id.etCreateWord));
        a.findViewById(R.id.ivBtnClear).performClick();
        assertEquals("", text(a, R.id.etCreateWord));
        tap(a, "ст", "ол");
        assertEquals("Correct: стол", text(a, R.id.etCreateWord));
        assertEquals("Found 1 of 5", text(a, R.id.tvCountFoundWord));
        List<String> off = new ArrayList<>();
        for (Button b : buttons(a)) if (!b.isEnabled()) off.add(b.getText().toString());
        assertEquals(2, off.size());
        assertTrue(off.containsAll(Arrays.asList("ст", "ол")));

        sleep(75);
        assertEquals("01:15", text(a, R.id.tvTimerScene));
        // Pausing saves the 75 seconds and marks стол, the fourth word, as guessed.
        c.pause();
        GameLevel saved = db().getLevelById(11, 1);
        assertEquals(75, saved.getTime());
        assertTrue(saved.getWords().get(3).isGuessed());
        assertEquals(1, saved.getCountFound());
        // The 30 seconds spent paused don't count: 75 + 5 = 80, shown as 01:20.
        sleep(30);
        c.resume();
        sleep(5);
        assertEquals("01:20", text(a, R.id.tvTimerScene));
    }

    @Test
    public void finishingLevelScoresAndOpensNextUnfinishedOne() throws Exception {
        // Level 2 is stored complete, so finishing level 1 leads on to level 3.
        prep(2, 0, true, null);
        // 18000 plus 500 for the level and 1800 for the time gives 20300; the gift row shows, and
        // hints go from the starting 3 to 4.
        pref.addUserScore(app, 18000);
        GameScene a = complete(1, 120, false, "нож");
        Dialog d = last();
        assertEquals("For the level: 500", text(d, R.id.tvDialogScoreComplete));
        assertEquals("For the time: 1800", text(d, R.id.tvDialogScoreTime));
        assertEquals("Your score: 20300", text(d, R.id.tvDialogTotalAllScore));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llGiftHint).getVisibility());
        assertEquals(20300, pref.getUserScore(app));
        assertEquals(4, pref.getUserHintCount(app));
        press(BUTTON_NEGATIVE);
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra(GameScene.EXTRA_LEVEL, -1));
        assertTrue(a.isFinishing());
        assertTrue(db().getLevelById(11, 1).isCompleteOnce());
    }

    @Test
    public void laterCompletionScoresNothingGiftOnlyOnCrossingLastLevelEnds() throws Exception {
        pref.addUserScore(app, 39990);
        // Level 136 was already completed once, so it scores 0 and shows no gift, and no next
        // level starts.
        GameScene a = complete(136, 50, true, "кош", "ка");
        assertEquals("Level total: 0", text(last(), R.id.tvDialogScoreTotal));
        assertEquals(View.GONE, last().findViewById(R.id.llGiftHint).getVisibility());
        press(BUTTON_NEGATIVE);
        assertNull(nextStarted(a));
        assertTrue(a.isFinishing());

        // Another 500 takes 39990 to 40490, and the gift row shows again, with hints going from 3
        // to 4.
        a = complete(9, 400, false, "мы", "ло");
        assertEquals("Level total: 500", text(last(), R.id.tvDialogScoreTotal));
        assertEquals(View.VISIBLE, last().findViewById(R.id.llGiftHint).getVisibility());
        assertEquals(40490, pref.getUserScore(app));
        assertEquals(4, pref.getUserHintCount(app));
    }

    @Test
    public void ratePromptOnListedLevelsUntilSentAndInterstitialEveryThirdLevel() throws Exception {
        GameScene a = complete(10, 0, false, "лу", "на");
        assertEquals(View.GONE, last().findViewById(R.id.llGiftHint).getVisibility());
        // On level 10 the positive button brings up the rate prompt; the prompt's negative button
        // then closes the scene.
        press(BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.rate_app_info), text(last(), android.R.id.message));
        press(BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        a = complete(9, 0, false, "мы", "ло");
        Dialog d = last();
        // Level 9 has no rate prompt: the click finishes the scene at once, and idling shows no
        // new dialog.
        click(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        idle();
        assertSame(d, last());

        // Once the rating is sent, level 10 offers no prompt, and the scene finishes only after
        // the looper idles, still with no new dialog.
        pref.setSendRate(app, true);
        a = complete(10, 0, false, "лу", "на");
        d = last();
        click(BUTTON_POSITIVE);
        assertFalse(a.isFinishing());
        idle();
        assertSame(d, last());
        assertTrue(a.isFinishing());
    }

    @Test
    public void hintsCostBalanceAndMoreHintsOffersPremiumOrVideo() throws Exception {
        prep(1, 0, false, "ложка");
        GameScene a = start(GameScene.class, level(1));
        View help = a.findViewById(R.id.ivBtnHelp);
        // A new user holds 3 hints. Item 0 costs 1 and shows the first chunk; item 1 costs 2 and
        // shows the whole word, leaving 0.
        help.performClick();
        assertEquals("Hints: 3", text(last(), R.id.tvHelpBalance));
        hint(0);
        assertEquals("лож", text(last(), R.id.tvHintShowInfo));
        help.performClick();
        assertEquals("Hints: 2", text(last(), R.id.tvHelpBalance));
        hint(1);
        assertEquals("ложка", text(last(), R.id.tvHintShowInfo));
        assertEquals(0, pref.getUserHintCount(app));

        help.performClick();
        // With no hints left, a hint opens the offer dialog, whose premium button starts
        // PremiumPay.
        hint(0);
        Dialog more = last();
        more.findViewById(R.id.btnHintPremium).performClick();
        assertEquals(PremiumPay.class.getName(), nextStarted(a));
        more.findViewById(R.id.btnHintShowVideo).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A failed video load shows an error and adds no hints.
        a.onRewardedVideoAdFailedToLoad(0);
        assertEquals(a.getString(R.string.error_load_video_ads), text(last(), android.R.id.message));
        idle();
        assertEquals(0, pref.getUserHintCount(app));

        pref.setUserHintCount(app, 1);
        help.performClick();
        // One hint is short of item 1's price of 2, so the offer comes up again; the video grants
        // two, and 1 + 2 = 3.
        hint(1);
        last().findViewById(R.id.btnHintShowVideo).performClick();
        idle();
        assertEquals(a.getString(R.string.get_two_tips), text(last(), android.R.id.message));
        assertEquals(3, pref.getUserHintCount(app));

        // For premium users the offer dialog, reached through btnGetMoney, hides the premium
        // button.
        pref.setIsPremium(app, true);
        help.performClick();
        last().findViewById(R.id.btnGetMoney).performClick();
        assertEquals(View.GONE, last().findViewById(R.id.btnHintPremium).getVisibility());
    }

    /**
     * Clicks the given row of the hint list in the latest dialog, then drains the looper.
     */
    private static void hint(int item) {
        ((ListView) last().findViewById(R.id.lvHint)).performItemClick(null, item, item);
        idle();
    }
}
