/*
 * Robolectric tests of what ResultQuizActivity sends to a quiz server. The server runs from
 * stubs/quizserver/QuizServer.java as a separate java process for each test. startServer launches
 * it on a free port, learns the port from its first output line and writes the server URL into the
 * "server" preference. nextRecord then reads the records the server prints, one line each, in the
 * order the requests arrived. AsyncTask runs inline, so each request is sent inside
 * ResultTest.finish before the record is read.
 */
package com.zaltedex.world_gk.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.widget.TextView;

import com.zaltedex.world_gk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Score and stage uploads from the result screen to the stand-in quiz server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ScoreUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same dd-MM-yyyy form the server prints for quizdate and dated.
     */
    private final String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    private Process server;
    private BufferedReader printed;

    @Before
    public void startServer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Uses the launcher of the JVM running the tests, which can run a single .java source file
        // directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The "0" argument asks the server for a free port; stderr is merged so errors also appear
        // as lines.
        server = new ProcessBuilder(java, "stubs/quizserver/QuizServer.java", "0").redirectErrorStream(true).start();
        printed = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // readLine blocks until the server prints "listening on <port>", so the URL is set only
        // once the server accepts connections.
        String port = printed.readLine().replace("listening on ", "");
        app.getSharedPreferences(app.getString(R.string.prefname), 0).edit()
                .putString("server", "http://127.0.0.1:" + port + "/appzone/indiagk/").commit();
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    /** The next record the server printed, waiting for it a few seconds at most. */
    private String nextRecord() throws Exception {
        // Polls at most 50 times at 100 ms each, about 5 seconds, so a missing record gives a
        // readable failure instead of a readLine that blocks forever.
        for (int wait = 0; wait < 50 && !printed.ready(); wait++) {
            Thread.sleep(100);
        }
        return printed.ready() ? printed.readLine() : "(nothing stored)";
    }

    @Test
    public void finishedSetsSendTheirScoreAndANewStageShowsTheServersReply() throws Exception {
        // No account on the device: the email goes empty, and 50% opens no stage.
        ResultQuizActivity result = ResultTest.finish(1, 5);
        // With no account the email is empty, and 5 of 10 unlocks nothing, so only the score
        // record arrives.
        assertEquals("score email= catid=1 quiznumber=1 quizscore=5 quizdate=" + today, nextRecord());

        // The account added here supplies the email in the next records.
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.google"));
        result = ResultTest.finish(1, 7);
        assertEquals("score email=reader@example.com catid=1 quiznumber=1 quizscore=7 quizdate=" + today,
                nextRecord());
        // 7 of 10 raises the stage to 2, so a stage record follows the score record.
        assertEquals("stage email=reader@example.com catid=1 stage=2 dated=" + today, nextRecord());
        // The server's reply reaches R.id.content only after the main looper runs the queued work.
        ShadowLooper.idleMainLooper();
        assertEquals("Stage 2 saved for category 1 on " + today + "\n",
                ((TextView) result.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void withNoServerTheResultStillWorksAndShowsNoReply() throws Exception {
        server.destroy();
        // waitFor makes sure the process has exited, so its port refuses connections before the
        // result screen is built.
        server.waitFor();
        ResultQuizActivity result = ResultTest.finish(1, 8);
        ShadowLooper.idleMainLooper();
        // The stage and score are still saved locally, and the content view stays empty with no
        // reply.
        assertEquals(2, ResultTest.stage());
        assertEquals(8, ResultTest.savedScores()[1]);
        assertEquals("", ((TextView) result.findViewById(R.id.content)).getText().toString());
    }
}
