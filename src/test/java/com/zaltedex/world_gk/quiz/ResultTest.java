/*
 * Robolectric tests of ResultQuizActivity, the screen after a finished set, and of the
 * QuestionsActivity review it opens. finish(set, score) builds the activity with the extras the
 * question screen passes. savedScores() and stage() read the quizscore and category tables back,
 * so tests check what the activity wrote; ScoreUploadTest reuses all three. setUp makes media and
 * AsyncTask work synchronous and points the "server" preference at a port nothing listens on. As a
 * result, upload attempts fail at once and do not reach a network.
 */
package com.zaltedex.world_gk.quiz;

import static com.zaltedex.world_gk.TestSupport.nextStarted;
import static com.zaltedex.world_gk.TestSupport.resourceOf;
import static com.zaltedex.world_gk.TestSupport.rows;
import static com.zaltedex.world_gk.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaltedex.world_gk.AboutActivity;
import com.zaltedex.world_gk.QuestionsActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

/** The result screen, started with the extras the question screen gives it after a set. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Before
    public void setUp() throws IOException {
        // Gives every data source a default MediaInfo so the shadow player accepts whatever sound
        // the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Runs AsyncTask work on the calling thread, so any upload attempt is over before finish()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // No quiz server: the "server" setting points at a closed port on this machine.
        int closed;
        // Port 0 makes the system pick a free port. Closing the socket at the end of the try
        // leaves that port unbound, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // commit() writes at once, so the URL is in place before any activity built afterwards
        // reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.prefname), 0).edit().putString("server", "http://127.0.0.1:" + closed + "/").commit();
    }

    /**
     * set is the one-based set number and position is set - 1; for example, set 2 gives position
     * 1. setup() runs onCreate through onResume, so the score save and stage update have happened
     * when this returns.
     */
    static ResultQuizActivity finish(int set, int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultQuizActivity.class)
                .putExtra("realquizid", set).putExtra("voicestatus", 1)
                .putExtra("quiztstring", "भारत सामान्य ज्ञान अभ्यास : " + set)
                .putExtra("catid", 1).putExtra("score", score).putExtra("position", set - 1);
        return Robolectric.buildActivity(ResultQuizActivity.class, intent).setup().get();
    }

    /**
     * Flattens quizscore into pairs [realquizid, score, ...]; one row for set 1 with 9 gives {1,
     * 9}. The length is twice the row count, and the order is whatever SQLite returns because the
     * query has no ORDER BY.
     */
    static int[] savedScores() {
        try (Cursor rows = TestSupport.db().rawQuery("SELECT realquizid, score FROM quizscore", null)) {
            int[] scores = new int[rows.getCount() * 2];
            for (int i = 0; rows.moveToNext(); i += 2) {
                scores[i] = rows.getInt(0);
                scores[i + 1] = rows.getInt(1);
            }
            return scores;
        }
    }

    /**
     * Reads the stage of category 1 only. moveToFirst's result is not checked, so the row must
     * exist.
     */
    static int stage() {
        try (Cursor row = TestSupport.db().rawQuery("SELECT stage FROM category WHERE _id = 1", null)) {
            row.moveToFirst();
            return row.getInt(0);
        }
    }

    @Test
    public void resultShowsTheScoreAndSavesItOncePerSet() {
        // Worked case: 9 of 10 gives the gb grade text and the mb icon, and 10 - 9 = 1 wrong.
        ResultQuizActivity result = finish(1, 9);
        View screen = result.getWindow().getDecorView();
        assertEquals("भारत सामान्य ज्ञान अभ्यास : 1", result.getSupportActionBar().getTitle().toString());
        assertEquals(result.getString(R.string.gb), text(screen, R.id.catname));
        assertEquals(R.drawable.mb, resourceOf(((ImageView) result.findViewById(R.id.imageView4)).getDrawable()));
        assertEquals("1", text(screen, R.id.testno));
        assertEquals("10", text(screen, R.id.totalqunum));
        assertEquals("9", text(screen, R.id.rightqucount));
        assertEquals("1", text(screen, R.id.wrongqucount));
        // The sound was started (voicestatus 1), so the player has left PREPARED.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(result.player).getState());
        // Index 0 of the pairs is the set number and index 1 is its score.
        assertEquals(1, savedScores()[0]);
        assertEquals(9, savedScores()[1]);

        // A second attempt replaces the score; a low one takes the lowest grade.
        result = finish(1, 4);
        // 4 of 10 falls in the lowest band, with the gd text and the mn icon.
        assertEquals(result.getString(R.string.gd), text(result.getWindow().getDecorView(), R.id.catname));
        assertEquals(R.drawable.mn, resourceOf(((ImageView) result.findViewById(R.id.imageView4)).getDrawable()));
        // A length of 2 means one row, so the second attempt on set 1 replaced the first instead
        // of adding a row.
        assertEquals(2, savedScores().length);
        assertEquals(4, savedScores()[1]);
    }

    @Test
    public void onlyAResultAbove60PercentOpensTheNextSet() {
        // 6 of 10 is exactly 60%, which is not above the threshold, so the stage stays 1. The 7 of
        // 10 below (70%) raises it to 2.
        finish(1, 6);
        assertEquals(1, stage());
        finish(1, 7);
        assertEquals(2, stage());
        // The stage never falls back.
        finish(1, 10);
        // Finishing set 1 again at 100% leaves the stage at 2 rather than moving it further.
        assertEquals(2, stage());
    }

    @Test
    public void nextRetryAndBackLeadToTheQuizList() {
        // Set 2 is the last of the two sets that QuizListTest lists for category 1, so Next is
        // hidden there.
        assertEquals(View.GONE, finish(2, 5).findViewById(R.id.buttonNext).getVisibility());

        // Next shows for set 1 even at 5 of 10, so its visibility depends on the set and not on
        // the score.
        ResultQuizActivity result = finish(1, 5);
        assertEquals(View.VISIBLE, result.findViewById(R.id.buttonNext).getVisibility());
        result.findViewById(R.id.buttonNext).performClick();
        Intent next = nextStarted(result);
        assertEquals(QuizListActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("catid", -1));
        // nextrealquizid is set + 1, the one-based number that QuizListTest shows scrolling the
        // list to row 1.
        assertEquals(2, next.getIntExtra("nextrealquizid", -1));

        result.findViewById(R.id.retryButton).performClick();
        Intent retry = nextStarted(result);
        assertEquals(QuizListActivityNew.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra("catid", -1));

        result.onBackPressed();
        Intent back = nextStarted(result);
        assertEquals(QuizListActivityNew.class.getName(), back.getComponent().getClassName());
        // Back returns to the list at this set's zero-based position, clears the task and finishes
        // the result screen.
        assertEquals(0, back.getIntExtra("position", -1));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertTrue(result.isFinishing());
        shadowOf(result).clickMenuItem(android.R.id.home);
        // Intent has no value equality, so the Up intent is compared with the Back intent through
        // their URI forms.
        assertEquals(back.toUri(0), nextStarted(result).toUri(0));
    }

    /**
     * The subquery picks the question at the given zero-based OFFSET among category 1 rows, in
     * table order since there is no ORDER BY.
     */
    private static void answer(int question, String yourans) {
        ContentValues row = new ContentValues();
        row.put("yourans", yourans);
        TestSupport.db().update("questions", row,
                "_id = (SELECT _id FROM questions WHERE catid = 1 LIMIT 1 OFFSET ?)", new String[]{String.valueOf(question)});
    }

    private static int color(TextView view) {
        return view.getCurrentTextColor();
    }

    @Test
    public void reviewMarksRightWrongAndSkippedAnswers() {
        // goreview accepts a null View here, so the review can start without a click.
        ResultQuizActivity result = finish(1, 1);
        result.goreview(null);
        // The review Intent is captured before the answers are written. QuestionsActivity is only
        // built after them, so it reads the updated rows.
        Intent review = nextStarted(result);
        assertEquals(QuestionsActivity.class.getName(), review.getComponent().getClassName());
        for (int question = 0; question < 10; question++) {
            answer(question, "0");  // shown, as the set was played
        }
        answer(0, "a");  // right
        answer(1, "a");  // wrong: the answer is c
        answer(2, "0");  // not answered
        AppCompatActivity questions = Robolectric.buildActivity(QuestionsActivity.class, review).setup().get();
        java.util.List<View> rows = rows((ListView) questions.findViewById(R.id.list));
        assertEquals(10, rows.size());
        assertEquals("1. भारत की राजधानी क्या है?", text(rows.get(0), R.id.qu));
        assertEquals(R.drawable.button_custom_green, resourceOf(rows.get(0).findViewById(R.id.l3).getBackground()));
        assertEquals(R.drawable.button_custom_red, resourceOf(rows.get(1).findViewById(R.id.l3).getBackground()));
        assertEquals(R.drawable.button_custom_plan, resourceOf(rows.get(2).findViewById(R.id.l3).getBackground()));
        // Only question 1 has an image; question 0 hides its image view with GONE.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.qu_img).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.qu_img).getVisibility());

        // In the wrong row, option c is the right answer and option a is the one chosen. Option b
        // was left alone, so it keeps the plain colour and no end icon; index 2 of
        // getCompoundDrawables is the right-hand drawable.
        TextView rightOption = rows.get(1).findViewById(R.id.optc), chosen = rows.get(1).findViewById(R.id.opta),
                other = rows.get(1).findViewById(R.id.optb);
        assertEquals(Typeface.BOLD, rightOption.getTypeface().getStyle());
        assertEquals(ContextCompat.getColor(questions, R.color.green), color(rightOption));
        assertEquals(R.drawable.ic_right, resourceOf(rightOption.getCompoundDrawables()[2]));
        assertEquals(ContextCompat.getColor(questions, R.color.red), color(chosen));
        assertEquals(R.drawable.ic_wrong, resourceOf(chosen.getCompoundDrawables()[2]));
        assertEquals(ContextCompat.getColor(questions, R.color.primary_text), color(other));
        assertEquals(null, other.getCompoundDrawables()[2]);
    }

    @Test
    public void shareAndMenuFireTheirIntents() {
        ResultQuizActivity result = finish(1, 8);
        result.findViewById(R.id.share).performClick();
        // Share goes through a chooser, so the ACTION_SEND intent is inside EXTRA_INTENT of the
        // started one.
        Intent share = nextStarted(result).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("भारत सामान्य ज्ञान", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // 8 of 10 appears as 80% in the shared text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("भारत सामान्य ज्ञान अभ्यास : 1 में मेरा स्कोर 80% है|"));

        shadowOf(result).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), nextStarted(result).getComponent().getClassName());
        shadowOf(result).clickMenuItem(R.id.contact);
        // Contact also uses a chooser, wrapping an email intent of type message/rfc822.
        assertEquals("message/rfc822", ((Intent) nextStarted(result).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(result).clickMenuItem(R.id.apps);
        assertEquals("market://search?q=pub:sample_publisher", nextStarted(result).getDataString());
        // After checkActivities(true), starting an intent that no activity resolves throws. The
        // second apps click then reaches the activity's no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(result).clickMenuItem(R.id.apps);
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
    }
}
