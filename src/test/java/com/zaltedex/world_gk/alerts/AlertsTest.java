/*
 * Robolectric tests of push messages, the alert list and the alert screen, run against the app's
 * database through TestSupport. push builds a RECEIVE intent with the payload as extras and passes
 * it to the service's handleIntent, which the messaging library turns into a received message.
 * alertCount counts rows in the alerts table, and notifications reads what the shadow
 * NotificationManager posted. Together the tests separate types that are saved from types that are
 * only notified. They also check the intent behind each notification, the defaults used when keys
 * are missing, and how the registration token is stored. The rest covers list order, opening and
 * confirmed deleting, and the alert screen's link, share, menu and back paths, including toasts
 * when no app can handle an intent.
 */
package com.zaltedex.world_gk.alerts;

import static com.zaltedex.world_gk.TestSupport.nextStarted;
import static com.zaltedex.world_gk.TestSupport.rows;
import static com.zaltedex.world_gk.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zaltedex.world_gk.AboutActivity;
import com.zaltedex.world_gk.MainActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Push messages, the alert list and the alert screen. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push message the way the host hands it to the service. */
    private void push(String type, String title, String message, String link) {
        // This action is the one the messaging library's service handles, and the extras become
        // the message's data keys.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", type).putExtra("title", title).putExtra("message", message)
                .putExtra("dated", "18-12-2026").putExtra("link", link);
        // setupService creates the service and runs its onCreate before the intent is delivered.
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(received);
    }

    private static long alertCount() {
        return DatabaseUtils.queryNumEntries(TestSupport.db(), "alerts");
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushedAlertIsSavedAndNotifiedOnTheAppsChannel() {
        long before = alertCount();
        // The "Alert" type is stored, so the count goes up by one. The bold tag is stripped from
        // the title, while the message keeps its newline in the opening intent.
        push("Alert", "<b>नया अभ्यास</b>", "दूसरा\nअभ्यास जुड़ा", "https://example.com/quiz");
        assertEquals(before + 1, alertCount());

        Notification shown = notifications().get(0);
        String channel = app.getString(R.string.CHANNEL_ID);
        assertEquals(channel, shown.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals("नया अभ्यास", shown.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AlertActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("नया अभ्यास", opens.getStringExtra("title"));
        assertEquals("दूसरा\nअभ्यास जुड़ा", opens.getStringExtra("message"));
        assertEquals("18-12-2026", opens.getStringExtra("dated"));
        assertEquals("https://example.com/quiz", opens.getStringExtra("link"));
        assertEquals("Alert", opens.getStringExtra("type"));

        // An unknown type only notifies, and each notification opens its own message.
        push("", "सूचना", "संदेश", "https://example.com/news");
        assertEquals(before + 1, alertCount());
        assertEquals(2, notifications().size());
        // Collecting title and link pairs in a set means that two notifications carrying the same
        // extras would collapse into one entry and fail the equality check.
        Set<String> opened = new HashSet<>();
        for (Notification each : notifications()) {
            Intent own = shadowOf(each.contentIntent).getSavedIntent();
            assertEquals(each.extras.getString(Notification.EXTRA_TITLE), own.getStringExtra("title"));
            opened.add(own.getStringExtra("title") + " " + own.getStringExtra("link"));
        }
        assertEquals(Set.of("नया अभ्यास https://example.com/quiz", "सूचना https://example.com/news"), opened);
    }

    @Test
    public void pushedPayloadMissingKeysKeepsTheirDefaults() {
        long before = alertCount();
        // The lowercase "alert" is stored just as "Alert" was, even though no other key is given.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "alert"));
        assertEquals(before + 1, alertCount());
        // With no message key, the notification text falls back to the default_noti string.
        assertEquals(app.getString(R.string.default_noti), notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        View row = rows((ListView) openList().findViewById(R.id.list)).get(0);
        // A saved alert with no title shows the app name.
        assertEquals(app.getString(R.string.app_name), text(row, R.id.title_text));
        // With no link, the link row is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.linktext).getVisibility());

        // Without a type the message is only notified.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "सूचना"));
        assertEquals(before + 1, alertCount());
        assertEquals(2, notifications().size());
    }

    @Test
    public void newTokenIsKeptAsRegId() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        // Mode 0 is MODE_PRIVATE; the token is stored under "regId" in the preferences named by
        // prefname.
        assertEquals("token-1", app.getSharedPreferences(app.getString(R.string.prefname), 0).getString("regId", null));
    }

    private AlertListActivity openList() {
        return Robolectric.buildActivity(AlertListActivity.class).setup().get();
    }

    private static void answerDelete(View row, int button) {
        // Clicks delete, answers the newest dialog with the given button, and then lets the main
        // looper run the work that answer posted.
        row.findViewById(R.id.delb).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alertListShowsNewestFirstOpensAndDeletesWithConfirmation() {
        // The list then holds two rows: this alert and one already in the database.
        push("dailymsg", "आज का प्रश्न", "भारत की राजधानी?", "");
        AlertListActivity list = openList();
        List<View> rows = rows((ListView) list.findViewById(R.id.list));
        assertEquals(2, rows.size());
        // Newest first: the pushed row has the highest _id, so it comes first.
        assertEquals("आज का प्रश्न", text(rows.get(0), R.id.title_text));
        assertEquals("18-12-2026", text(rows.get(0), R.id.dated));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.linktext).getVisibility());

        // The tap target is the row's fullalert view, not the row itself.
        rows.get(0).findViewById(R.id.fullalert).performClick();
        Intent opened = nextStarted(list);
        assertEquals(AlertActivity.class.getName(), opened.getComponent().getClassName());
        // Opening from the list sends type "notnew" instead of the stored type.
        assertEquals("notnew", opened.getStringExtra("type"));
        assertEquals("भारत की राजधानी?", opened.getStringExtra("message"));

        // No leaves both rows; Yes deletes one row and restarts the list screen, which the started
        // intent checked below shows.
        answerDelete(rows.get(0), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, alertCount());
        answerDelete(rows.get(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, alertCount());
        assertEquals(AlertListActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        // A newly opened list reads the table again and shows the single remaining alert.
        assertEquals(1, ((ListView) openList().findViewById(R.id.list)).getCount());

        // AlertListActivity overrides Back to return home through MainActivity.returnHome.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    private AlertActivity openAlert(String link) {
        Intent intent = new Intent(app, AlertActivity.class).putExtra("title", "नया अभ्यास")
                .putExtra("message", "दूसरा अभ्यास जुड़ा").putExtra("type", "notnew")
                .putExtra("dated", "18-12-2026").putExtra("link", link);
        // setup takes the activity through create, start and resume, so its views are bound.
        return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    }

    private static void assertOpensAlertListOnClearedTask(Intent intent) {
        assertEquals(AlertListActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK together with CLEAR_TASK replaces the whole task
        // with the list.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void alertScreenShowsTheAlertAndLeadsBackToTheList() {
        AlertActivity alert = openAlert("https://example.com/quiz");
        View screen = alert.getWindow().getDecorView();
        assertEquals("नया अभ्यास", text(screen, R.id.title_text));
        assertEquals("दूसरा अभ्यास जुड़ा", text(screen, R.id.detail_text));
        assertEquals("18-12-2026", text(screen, R.id.dated));
        // The banner container is shown and holds one view, so show_ads is true in the resources
        // the tests run with.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.adnew).getVisibility());
        assertEquals(1, ((LinearLayout) alert.findViewById(R.id.adnew)).getChildCount());

        alert.findViewById(R.id.linktext).performClick();
        Intent view = nextStarted(alert);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link text click starts ACTION_VIEW on the parsed link.
        assertEquals(Uri.parse("https://example.com/quiz"), view.getData());

        alert.onBackPressed();
        assertOpensAlertListOnClearedTask(nextStarted(alert));
        shadowOf(alert).clickMenuItem(android.R.id.home);
        assertOpensAlertListOnClearedTask(nextStarted(alert));
        // okayalert is called directly with a null view; only the target class is checked, not any
        // flags.
        alert.okayalert(null);
        assertEquals(AlertListActivity.class.getName(), nextStarted(alert).getComponent().getClassName());

        alert.sharenow(null);
        // Sharing goes through a chooser, and the real send intent is its EXTRA_INTENT.
        Intent share = nextStarted(alert).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("नया अभ्यास", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // startsWith lets the screen add text after the message.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("दूसरा अभ्यास जुड़ा"));

        shadowOf(alert).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), nextStarted(alert).getComponent().getClassName());

        assertEquals(View.GONE, openAlert("").findViewById(R.id.linktext).getVisibility());
    }

    @Test
    public void linkAndAppsWithNoAppToOpenThemSaySo() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // nothing resolves, so the toasts below come from handling that exception; the link here
        // has no scheme.
        AlertActivity alert = openAlert("example.com/quiz");
        shadowOf(app).checkActivities(true);
        alert.findViewById(R.id.linktext).performClick();
        assertEquals("No app can open this link.", ShadowToast.getTextOfLatestToast());
        shadowOf(alert).clickMenuItem(R.id.apps);
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
    }
}
