/*
 * Robolectric tests of QuizListActivityNew, the list of quiz sets for one category. Each test
 * writes scores or stages through TestSupport, then opens a fresh activity with
 * open(category(...)) so the list reads that state. It then checks the ListView rows through the
 * rows and text helpers: titles, percentage text, grade icons and lock visibility. The tests also
 * check that a tap on an open set starts QuizQuestionActivity and a tap on a locked set only shows
 * a toast. They cover the start scroll position set by intent extras and that Back leads to
 * MainActivity.
 */
package com.zaltedex.world_gk.quiz;

import static com.zaltedex.world_gk.TestSupport.nextStarted;
import static com.zaltedex.world_gk.TestSupport.resourceOf;
import static com.zaltedex.world_gk.TestSupport.rows;
import static com.zaltedex.world_gk.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltedex.world_gk.MainActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The quiz list of a category: one row per whole set, locks from category.stage, saved scores. */
@RunWith(RobolectricTestRunner.class)
public class QuizListTest {

    /**
     * setup() drives the activity through create, start and resume, so the adapter is filled
     * before rows are read. Each call builds a new instance that reads the database again.
     */
    private QuizListActivityNew open(Intent intent) {
        return Robolectric.buildActivity(QuizListActivityNew.class, intent).setup().get();
    }

    /**
     * Only "catid" is set here; tests that need "position" or "nextrealquizid" add them to the
     * returned Intent.
     */
    private static Intent category(int catid) {
        return new Intent(RuntimeEnvironment.getApplication(), QuizListActivityNew.class).putExtra("catid", catid);
    }

    /**
     * Turns the drawable of the ImageView with the given id into its resource id, so it can be
     * compared with R.drawable constants.
     */
    private static int icon(View row, int id) {
        return resourceOf(((ImageView) row.findViewById(id)).getDrawable());
    }

    @Test
    public void rowsShowLocksFromStageAndPercentagesFromScores() {
        // Worked case: 8 right in set 1 of category 1 should show as 80% with the mb icon, while
        // the default stage leaves set 2 locked.
        TestSupport.saveScore(1, 1, 8);
        List<View> rows = rows((ListView) open(category(1)).findViewById(R.id.list));
        assertEquals(2, rows.size());
        View first = rows.get(0), second = rows.get(1);
        assertEquals("भारत सामान्य ज्ञान अभ्यास : 1", text(first, R.id.quizname));
        assertEquals("80%", text(first, R.id.result));
        assertEquals(R.drawable.mb, icon(first, R.id.imageView2));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.lock).getVisibility());
        // Set 2 has no saved score, so it reads 0% with the mn icon.
        assertEquals("0%", text(second, R.id.result));
        assertEquals(R.drawable.mn, icon(second, R.id.imageView2));
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock).getVisibility());
        assertEquals(R.drawable.ic_lock, icon(second, R.id.lock));

        // Stage 2 opens the second set; 6 of 10 and 10 of 10 take the other two bands.
        TestSupport.setStage(1, 2);
        // Deleting every quizscore row drops the earlier 8, so only the two scores below count.
        TestSupport.db().delete("quizscore", null, null);
        TestSupport.saveScore(1, 1, 6);
        TestSupport.saveScore(1, 2, 10);
        rows = rows((ListView) open(category(1)).findViewById(R.id.list));
        // 6 of 10 gives mc and 10 of 10 gives ma; with mb for 80% and mn for 0% above, four icon
        // bands are covered.
        assertEquals(R.drawable.mc, icon(rows.get(0), R.id.imageView2));
        assertEquals("100%", text(rows.get(1), R.id.result));
        assertEquals(R.drawable.ma, icon(rows.get(1), R.id.imageView2));
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.lock).getVisibility());

        // Fewer questions than a set: nothing to list.
        assertEquals(0, ((ListView) open(category(2)).findViewById(R.id.list)).getCount());
    }

    @Test
    public void tappingOpenSetStartsItAndLockedSetStartsNothing() {
        QuizListActivityNew list = open(category(1));
        ListView view = list.findViewById(R.id.list);
        List<View> rows = rows(view);
        // Row 0 is set 1, which is always open at the lowest stage.
        view.performItemClick(rows.get(0), 0, 0);
        Intent started = nextStarted(list);
        assertEquals(QuizQuestionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("catid", 0));
        // "position" carries the zero-based row index, while set titles count from 1.
        assertEquals(0, started.getIntExtra("position", -1));

        view.performItemClick(rows.get(1), 1, 1);
        // The locked row starts no activity, so nextStarted yields null.
        assertNull(nextStarted(list));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.locked), ShadowToast.getTextOfLatestToast());
    }

    /** A screen too short for two rows shows which set the list opens on. */
    @Test
    @Config(qualifiers = "w360dp-h120dp")
    public void opensOnTheGivenSetAndBackGoesHome() {
        // "nextrealquizid" is a one-based set number, so 2 scrolls to row 1. The short screen from
        // @Config fits less than two rows, so getFirstVisiblePosition shows the scroll.
        assertEquals(1, ((ListView) open(category(1).putExtra("nextrealquizid", 2))
                .findViewById(R.id.list)).getFirstVisiblePosition());
        // "position" is already zero-based, so 1 reaches the same row.
        assertEquals(1, ((ListView) open(category(1).putExtra("position", 1))
                .findViewById(R.id.list)).getFirstVisiblePosition());
        QuizListActivityNew list = open(category(1));
        assertEquals(0, ((ListView) list.findViewById(R.id.list)).getFirstVisiblePosition());
        // Back starts MainActivity instead of returning to an earlier screen.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
