/*
 * Shows one multiple-choice question from the local SQLite database per screen. The row is picked
 * by the set's pager position and the question index. The question and its options are decoded
 * from Base64 and laid out with a progress bar. Only the first option tapped is saved and scored.
 * A correct tap or a left swipe moves on by starting this activity again with the score, category,
 * position and next index in the intent extras, and the last question of a set opens the result
 * screen instead. A voice flag kept in the database controls the feedback sounds, and a banner ad
 * is loaded on creation.
 */
package com.zaltedex.world_gk.quiz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.world_gk.AboutActivity;
import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.database.DataBaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.UnsupportedEncodingException;

/**
 * Responsible for handling question & options
 */
public class QuizQuestionActivity extends AppCompatActivity {

    /**
     * Name of the database opened through DataBaseHelper in onCreate, supplied by AppUtils.
     */
    private static final String databaseName = AppUtils.getDatabaseName();
    private AdView adView;
    /**
     * Database opened in onCreate and used for the whole life of the screen by the click listeners
     * and saveAnswer.
     */
    private SQLiteDatabase db;
    Button optionAButton, optionBButton, optionCButton, optionDButton;
    Toolbar toolbar;
    MediaPlayer rightSound, wrongSound, nextSound;
    ImageView marksImage;
    Animation marksAnim;
    /**
     * position is the zero-based set index from the quiz list pager and questionNumber is the
     * zero-based index inside that set. questionOffset is the row offset derived from both. score
     * is the running total carried between screens through extras, and remaining counts the
     * questions left in the set including this one.
     */
    int questionOffset, categoryId, totalQuestions, total_sets, position, questionNumber,
            score, remaining;
    int questionsPerQuiz;
    String questionText, optionAText, optionBText, optionCText, optionDText, correctOption, questionId;
    String categoryName;
    String question_image_name;
    /**
     * voiceStatus is 1 when sounds are on and 0 when off, read from and written back to the voice
     * table.
     */
    int quiznumber, voiceStatus;
    String quiztitle;
    /**
     * Stays true until the first wrong option is tapped. While true, taps are saved and a correct
     * tap adds to the score.
     */
    boolean answerable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.question);

        // adding toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the Up arrow and the menu inflated in
        // onCreateOptionsMenu appear on it.
        setSupportActionBar(toolbar);
        // show up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Ads Code
        MobileAds.initialize(this, getString(R.string.app_id));
        // Create an ad.
        adView = new AdView(this);
        // The banner is built in code rather than in XML, so its size and unit id are set here
        // before it is added to the adnew container.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adnew);
        // Add the adView to it
        adLayout.addView(adView);
        //With test devices
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        // One request is built from the builder and loaded into the banner, and the ad then
        // arrives asynchronously.
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        // Ads Code ends

        // getting category id from intent
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when a key is missing, so a fresh start without these extras
        // behaves as category 0, position 0.
        categoryId = extras.getInt("catid");
        // getting position of quiz list pager
        position = extras.getInt("position");
        // getting last question number
        if (getIntent().hasExtra("qunumber")) {
            questionNumber = extras.getInt("qunumber");
        } else {
            questionNumber = 0;
        }

        // getting last score
        score = extras.getInt("score");

        // make eligible for taking marks
        answerable = true;

        // getting question numbers per quiz
        questionsPerQuiz = getResources().getInteger(R.integer.qucountquiz);

        TextView questionNumberView = (TextView) findViewById(R.id.qunum);
        TextView questionTextView = (TextView) findViewById(R.id.qu);
        ImageView questionImage = (ImageView) findViewById(R.id.qu_img);
        optionAButton = (Button) findViewById(R.id.opta);
        optionBButton = (Button) findViewById(R.id.optb);
        optionCButton = (Button) findViewById(R.id.optc);
        optionDButton = (Button) findViewById(R.id.optd);
        // opening database
        DataBaseHelper myDbHelper = new DataBaseHelper(QuizQuestionActivity.this, databaseName);
        // The same database handle is used by every query and update below.
        db = myDbHelper.openDataBase();

        // setting voice status 1 and 0 for on and off respectively
        Cursor voiceCursor = db.rawQuery("SELECT status  FROM voice LIMIT 1", null);
        voiceCursor.moveToFirst();
        voiceStatus = voiceCursor.getInt(0);
        voiceCursor.close();
        //how many total questions in this category
        Cursor countQuestion = db.rawQuery("select COUNT(questions._id), category.catname FROM questions INNER JOIN category ON questions.catid=category._id WHERE questions.catid="
                + categoryId, null);
        // Column 0 is the question count and column 1 is the joined category name.
        countQuestion.moveToFirst();

        // setting total questions and category name
        while (!countQuestion.isAfterLast()) {
            totalQuestions = countQuestion.getInt(0);
            categoryName = countQuestion.getString(1);
            countQuestion.moveToNext();
        }
        countQuestion.close();
        // total practice sets eligible
        total_sets = totalQuestions / questionsPerQuiz;
        // Example with 10 per quiz: position 2 and questionNumber 3 give offset 23, so the query
        // below loads the 24th question of the category.
        questionOffset = position * questionsPerQuiz + questionNumber;
        // setting quiz number from the pager's position
        quiznumber = position + 1;
        // The title joins the category name, a fixed label and the one-based quiz number, so pager
        // position 2 shows quiz 3.
        quiztitle = categoryName + " अभ्यास : " + quiznumber;
        TextView quiz_title_view = (TextView) findViewById(R.id.quiztitle);
        quiz_title_view.setText(quiztitle);

        // voice button and its status setting to image
        final ImageButton voiceButton = (ImageButton) findViewById(R.id.voice);
        // The icon reflects the stored state when the screen opens.
        if (voiceStatus == 1) {
            voiceButton.setImageResource(R.drawable.sound);
        } else {
            voiceButton.setImageResource(R.drawable.mute);
        }
        // on-off voice status when clicked the voice button
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the stored status in row _id=1, swaps the icon and updates the
                // field, so later answer taps and the result screen see the new setting.
                ContentValues cv = new ContentValues();
                if (voiceStatus == 1) {
                    cv.put("status", 0);
                    db.update("voice", cv, "_id=1", null);
                    voiceButton.setImageResource(R.drawable.mute);
                    voiceStatus = 0;
                } else {
                    cv.put("status", 1);
                    db.update("voice", cv, "_id=1", null);
                    voiceButton.setImageResource(R.drawable.sound);
                    voiceStatus = 1;
                }
            }

        });

        // Questions are taken in the table's row order for the category, and LIMIT 1 OFFSET picks
        // exactly the one at questionOffset.
        String query = "SELECT * from questions WHERE questions.catid=" + categoryId + " LIMIT 1 OFFSET " + questionOffset;
        Cursor quizQuery = db.rawQuery(query, null);
        quizQuery.moveToFirst();
        // Columns are read by position: 0 id, 1 question, 2 to 5 options A to D, 6 the correct
        // letter, 13 the image name.
        questionId = quizQuery.getString(0);
        questionText = quizQuery.getString(1);
        optionAText = quizQuery.getString(2);
        optionBText = quizQuery.getString(3);
        optionCText = quizQuery.getString(4);
        optionDText = quizQuery.getString(5);
        correctOption = quizQuery.getString(6);
        question_image_name = quizQuery.getString(13);

        // Text is stored Base64-encoded and is decoded to bytes, then read as UTF-8, before being
        // shown.
        try {
            // decoding question and options from base64 to utf-8 format
            questionText = new String(Base64.decode(questionText, Base64.DEFAULT), "UTF-8");
            optionAText = new String(Base64.decode(optionAText, Base64.DEFAULT), "UTF-8");
            optionBText = new String(Base64.decode(optionBText, Base64.DEFAULT), "UTF-8");
            optionCText = new String(Base64.decode(optionCText, Base64.DEFAULT), "UTF-8");
            optionDText = new String(Base64.decode(optionDText, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // setting quiz number
        questionNumberView.setText(String.valueOf(questionNumber + 1));
        // setting question text
        questionTextView.setText(questionText);
        // setting options and the answer
        optionAButton.setText(optionAText);
        optionBButton.setText(optionBText);
        optionCButton.setText(optionCText);
        optionDButton.setText(optionDText);

        // loading image
        int imageResource = R.drawable.right;
        // An empty name hides the image view. Otherwise the name is looked up as a raw resource in
        // this package and shown.
        if (!question_image_name.equals("")) {
            // showing question image view
            questionImage.setVisibility(View.VISIBLE);
            // loading image from raw resources
            imageResource = getResources().getIdentifier(
                    question_image_name, "raw", getPackageName());
        } else {
            // making invisible question image
            questionImage.setVisibility(View.GONE);
        }
        // Runs in both branches, and in the hidden case the default drawable is set on the
        // invisible view.
        questionImage.setImageResource(imageResource);

        // making the question not answered
        ContentValues userValue = new ContentValues();
        // The stored answer is reset to "0" whenever the question is shown, so an earlier attempt
        // does not carry over.
        userValue.put("yourans", "0");
        db.update("questions", userValue, "_id=" + questionId, null);

        quizQuery.close();
        // loading sounds
        rightSound = MediaPlayer.create(QuizQuestionActivity.this, R.raw.right);
        wrongSound = MediaPlayer.create(QuizQuestionActivity.this, R.raw.wrongnew);
        nextSound = MediaPlayer.create(QuizQuestionActivity.this, R.raw.next);

        // getting total questions in a category to calculate the total
        String totalQuery = "SELECT COUNT(*) AS qucount FROM questions WHERE questions.catid= " + categoryId;
        Cursor totalCount = db.rawQuery(totalQuery, null);
        totalCount.moveToFirst();
        totalQuestions = totalCount.getInt(0);
        totalCount.close();
        // Set the remaining question number
        remaining = questionsPerQuiz - questionNumber;

        // Set the width of the linear layout
        LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, questionNumber);
        LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, remaining);

        // Apply it in the layout
        LinearLayout done = (LinearLayout) findViewById(R.id.done);
        LinearLayout remain = (LinearLayout) findViewById(R.id.remain);
        done.setLayoutParams(paramsRight);
        remain.setLayoutParams(paramsLeft);

        // getting the icon and animation
        marksImage = (ImageView) findViewById(R.id.marks);
        marksAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.marks_anim);

        // Each option listener follows the same steps. The first tap is saved only while
        // answerable is true. A correct letter turns the button green, disables all four buttons
        // and schedules the next question one second later. A wrong letter shows the wrong mark,
        // disables only that button, turns it red and clears answerable. So after a miss the
        // player can still find the right option to move on, but it is neither saved nor scored.
        optionAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answerable) {
                    // saving user answer in database
                    saveAnswer("a");
                }
                // answer if correct or not
                if (correctOption.equals("a")) {
                    // changing option background
                    optionAButton.setBackgroundResource(R.drawable.button_custom_qu_green);
                    // All four buttons are disabled so no further taps can change the answer or
                    // post the next question again.
                    optionAButton.setEnabled(false);
                    optionBButton.setEnabled(false);
                    optionCButton.setEnabled(false);
                    optionDButton.setEnabled(false);
                    // Posting on a view runs the task on the UI thread after 1000 ms, which leaves
                    // time for the green highlight, sound and mark animation.
                    optionDButton.postDelayed(nextQuestionTask, 1000);
                    // playing right sound
                    if (voiceStatus == 1) {
                        rightSound.start();
                    }
                    // increasing score if the question is not marked as wrong before
                    if (answerable) {
                        score++;
                        marksImage.setVisibility(View.VISIBLE);
                        marksImage.setImageResource(R.drawable.right);
                        marksImage.startAnimation(marksAnim);
                    }
                } else {
                    // showing wrong icon and playing sound and disabling button and changing background
                    marksImage.setVisibility(View.VISIBLE);
                    marksImage.setImageResource(R.drawable.wrong);
                    marksImage.startAnimation(marksAnim);
                    if (voiceStatus == 1) {
                        wrongSound.start();
                    }

                    optionAButton.setEnabled(false);
                    optionAButton.setBackgroundResource(R.drawable.button_custom_qu_red);
                    // Clearing this flag stops saveAnswer and scoring for every later tap on this
                    // question.
                    answerable = false;
                }
            }
        });


        // Same flow as option A with the letter "b".
        optionBButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerable) {
                    saveAnswer("b");
                }
                if (correctOption.equals("b")) {
                    optionBButton.setBackgroundResource(R.drawable.button_custom_qu_green);
                    optionAButton.setEnabled(false);
                    optionBButton.setEnabled(false);
                    optionCButton.setEnabled(false);
                    optionDButton.setEnabled(false);
                    optionDButton.postDelayed(nextQuestionTask, 1000);
                    if (voiceStatus == 1) {
                        rightSound.start();
                    }
                    if (answerable) {
                        score++;
                        marksImage.setVisibility(View.VISIBLE);
                        marksImage.setImageResource(R.drawable.right);
                        marksImage.startAnimation(marksAnim);
                    }
                } else {
                    marksImage.setVisibility(View.VISIBLE);
                    marksImage.setImageResource(R.drawable.wrong);
                    marksImage.startAnimation(marksAnim);
                    if (voiceStatus == 1) {
                        wrongSound.start();
                    }
                    optionBButton.setEnabled(false);
                    optionBButton.setBackgroundResource(R.drawable.button_custom_qu_red);
                    answerable = false;
                }
            }
        });


        // Same flow as option A with the letter "c".
        optionCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerable) {
                    saveAnswer("c");
                }
                if (correctOption.equals("c")) {
                    optionCButton.setBackgroundResource(R.drawable.button_custom_qu_green);
                    optionAButton.setEnabled(false);
                    optionBButton.setEnabled(false);
                    optionCButton.setEnabled(false);
                    optionDButton.setEnabled(false);
                    optionDButton.postDelayed(nextQuestionTask, 1000);
                    if (voiceStatus == 1) {
                        rightSound.start();
                    }
                    if (answerable) {
                        score++;
                        marksImage.setVisibility(View.VISIBLE);
                        marksImage.setImageResource(R.drawable.right);
                        marksImage.startAnimation(marksAnim);
                    }
                } else {
                    marksImage.setVisibility(View.VISIBLE);
                    marksImage.setImageResource(R.drawable.wrong);
                    marksImage.startAnimation(marksAnim);
                    if (voiceStatus == 1) {
                        wrongSound.start();
                    }
                    optionCButton.setEnabled(false);
                    optionCButton.setBackgroundResource(R.drawable.button_custom_qu_red);
                    answerable = false;
                }
            }
        });

        // Same flow as option A with the letter "d".
        optionDButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerable) {
                    saveAnswer("d");
                }
                if (correctOption.equals("d")) {
                    optionDButton.setBackgroundResource(R.drawable.button_custom_qu_green);
                    optionAButton.setEnabled(false);
                    optionBButton.setEnabled(false);
                    optionCButton.setEnabled(false);
                    optionDButton.setEnabled(false);
                    optionDButton.postDelayed(nextQuestionTask, 1000);
                    if (voiceStatus == 1) {
                        rightSound.start();
                    }
                    if (answerable) {
                        score++;
                        marksImage.setVisibility(View.VISIBLE);
                        marksImage.setImageResource(R.drawable.right);
                        marksImage.startAnimation(marksAnim);
                    }
                } else {
                    marksImage.setVisibility(View.VISIBLE);
                    marksImage.setImageResource(R.drawable.wrong);
                    marksImage.startAnimation(marksAnim);
                    if (voiceStatus == 1) {
                        wrongSound.start();
                    }
                    optionDButton.setEnabled(false);
                    optionDButton.setBackgroundResource(R.drawable.button_custom_qu_red);
                    answerable = false;
                }
            }
        });

        // Swipes are detected on the scroll view that holds the question, because it covers the
        // question area.
        ScrollView questionScrollView = (ScrollView) findViewById(R.id.scrollView);
        questionScrollView.performClick();
        // A right swipe only shows a notice. A left swipe calls goToNextQuestion at once, skipping
        // the question with its stored answer left at "0" and the score unchanged.
        questionScrollView.setOnTouchListener(new SwipeListener(QuizQuestionActivity.this) {
            @Override
            public void onSwipeRight() {
                Toast.makeText(QuizQuestionActivity.this, "Oh! You can't go back!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeLeft() {
                goToNextQuestion();
            }
        });

    }

    /**
     * Touch listener that passes events to a GestureDetector and turns horizontal flings into
     * onSwipeRight and onSwipeLeft calls, which subclasses override.
     */
    public class SwipeListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public SwipeListener(Context context) {
            // The detector is given the inner listener, which calls back into this object's swipe
            // hooks.
            gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        }

        private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Distances are in pixels and velocities in pixels per second, as GestureDetector
             * reports them, and both must be over 100 for a swipe.
             */
            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep tracking the gesture, so
                // onFling is delivered.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }
                return result;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result is returned, so a handled fling consumes the touch.
            return gestureDetector.onTouchEvent(event);
        }

        /**
         * Empty by default, and overridden in onCreate with the notice.
         */
        public void onSwipeRight() {
        }

        /**
         * Empty by default, and overridden in onCreate to move to the next question.
         */
        public void onSwipeLeft() {
        }
    }

    // saving user answer to database
    public void saveAnswer(String userAnswer) {
        // Overwrites the yourans column of the row loaded in onCreate with the chosen letter,
        // replacing the "0" written when the question was shown.
        ContentValues userValue = new ContentValues();
        userValue.put("yourans", userAnswer);
        db.update("questions", userValue, "_id=" + questionId, null);
    }



    /**
     * Posted with a one-second delay by the option listeners after a correct tap, so moving on
     * runs on the UI thread after the feedback.
     */
    Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            goToNextQuestion();
        }
    };

    /**
     * Example with 10 per quiz: at questionNumber 9, remaining is 1 and the result screen opens.
     * At questionNumber 3, the next screen receives qunumber 4 and loads offset position times 10
     * plus 4.
     */
    public void goToNextQuestion() {
        Intent i;
        // A remaining of 1 marks the last question of the set, so the result screen opens with the
        // quiz number, voice status and title. Otherwise the same activity is started again for
        // the next question. Score, category and position travel only through these extras, so
        // each new screen depends on them. This screen then finishes, so screens do not pile up.
        if (remaining == 1) {
            i = new Intent(getBaseContext(),
                    ResultQuizActivity.class);
            i.putExtra("realquizid", quiznumber);
            i.putExtra("voicestatus", voiceStatus);
            i.putExtra("quiztstring", quiztitle);
        } else {
            i = new Intent(getBaseContext(),
                    QuizQuestionActivity.class);
            i.putExtra("qunumber", questionNumber + 1);
        }
        i.putExtra("catid", categoryId);
        i.putExtra("score", score);
        i.putExtra("position", position);
        startActivity(i);
        finish();
    }

    /**
     * Asks before leaving mid-quiz. Yes returns to the quiz list for this category and position,
     * and No only closes the dialog.
     */
    protected void confirmQuit() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.quiznoti))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                openQuizList();
                                QuizQuestionActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
    }

    /**
     * Same confirmation as confirmQuit, used for the toolbar's Up button.
     */
    protected void confirmNavigateUp() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.quiznoti))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                openQuizList();
                                QuizQuestionActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the selection consumed, and other items are
        // passed to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                confirmNavigateUp();
                return true;
            case R.id.about:
                openAbout();
                return true;
            case R.id.contact:
                sendFeedback();
                return true;
            case R.id.apps:
                openDeveloperApps();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendFeedback() {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser offer email apps, and the address comes from a
        // string resource.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{
                getString(R.string.email)});
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        email.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            // The chooser is wrapped in a try, and if no activity can take it the exception is
            // caught and a toast is shown.
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // The sound players are stopped so playback does not continue after the screen is
        // destroyed, and then released.
        nextSound.stop();
        wrongSound.stop();
        rightSound.stop();
        nextSound.release();
        wrongSound.release();
        rightSound.release();
        super.onDestroy();
    }

    /**
     * Back is caught and replaced by the quit confirmation. Returning true stops the default
     * behaviour of closing the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            confirmQuit();
            return true;
        } else {
            // Other keys keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns to the quiz list with the same category and pager position, so the list can show
     * that set, then finishes this screen.
     */
    public void openQuizList() {
        Intent intent = new Intent(QuizQuestionActivity.this,
                QuizListActivityNew.class);
        intent.putExtra("catid", categoryId);
        intent.putExtra("position", position);
        startActivity(intent);
        QuizQuestionActivity.this.finish();
    }

    /**
     * Passes straight through to the superclass.
     */
    public void onPause() {
        super.onPause();
    }

    /**
     * Passes straight through to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The page extra is set to "about" before the about screen is started, and this quiz screen
     * stays open underneath.
     */
    public void openAbout() {
        Intent intent = new Intent(QuizQuestionActivity.this,
                AboutActivity.class);
        intent.putExtra("page", "about");
        QuizQuestionActivity.this.startActivity(intent);
    }

    /**
     * Opens the app store search for the publisher's apps and shows a toast if no installed app
     * can handle the link.
     */
    public void openDeveloperApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:example_publisher"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
