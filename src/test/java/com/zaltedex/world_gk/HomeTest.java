/*
 * Robolectric tests of the launcher screen, run against the app's own database as DataBaseHelper
 * creates it from the asset SQL. startHome resolves the package's launch intent, checks that it
 * names MainActivity, builds that activity and lays its list out through TestSupport.rows to get
 * real row views. One test reads the rows for the two seeded categories. Another first marks
 * questions as shown and saves a score through TestSupport, then checks the badge and progress
 * bar. The last taps a row and checks the intent it starts.
 */
package com.zaltedex.world_gk;

import static com.zaltedex.world_gk.TestSupport.nextStarted;
import static com.zaltedex.world_gk.TestSupport.rows;
import static com.zaltedex.world_gk.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltedex.world_gk.alerts.AppController;
import com.zaltedex.world_gk.quiz.QuizListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The launcher screen: the app starts on it and it lists the categories from the database. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<View> startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest's launcher entry, so this fails if another
        // activity takes that role.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        return rows((ListView) home.findViewById(R.id.list));
    }

    @Test
    public void launcherListsCategoriesWithSetsQuestionsBadgeAndProgress() {
        // The running Application is the manifest's AppController subclass.
        assertTrue(app instanceof AppController);
        List<View> rows = startHome();
        assertEquals(2, rows.size());

        View india = rows.get(0);
        assertEquals("भारत सामान्य ज्ञान", text(india, R.id.textCatnamenew));
        // Category 1 has 20 questions, and with sets of 10 that gives 20 / 10 = 2 whole sets.
        assertEquals("2 अभ्यास पत्र (20 प्रश्न)", text(india, R.id.textQc));
        // Every question in a newly created database has yourans NULL, so NewQu counts all 20.
        assertEquals(" 20 New", text(india, R.id.newqc));
        assertEquals(View.VISIBLE, india.findViewById(R.id.newqc).getVisibility());
        assertEquals(View.VISIBLE, india.findViewById(R.id.progress).getVisibility());

        // Fewer questions than one set: no set count and no progress row.
        View world = rows.get(1);
        assertEquals("विश्व भूगोल", text(world, R.id.textCatnamenew));
        assertEquals(app.getString(R.string.dailygknull), text(world, R.id.textQc));
        assertEquals(" 5 New", text(world, R.id.newqc));
        assertEquals(View.GONE, world.findViewById(R.id.progress).getVisibility());

        // The list recycles that row for a category with whole sets: its progress row shows again.
        ((ListView) world.getParent()).getAdapter().getView(0, world, (ViewGroup) world.getParent());
        assertEquals(View.VISIBLE, world.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void badgeAndProgressFollowShownQuestionsAndSavedScores() {
        // Category 1, set 1, score 7; the home query's SUM(score) then gives 7 for scoring.
        TestSupport.saveScore(1, 1, 7);
        ContentValues shown = new ContentValues();
        shown.put("yourans", "0");
        // After this update ten questions of category 1 still have yourans NULL, which gives the "
        // 10 New" badge checked below.
        TestSupport.db().update("questions", shown, "catid = ? AND _id <= ?", new String[]{"1", "10"});
        // Every question of category 2 is marked as shown, so its NewQu is 0 and its badge is
        // hidden.
        TestSupport.db().update("questions", shown, "catid = ?", new String[]{"2"});

        List<View> rows = startHome();
        View india = rows.get(0);
        assertEquals(" 10 New", text(india, R.id.newqc));
        // 7 of the 20 questions in whole sets are scored: the done bar takes 7/20 of the row.
        assertEquals(7f / 20, (float) india.findViewById(R.id.done).getWidth()
                / india.findViewById(R.id.progress).getWidth(), 0.01f);
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.newqc).getVisibility());
    }

    @Test
    public void tappingCategoryOpensItsQuizList() {
        // Built without the launch intent; tapping a row needs only the activity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list);
        View second = rows(list).get(1);
        // The row id passed here is the adapter's id for position 1, and that id is the cursor's
        // _id, 2.
        list.performItemClick(second, 1, list.getItemIdAtPosition(1));
        Intent opened = nextStarted(home);
        assertEquals(QuizListActivityNew.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("catid", 0));
        // The tap starts exactly one activity.
        assertNull(nextStarted(home));
    }
}
