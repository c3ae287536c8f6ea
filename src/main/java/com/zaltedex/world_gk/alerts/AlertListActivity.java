/*
 * The saved alerts, newest first, through AlertAdapter: a tap opens one, the delete button
 * removes it after a confirmation.
 */
package com.zaltedex.world_gk.alerts;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.MainActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.database.DataBaseHelper;

public class AlertListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Cursor alerts = new DataBaseHelper(this, AppUtils.getDatabaseName()).openDataBase()
                .rawQuery("SELECT * FROM alerts ORDER BY _id DESC", null);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new AlertAdapter(this, R.layout.alert_row, alerts, 0));
    }

    /**
     * AlertActivity clears the task before opening this list, so Back opens the home screen.
     */
    @Override
    public void onBackPressed() {
        MainActivity.returnHome(this);
    }
}
