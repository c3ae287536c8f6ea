/*
 * The practice sets of one category (catid extra), one row per whole set through QuizListAdapter,
 * with the saved score of each and a lock on the sets beyond category.stage. The list opens on
 * the set of nextrealquizid when given, else of position. Tapping an open set starts it.
 */
package com.zaltedex.world_gk.quiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.MainActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.database.DataBaseHelper;

import java.util.ArrayList;

public class QuizListActivityNew extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        final int categoryId = getIntent().getIntExtra("catid", 0);
        String[] args = {String.valueOf(categoryId)};
        SQLiteDatabase db = new DataBaseHelper(this, AppUtils.getDatabaseName()).openDataBase();
        Cursor category = db.rawQuery("SELECT catname, stage,"
                + " (SELECT COUNT(*) FROM questions WHERE catid = category._id)"
                + " FROM category WHERE _id = ?", args);
        category.moveToFirst();
        String categoryName = category.getString(0);
        int userStage = category.getInt(1);
        // Only whole sets are listed, as on the home screen.
        int sets = category.getInt(2) / getResources().getInteger(R.integer.qucountquiz);
        category.close();
        getSupportActionBar().setTitle(categoryName);

        SparseIntArray scores = new SparseIntArray();
        Cursor scoreCursor = db.rawQuery("SELECT realquizid, score FROM quizscore WHERE catid = ?", args);
        while (scoreCursor.moveToNext()) {
            scores.put(scoreCursor.getInt(0), scoreCursor.getInt(1));
        }
        scoreCursor.close();

        final ArrayList<QuizItem> items = new ArrayList<QuizItem>();
        for (int set = 1; set <= sets; set++) {
            // Named like the question screen's title.
            items.add(new QuizItem(categoryName + " अभ्यास : " + set, set, scores.get(set), userStage));
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new QuizListAdapter(this, R.layout.quiz_one_row, items));
        Intent intent = getIntent();
        list.setSelection(intent.hasExtra("nextrealquizid")
                ? intent.getIntExtra("nextrealquizid", 1) - 1 : intent.getIntExtra("position", 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuizItem item = items.get(position);
                if (item.getUserStage() >= item.getStage()) {
                    Intent quiz = new Intent(QuizListActivityNew.this, QuizQuestionActivity.class);
                    quiz.putExtra("catid", categoryId);
                    quiz.putExtra("position", position);
                    startActivity(quiz);
                } else {
                    Toast.makeText(QuizListActivityNew.this, R.string.locked, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The result screen clears the task before opening this list, so Back opens the home screen.
     */
    @Override
    public void onBackPressed() {
        MainActivity.returnHome(this);
    }
}
