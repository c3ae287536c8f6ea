/*
 * Receives push messages and turns their data payload into an alert. Alerts of known types are
 * stored in the alerts table, and a system notification that opens AlertActivity with the same
 * values is always posted. onMessageReceived fills the fields title, message, type, dated and
 * link, and saveAlert then reads them, so saveAlert must run after they are set. onNewToken stores
 * each new registration token in shared preferences.
 */
package com.zaltedex.world_gk.alerts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.database.DataBaseHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String dbName =  AppUtils.getDatabaseName();
    String title,message,type,dated,link;
    SQLiteDatabase database;




    @Override
    public void onNewToken(String regId) {
        // saveRegId writes the token under regId with apply, which persists it asynchronously; a
        // later token overwrites the earlier one.
        saveRegId(regId);
        discardToken(regId);
    }
    private void saveRegId(String regId) {
        SharedPreferences prfs = getApplicationContext().getSharedPreferences(
                getResources().getString(R.string.prefname), MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prfs.edit();
        prefEditor.putString("regId", regId);
        prefEditor.apply();
    }
    private void discardToken(String regId) {
    }

    private void showNotification(String title, String message, String type, String link,String dated) {
        // nextInt(9999) gives 0 to 9998, so notifyID runs from 1 to 9999. Distinct ids let several
        // notifications stay visible, while a repeated id replaces the earlier one. notifyID is
        // also the PendingIntent's request code, so each notification opens its own extras.
        int notifyID = new Random().nextInt(9999) + 1;
        Intent notify = new Intent(this, AlertActivity.class);
        notify.putExtra("title", title);
        notify.putExtra("message", message);
        notify.putExtra("dated", dated);
        notify.putExtra("link", link);
        notify.putExtra("type", type);

        // CLEAR_TOP brings an existing AlertActivity on the back stack forward and removes
        // whatever is above it.
        notify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID,
                notify, PendingIntent.FLAG_ONE_SHOT);
        // Sound is on when the preference is missing. When it is off, the URI is set to null
        // before it reaches the builder.
        Boolean playSound = getApplicationContext().getSharedPreferences(
                 getString(R.string.app_name)+"_prefs", MODE_PRIVATE).getBoolean("sound", true);
        Uri sound = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/raw/noti_sound");
        sound = (playSound) ? sound : null;
        Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,getString(R.string.CHANNEL_ID))
                .setSmallIcon(R.drawable.ic_noti)//SmallIcon
                .setLargeIcon(icon)//LargeIcon
                .setLights(3, 200, 200)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setTicker(title)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        // getSystemService can return null, so the notification is posted only when a manager is
        // available.
        NotificationManager mNotifyMgr = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.notify(notifyID, mBuilder.build());
        }

    }

    public void saveAlert() {
        // The row is inserted with the already stripped title and message, so stored alerts hold
        // plain text.
        database = new DataBaseHelper(this, dbName).openDataBase();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("message", message);
        cv.put("link", link);
        cv.put("type", type);
        cv.put("dated", dated);
        database.insert("alerts", null, cv);
        database.close();
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.

        title=getString(R.string.app_name);
        // These defaults cover a message with no data payload: the app name as title, a default
        // text, and an empty type, date and link.
        message=getString(R.string.default_noti);
        type="";
        dated="";
        link="";

        // With a payload, each field is replaced by the value of its key; a missing key keeps the
        // default.
        if (remoteMessage.getData().size() > 0) {

        title=remoteMessage.getData().containsKey("title") ? remoteMessage.getData().get("title") : title;
        message=remoteMessage.getData().containsKey("message") ? remoteMessage.getData().get("message") : message;
            type=remoteMessage.getData().containsKey("type") ? remoteMessage.getData().get("type") : type;
            dated=remoteMessage.getData().containsKey("dated") ? remoteMessage.getData().get("dated") : dated;
            link=remoteMessage.getData().containsKey("link") ? remoteMessage.getData().get("link") : link;

        }

        title = stripHtml(title);
        message = stripHtml(message);

        // matches needs the whole string to match, and (?i) ignores case. So "Alert" or "DAILYMSG"
        // are saved, while "alerts" or "" only produce a notification.
        if (type.matches("(?i)alert|dailymsg|inspirational|other")) {
            saveAlert();
        }
        showNotification(title,message,type,link,dated);
    }

    /**
     * Same newline-to-<br /> HTML conversion as in AlertActivity, returning plain text with line
     * breaks kept.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html.replace("\n", "<br />"),
                    Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html.replace("\n", "<br />")).toString();
        }
    }
}
