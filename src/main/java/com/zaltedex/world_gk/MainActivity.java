/*
 * The launcher screen: every category with its practice sets, question count, new-question badge
 * and progress, through CategoryAdapter. Tapping a category opens its quiz list.
 */
package com.zaltedex.world_gk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.world_gk.adapters.CategoryAdapter;
import com.zaltedex.world_gk.database.DataBaseHelper;
import com.zaltedex.world_gk.quiz.QuizListActivityNew;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        SQLiteDatabase db = new DataBaseHelper(this, AppUtils.getDatabaseName()).openDataBase();
        // TotalQu counts the category's questions, scoring adds up its saved set scores and NewQu
        // counts the questions never shown (yourans is set when a question is shown).
        Cursor categories = db.rawQuery("SELECT _id, catname, img,"
                + " (SELECT COUNT(*) FROM questions WHERE catid = category._id) AS TotalQu,"
                + " (SELECT IFNULL(SUM(score), 0) FROM quizscore WHERE catid = category._id) AS scoring,"
                + " (SELECT COUNT(*) FROM questions WHERE catid = category._id AND yourans IS NULL) AS NewQu"
                + " FROM category ORDER BY _id", null);

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new CategoryAdapter(this, R.layout.category_row, categories, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, QuizListActivityNew.class);
                intent.putExtra("catid", (int) id);
                startActivity(intent);
            }
        });
    }

    /**
     * Back from a screen that a cleared task left alone: opens the home screen, reusing one below.
     */
    public static void returnHome(Activity from) {
        Intent home = new Intent(from, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(home);
        from.finish();
    }
}
