/*
 * Static helpers for the screen tests. db opens the database through DataBaseHelper under the same
 * name the screens use, so the first call creates it from the asset and every write is seen by the
 * activities. saveScore and setStage write the quizscore and category rows that the list and home
 * screens read. rows lays a ListView out so that its children exist. text, resourceOf and
 * nextStarted read views and Robolectric shadow state.
 */
package com.zaltedex.world_gk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedex.world_gk.database.DataBaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the screen tests: the app's own database, list rows, texts and started screens. */
public final class TestSupport {
    private TestSupport() {
    }

    public static SQLiteDatabase db() {
        // Each call makes a new helper and opens the database through it; callers never close the
        // connection.
        return new DataBaseHelper(RuntimeEnvironment.getApplication(), AppUtils.getDatabaseName()).openDataBase();
    }

    public static void saveScore(int catid, int realquizid, int score) {
        ContentValues row = new ContentValues();
        row.put("catid", catid);
        row.put("realquizid", realquizid);
        row.put("score", score);
        row.put("datequiz", "01-12-2026");
        db().insert("quizscore", null, row);
    }

    public static void setStage(int catid, int stage) {
        ContentValues row = new ContentValues();
        row.put("stage", stage);
        db().update("category", row, "_id = ?", new String[]{String.valueOf(catid)});
    }

    /** Lays the list out at a phone's size, as its window does, and returns the row views. */
    public static List<View> rows(ListView list) {
        // A ListView creates its child rows only during layout, so without measure and layout
        // getChildCount is 0; 8000 pixels of height leaves room for every row of the test data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static int resourceOf(Drawable drawable) {
        // Gives the drawable resource id a view's image was loaded from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    public static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest started intent that has not been read yet, or null if
        // there is none, so each call consumes one intent.
        return shadowOf(activity).getNextStartedActivity();
    }
}
