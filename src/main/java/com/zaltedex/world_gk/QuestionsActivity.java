/*
 * Review of one practice set (catid and position extras): the questions the question screen
 * showed for it, in the same order, with the right and the chosen options through
 * QuestionCursorAdapter.
 */
package com.zaltedex.world_gk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.world_gk.adapters.QuestionCursorAdapter;
import com.zaltedex.world_gk.database.DataBaseHelper;

public class QuestionsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        int questionsPerQuiz = getResources().getInteger(R.integer.qucountquiz);
        int position = getIntent().getIntExtra("position", 0);
        SQLiteDatabase db = new DataBaseHelper(this, AppUtils.getDatabaseName()).openDataBase();
        // The same rows as QuizQuestionActivity's query: the set starts at position * qucountquiz.
        Cursor questions = db.rawQuery("SELECT * FROM questions WHERE catid = ? LIMIT ? OFFSET ?",
                new String[]{String.valueOf(getIntent().getIntExtra("catid", 0)),
                        String.valueOf(questionsPerQuiz), String.valueOf(position * questionsPerQuiz)});
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new QuestionCursorAdapter(this, R.layout.question_row, questions, 0));
    }
}
