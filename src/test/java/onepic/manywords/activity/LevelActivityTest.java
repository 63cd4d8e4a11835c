/*
 * Checks LevelActivity's list for pack 11: the score, each row's lock, tick and time, and the
 * language switch. It also checks what tapping an open row, a locked row and a completed row
 * starts.
 */
package onepic.manywords.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import onepic.manywords.AppHarness;
import onepic.manywords.DatabaseHelper;
import onepic.manywords.R;
import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.WordItem;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LevelActivityTest extends AppHarness {

    private RecyclerView rv;

    private View row(int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /**
     * Returns the level extra of the activity the tap started, or -1 when nothing started.
     */
    private int tapRow(LevelActivity a, int i) {
        row(i, R.id.llMainItemLevel).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? -1 : next.getIntExtra("extra_level", -1);
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listShowsLevelStatesAndOpensThem() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        GameLevel l1 = db.getLevelById(11, 1);
        // Level 1 is fully guessed and completed in 125 seconds, which the row shows as 02:05.
        for (WordItem w : l1.getWords()) w.setGuessed(true);
        l1.setComplete(true);
        l1.setCompleteOnce(true);
        l1.setTime(125);
        db.updateLevel(l1);
        pref.addUserScore(app, 1234);
        LevelActivity a = start(LevelActivity.class);
        rv = a.findViewById(R.id.recycler_view);
        // The list may fill after start returns, so this polls up to 100 times at 20 ms intervals,
        // draining the looper each round.
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(12, rv.getAdapter().getItemCount());
        // Measuring and laying out on a 1080 by 4000 area gives the rows view holders that row()
        // can read.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        assertEquals("1234", ((TextView) a.findViewById(R.id.tvLevelTotalScore)).getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.ivComplete).getVisibility());
        assertEquals("02:05", ((TextView) row(0, R.id.tvTimeLevel)).getText().toString());
        assertEquals(View.GONE, row(1, R.id.ivLevelLock).getVisibility());
        assertEquals(View.VISIBLE, row(2, R.id.ivLevelLock).getVisibility());
        assertEquals(View.GONE, row(2, R.id.ivComplete).getVisibility());

        TextView lang = a.findViewById(R.id.tvLang);
        assertEquals("RU", lang.getText().toString());
        a.findViewById(R.id.llChangeLang).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvLang)).performItemClick(null, 1, 1);
        assertEquals(2, pref.getLanguage(app));
        assertEquals("EN", lang.getText().toString());

        // Level 2 is open because level 1 is completed once, so the tap starts it at once.
        assertEquals(2, tapRow(a, 1));
        // Level 3 is locked: nothing starts, and the dialog's positive button leads to PremiumPay.
        assertEquals(-1, tapRow(a, 2));
        positive();
        assertEquals(PremiumPay.class.getName(), nextStarted(a));
        // A completed level asks first; confirming restarts level 1 with its time, found words and
        // complete flag reset.
        assertEquals(-1, tapRow(a, 0));
        positive();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra(GameScene.EXTRA_LEVEL, -1));
        l1 = db.getLevelById(11, 1);
        assertFalse(l1.isComplete());
        assertEquals(0, l1.getTime());
        assertEquals(0, l1.getCountFound());

        // A row view kept from before the data change starts nothing when clicked.
        View stale = row(1, R.id.llMainItemLevel);
        rv.getAdapter().notifyDataSetChanged();
        stale.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
