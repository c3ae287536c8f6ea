/*
 * Robolectric tests of the question screen for category 1's first set, started with the intent
 * that a tap in QuizListActivityNew produces (firstSet). Each question is a new
 * QuizQuestionActivity. A test answers, lets the main looper run for a second so the delayed move
 * fires, then opens the intent that was started. This way qunumber and score travel from screen to
 * screen through extras. stored reads the database's ans and yourans to find the right letter and
 * to check what was saved. Other tests cover swipes, the sound toggle kept in the voice table, the
 * quit dialog and the menu intents.
 */
package com.zaltedex.world_gk.quiz;

import static com.zaltedex.world_gk.TestSupport.nextStarted;
import static com.zaltedex.world_gk.TestSupport.resourceOf;
import static com.zaltedex.world_gk.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zaltedex.world_gk.AboutActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Playing a set on the question screen, started as the quiz list starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private static final int[] OPTIONS = {R.id.opta, R.id.optb, R.id.optc, R.id.optd};

    @Before
    public void knowTheSounds() {
        // ShadowMediaPlayer needs media info for every data source before it can prepare;
        // returning a default for any source lets the answer sounds play without errors.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The first set of category 1, started by a tap in its quiz list. */
    private static Intent firstSet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizListActivityNew.class).putExtra("catid", 1);
        // Tapping row 0 passes the list's lock check only if category 1's stage is at least 1 in
        // the seeded data.
        QuizListActivityNew list = Robolectric.buildActivity(QuizListActivityNew.class, intent).setup().get();
        ListView view = list.findViewById(R.id.list);
        view.performItemClick(rows(view).get(0), 0, 0);
        return nextStarted(list);
    }

    private static QuizQuestionActivity open(Intent intent) {
        return Robolectric.buildActivity(QuizQuestionActivity.class, intent).setup().get();
    }

    /** The stored answer letter and yourans of the n-th question of category 1. */
    private static String[] stored(int n) {
        // LIMIT 1 OFFSET n picks the zero-based n-th question in the same unordered row order the
        // set queries use, so n lines up with the question's place in set 1.
        try (Cursor row = TestSupport.db().rawQuery(
                "SELECT ans, yourans FROM questions WHERE catid = 1 LIMIT 1 OFFSET ?", new String[]{String.valueOf(n)})) {
            row.moveToFirst();
            return new String[]{row.getString(0), row.getString(1)};
        }
    }

    private static Button option(QuizQuestionActivity screen, String letter) {
        // "abcd".indexOf maps each letter to its button: "a" to opta through "d" to optd.
        return screen.findViewById(OPTIONS["abcd".indexOf(letter)]);
    }

    private static String wrongLetter(String right) {
        // Any letter other than the right one works as a wrong answer.
        return right.equals("a") ? "b" : "a";
    }

    @Test
    public void playingASetScoresRightAnswersAndEndsOnTheResult() {
        QuizQuestionActivity screen = open(firstSet());
        assertEquals("1", ((TextView) screen.findViewById(R.id.qunum)).getText().toString());
        assertEquals("भारत सामान्य ज्ञान अभ्यास : 1", ((TextView) screen.findViewById(R.id.quiztitle)).getText().toString());
        assertEquals("भारत की राजधानी क्या है?", ((TextView) screen.findViewById(R.id.qu)).getText().toString());
        assertEquals("नई दिल्ली", option(screen, "a").getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.qu_img).getVisibility());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.adnew)).getChildCount());
        assertTrue(((LinearLayout) screen.findViewById(R.id.adnew)).getChildAt(0) instanceof AdView);

        // A wrong answer first: red, disabled, saved, and the right one then scores nothing.
        String right = stored(0)[0];
        Button wrong = option(screen, wrongLetter(right));
        wrong.performClick();
        assertFalse(wrong.isEnabled());
        assertEquals(R.drawable.button_custom_qu_red, resourceOf(wrong.getBackground()));
        assertEquals(R.drawable.wrong, resourceOf(((ImageView) screen.findViewById(R.id.marks)).getDrawable()));
        // The wrong letter is written to yourans when it is chosen.
        assertEquals(wrongLetter(right), stored(0)[1]);
        option(screen, right).performClick();
        assertEquals(R.drawable.button_custom_qu_green, resourceOf(option(screen, right).getBackground()));
        // A second click after a wrong answer turns the right button green, but it neither
        // overwrites yourans nor adds to the score, which the 0 below confirms.
        assertEquals(wrongLetter(right), stored(0)[1]);
        // The move to the next question is delayed, so nothing has started yet.
        assertNull(nextStarted(screen));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent next = nextStarted(screen);
        assertTrue(screen.isFinishing());
        assertEquals(0, next.getIntExtra("score", -1));
        // qunumber is zero-based: the first screen showed "1" without the extra, and it passes 1
        // on for the second question.
        assertEquals(1, next.getIntExtra("qunumber", -1));

        // The other nine right: each scores and is saved.
        for (int n = 1; n < 10; n++) {
            screen = open(next);
            String answer = stored(n)[0];
            // Each question's yourans is already "0" once its screen is open, because showing a
            // question marks it as shown.
            assertEquals("0", stored(n)[1]);
            if (n == 1) {
                // The question with a picture shows it.
                assertEquals(View.VISIBLE, screen.findViewById(R.id.qu_img).getVisibility());
            }
            option(screen, answer).performClick();
            assertEquals(answer, stored(n)[1]);
            assertEquals(R.drawable.right, resourceOf(((ImageView) screen.findViewById(R.id.marks)).getDrawable()));
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            next = nextStarted(screen);
        }
        assertEquals(ResultQuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("score", -1));
        // realquizid is the one-based set number, position 0 + 1.
        assertEquals(1, next.getIntExtra("realquizid", -1));
        assertEquals(1, next.getIntExtra("catid", -1));
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals("भारत सामान्य ज्ञान अभ्यास : 1", next.getStringExtra("quiztstring"));
    }

    /** A quick horizontal fling over the question text, as a finger makes it. */
    private static void swipe(View view, float fromX, float toX) {
        // Every event shares the same down time. The five moves are 10 ms apart, so the finger
        // covers 240 pixels in 50 ms, fast enough to count as a fling.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    @Test
    public void leftSwipeSkipsWithoutScoringAndRightSwipeOnlySaysSo() {
        // Opens the fourth question (qunumber 3) with a score of 2 already carried over.
        QuizQuestionActivity screen = open(firstSet().putExtra("qunumber", 3).putExtra("score", 2));
        View questionArea = screen.findViewById(R.id.scrollView);
        // A left-to-right fling asks to go back, which the screen refuses with only a toast.
        swipe(questionArea, 40, 280);
        assertNull(nextStarted(screen));
        assertEquals("Oh! You can't go back!", ShadowToast.getTextOfLatestToast());

        // A right-to-left fling skips: qunumber goes from 3 to 4, the score stays 2, and yourans
        // of question 3 keeps the "0" it got when shown.
        swipe(questionArea, 280, 40);
        Intent next = nextStarted(screen);
        assertEquals(QuizQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("qunumber", -1));
        assertEquals(2, next.getIntExtra("score", -1));
        assertEquals("0", stored(3)[1]);
    }

    private static int voiceStatus() {
        // Row 1 of the voice table keeps the sound setting: 1 means sound is on and 0 means muted.
        try (Cursor row = TestSupport.db().rawQuery("SELECT status FROM voice WHERE _id = 1", null)) {
            row.moveToFirst();
            return row.getInt(0);
        }
    }

    @Test
    public void soundButtonFlipsTheKeptVoiceStatus() {
        ImageButton voice = open(firstSet()).findViewById(R.id.voice);
        assertEquals(R.drawable.sound, resourceOf(voice.getDrawable()));
        voice.performClick();
        assertEquals(0, voiceStatus());
        assertEquals(R.drawable.mute, resourceOf(voice.getDrawable()));
        // The next screen starts muted.
        assertEquals(R.drawable.mute, resourceOf(((ImageButton) open(firstSet()).findViewById(R.id.voice)).getDrawable()));
        voice.performClick();
        // Flipping back stores 1 again.
        assertEquals(1, voiceStatus());
    }

    private static void answerQuit(QuizQuestionActivity screen, int button) {
        // The question screen uses the platform AlertDialog, not the appcompat one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAndUpAskToQuitAndYesReturnsToTheSameSet() {
        // Opens the third question of set 2, so the list it returns to should be at position 1.
        QuizQuestionActivity screen = open(firstSet().putExtra("position", 1).putExtra("qunumber", 2));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerQuit(screen, DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());

        // Up shows the same quit dialog as Back; Yes returns to the list at the same set and
        // finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        answerQuit(screen, DialogInterface.BUTTON_POSITIVE);
        Intent list = nextStarted(screen);
        assertEquals(QuizListActivityNew.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("catid", -1));
        assertEquals(1, list.getIntExtra("position", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuOpensAboutFeedbackMailAndThePublishersApps() {
        QuizQuestionActivity screen = open(firstSet());
        shadowOf(screen).clickMenuItem(R.id.about);
        Intent about = nextStarted(screen);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getStringExtra("page"));
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ArrayList<View> aboutText = new ArrayList<>();
        // The about string appears in exactly one view of the about screen.
        aboutScreen.getWindow().getDecorView().findViewsWithText(aboutText,
                aboutScreen.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, aboutText.size());

        shadowOf(screen).clickMenuItem(R.id.contact);
        // Feedback mail goes through a chooser wrapping an ACTION_SEND whose first address is the
        // email string.
        Intent mail = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email),
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(screen).clickMenuItem(R.id.apps);
        Intent apps = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        // Other apps open as a market search by publisher.
        assertEquals(Uri.parse("market://search?q=pub:example_publisher"), apps.getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on and no store resolving that intent, the same menu item only
        // shows a toast.
        shadowOf(screen).clickMenuItem(R.id.apps);
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
    }
}
