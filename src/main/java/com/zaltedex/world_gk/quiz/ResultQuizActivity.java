/*
 * Shows the result of a quiz that the intent extras describe, stores it and moves the player on.
 * onCreate does the work in order. It starts loading an interstitial ad, plays a sound and opens
 * the local database. It then turns the score into a message and icon, writes the quizscore row,
 * animates the progress circle and posts the score to the server. For a score above 60% it also
 * raises the category's stage, both locally and on the server. Both AsyncTasks read fields that
 * onCreate fills first, such as userEmail, serverUrl, quizDate and nextQuizId. onPause calls
 * finish, so leaving the screen ends this activity.
 */
package com.zaltedex.world_gk.quiz;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eralp.circleprogressview.CircleProgressView;
import com.zaltedex.world_gk.AboutActivity;
import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.QuestionsActivity;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.database.DataBaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResultQuizActivity extends AppCompatActivity {
	String categoryName; String quizName;
	private static final String databaseName = AppUtils.getDatabaseName();
	private SQLiteDatabase database;
	CircleProgressView progressView;
	ImageButton nextButton, retryButton, shareButton;
	TextView contentView;
	/**
	 * response is shared by both upload tasks. Each task resets it and fills it on its worker
	 * thread, and only UpdateStageTask shows it.
	 */
	String response, userEmail, quizDate, serverUrl; int nextQuizId, categoryQuizCount,  lessonId, score, percentage, quizScore, stage, questionCount;
	int soundEnabled, realQuizId, position, categoryId;
	MediaPlayer player;
	Toolbar toolbar;
	private InterstitialAd interstitialAd;



	/**
	 * The View parameter lets this method act as a click handler. It reopens the questions for the
	 * same category and position that this screen received.
	 */
	public void  goreview(View v){

		Intent myIntent = new Intent(ResultQuizActivity.this, QuestionsActivity.class);	 
		myIntent.putExtra("catid", categoryId);
		myIntent.putExtra("position", position);
		startActivity(myIntent);
		
	}
	
	
	/**
	 * The quiz list is started with nextrealquizid when no interstitial is shown; after a shown
	 * one, the ad-closed callback starts it.
	 */
	public void  openNextQuiz(){

		
		Intent intent = new Intent(getBaseContext(), QuizListActivityNew.class);

		// While the ad is still loading, or if it failed to load, isLoaded is false and the list
		// opens at once.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			return;
		}
		intent.putExtra("catid", categoryId);
		intent.putExtra("nextrealquizid", nextQuizId);
		startActivity(intent);

	}

	/**
	 * The chooser lists only apps that handle message/rfc822. If none is found, startActivity
	 * throws, and the toast reports it.
	 */
	public void  sendFeedback(){

		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
		email.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " +getString(R.string.app_name));
		email.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
		try {
			startActivity(Intent.createChooser(email, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this,
					"There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}
	public void  openDeveloperApps(){

		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		// The market: scheme needs an installed store app. Without one, startActivity throws
		// ActivityNotFoundException.
		myIntent.setData(Uri.parse("market://search?q=pub:sample_publisher")); 
		try {
			startActivity(myIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
		}
	}

	public  void openAbout(){

		Intent myIntent = new Intent(ResultQuizActivity.this, AboutActivity.class);	 
		myIntent.putExtra("page", "about");
		startActivity(myIntent);
	}



	@Override
	public void onBackPressed() {
		// Back does not return to the previous activity. It rebuilds the quiz list as a new task.
		returnToQuizList();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_quiz);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// questionCount is the divisor for the percentage and for the quiz count in the SQL query.
		questionCount = getResources().getInteger(R.integer.qucountquiz) ;


		// Loading starts here so the ad may be ready by the time Next is pressed.
		MobileAds.initialize(this, getString(R.string.app_id));
		interstitialAd = new InterstitialAd(this);


		interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
		AdRequest adRequestInter =new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequestInter);

		Bundle extras = getIntent().getExtras();
		// Missing int extras come back as 0. getExtras itself is null when the intent carries no
		// extras.
		categoryId = extras.getInt("catid");
		realQuizId = extras.getInt("realquizid");
		position = extras.getInt("position");
		lessonId = extras.getInt("lessonid");
		score=extras.getInt("score");
        quizName = extras.getString("quiztstring");

		soundEnabled=1;

		// The user's email as the device holds it, and the quiz server's address from the settings.
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		// The first Google account's name is used, or an empty string when the device has none.
		userEmail = accounts.length > 0 ? accounts[0].name : "";
		// The server address saved in preferences wins. The string resource is only the default.
		serverUrl = getSharedPreferences(getString(R.string.prefname), MODE_PRIVATE)
				.getString("server", getString(R.string.server_url));


		// The "voicestatus" extra overrides the 1 set above. Only the value 1 plays the sound, and
		// onPause and onDestroy stop the player only in that case.
		soundEnabled = extras.getInt("voicestatus");
		player = MediaPlayer.create(this, R.raw.pc_sound);
		if (soundEnabled==1){
			player.start();
		}




		DataBaseHelper myDbHelper = new DataBaseHelper(this, databaseName);
		database = myDbHelper.openDataBase();



		TextView lessonNameText= (TextView) findViewById(R.id.lessonName);
		contentView=(TextView) findViewById(R.id.content);
		TextView catName=(TextView) findViewById(R.id.catname);
		ImageView imgIcon = (ImageView) findViewById(R.id.imageView4);
		lessonNameText.setText(quizName);
		lessonNameText.setVisibility(View.GONE);
		getSupportActionBar().setTitle(quizName);
		String message;

		// For example, if questionCount were 10, a score of 6 gives 60 and 10 gives 100.
		percentage = score*100/questionCount;

		int iconId;
		// The bands match those in QuizListAdapter: below 60, 60 to 79, 80 to 99, and 100 or more.
		// Each band picks both the message string and the icon.
		if (percentage < 60){ 

			message = getString(R.string.gd);
			iconId = R.drawable.mn;

		}

		else if (percentage >= 60 && percentage<80){	 

			message = getString(R.string.gc);
			iconId = R.drawable.mc;
		}
		else if (percentage >= 80 && percentage <100){
			message = getString(R.string.gb);
			iconId = R.drawable.mb;
		}
		else {
			message = getString(R.string.ga);
			iconId = R.drawable.ma;		

		}

		// To set the icon according to result
		imgIcon.setImageResource(iconId); 


		// The query counts the category's questions and divides by questionCount using SQLite
		// integer division, which gives the number of full quizzes. For example, 45 questions at
		// 10 per quiz give 4. Because COUNT is an aggregate, one row comes back, so the loop below
		// runs once.
		String selectQuery = "select COUNT(questions._id)/"+questionCount  +", category.catname, category.stage FROM questions INNER JOIN category ON questions.catid=category._id WHERE questions.catid=" +categoryId;


		Cursor cursor = database.rawQuery(selectQuery,null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			categoryQuizCount= cursor.getInt(0);
			categoryName = cursor.getString(1);	
			stage = cursor.getInt(2); 

			cursor.moveToNext();

		}
		cursor.close();

		catName.setText( message);
		Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_splash);
		catName.startAnimation(zoomAnimation);
		imgIcon.startAnimation(zoomAnimation);

		// Getting current date
		Date d = new Date();
		// The date is written as two-digit day, two-digit month and four-digit year, separated by
		// dashes. The same string goes to the local row and to both uploads.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		quizDate = sdf.format(d);


		ContentValues insertValues = new ContentValues();
		insertValues.put("realquizid", realQuizId);
		insertValues.put("catid", categoryId);
		insertValues.put("score", score);
		insertValues.put("datequiz", quizDate);

		int existId = 0;  int existCount = 0;

		// The category and quiz number identify a saved attempt. The count tells whether a row
		// exists, and the second column gives its _id for the update.
		String existQuery = "SELECT COUNT(_id), quizscore._id  FROM quizscore WHERE quizscore.catid=" +categoryId+ " AND realquizid=" +realQuizId;


		Cursor existCursor = database.rawQuery(existQuery,null);
		existCursor.moveToFirst();
		existCount= existCursor.getInt(0);
		existId = existCursor.getInt(1);	
		existCursor.close();

		// A repeat attempt overwrites the score and date of the existing row, so each category and
		// quiz number keeps one row.
		if(existCount > 0) {


			database.update("quizscore", insertValues, "_id=" + existId, null);


		}

		else
		{
			database.insert("quizscore", null, insertValues);

		}


		progressView = (CircleProgressView)findViewById(R.id.circle_progress_view);
		progressView.setTextEnabled(true);
		progressView.setInterpolator(new AccelerateDecelerateInterpolator());
		progressView.setStartAngle(270);


		// The circle fills to percentage over 2000 ms, starting from the top (angle 270).
		progressView.setProgressWithAnimation(percentage, 2000);
		progressView.addAnimationListener(new com.eralp.circleprogressview.ProgressAnimationListener() {
			@Override
			public void onValueChanged(float value) {

			}

			@Override
			public void onAnimationEnd() {

			}
		}) ;

		TextView testNumberText = (TextView) findViewById(R.id.testno);
		testNumberText.setText("" + realQuizId);
		TextView totalQuestionNo = (TextView) findViewById(R.id.totalqunum);
		totalQuestionNo.setText("" + questionCount);
		TextView rightQuestionCount = (TextView) findViewById(R.id.rightqucount);
		rightQuestionCount.setText("" + score); 
		TextView wrongQuestionCount = (TextView) findViewById(R.id.wrongqucount);
		// Wrong answers are the questions not answered right, so unanswered ones count as wrong.
		wrongQuestionCount.setText("" + (questionCount-score));  

		quizScore = score;

		// The task starts only after quizScore and quizDate are set, because doInBackground reads
		// them.
		new SaveScoreTask().execute();

		nextButton = (ImageButton) findViewById(R.id.buttonNext);
		// Next is hidden on the last quiz of the category. For example, with 4 quizzes the
		// positions run from 0 to 3, and position 3 hides the button.
		if (position >= categoryQuizCount-1) {


			nextButton.setVisibility(View.GONE);
		}
		else
		{
			nextButton.setVisibility(View.VISIBLE);
		}

		retryButton=(ImageButton) findViewById(R.id.retryButton);
		shareButton=(ImageButton) findViewById(R.id.share);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				openNextQuiz();
			}
		});

		// Retry opens the quiz list for this category without a position or quiz id.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				Intent myIntent = new Intent(ResultQuizActivity.this, QuizListActivityNew.class);	 
				myIntent.putExtra("catid", categoryId);
				
				startActivity(myIntent);

			}
		});


		// Once the ad has been shown, closing it opens the quiz list with only the category.
		// Unlike the direct path in openNextQuiz, it does not pass nextrealquizid.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				Intent intent = new Intent(getBaseContext(), QuizListActivityNew.class);
				intent.putExtra("catid", categoryId);
				
				startActivity(intent);

			}
		});


		nextQuizId=realQuizId+1;

		// The test is strictly greater than 60. A score of exactly 60 gets the second-band message
		// but unlocks nothing.
		if(percentage >60)
		{

				// The stage only moves forward. For example, after quiz 3 with stage 3, the stage
				// becomes 4, but if the stage is already 5 nothing is written.
				if (stage < nextQuizId ){

				ContentValues stageValues = new ContentValues();
				stageValues.put("stage", nextQuizId);
				
				database.update("category", stageValues, "_id=" +categoryId, null); 


					// The server update runs only when the local stage was raised, and it sends
					// the same nextQuizId.
					new UpdateStageTask().execute();

			}
		}


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * The player is released and the database closed here. Anything that uses database after this
	 * point would fail.
	 */
	@Override
	public void onDestroy() {

		if (soundEnabled==1){
			player.stop();
		}
		player.release();
		database.close();
		super.onDestroy();
		finish();
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.contact:
				sendFeedback();
				return true;
			case R.id.apps:
				openDeveloperApps();
				return true;
			case R.id.about:
				openAbout();
				return true;
			case android.R.id.home:
				returnToQuizList();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Because of finish here, switching away from the screen ends the activity, and onDestroy then
	 * releases the player and database.
	 */
	@Override
	public void onPause() {


		if (soundEnabled==1){
			player.stop();
		}
		super.onPause();
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * NEW_TASK together with CLEAR_TASK drops every activity in the task. This leaves the quiz
	 * list, opened at the same category and position, as the only one.
	 */
	public void returnToQuizList() {

		Intent myIntent = new Intent(ResultQuizActivity.this, QuizListActivityNew.class);	 
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		myIntent.putExtra("catid", categoryId);
		myIntent.putExtra("position", position);
		startActivity(myIntent);     
		finish();
	}
	


	/**
	 * The subject is categoryName from the category query in onCreate. The text holds the quiz
	 * name, the percentage and a store link built from getPackageName().
	 */
	public void sharenow(View v){
		
			Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT,categoryName);
		share.putExtra(Intent.EXTRA_TEXT,  quizName+" में मेरा स्कोर "+ percentage +"% है|  \n आप भी प्रयास करें| \n https://play.google.com/store/apps/details?id=" + getPackageName());    
		startActivity(Intent.createChooser(share, "How do you want to share?"));
	}


	/**
	 * Posts the attempt to the server as a form-encoded body: email, category, quiz number, score
	 * and date.
	 */
	class SaveScoreTask extends AsyncTask<Void, Void, Void> {


		// Saves score to server database.
		@Override
		protected Void doInBackground(Void... params) {


			// Send scores to server

			try {
				// Construct data with POST method
				String data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(userEmail, "UTF-8");
				data += "&" + URLEncoder.encode("catid", "UTF-8") + "=" + URLEncoder.encode(categoryId + "", "UTF-8");
				data += "&" + URLEncoder.encode("quiznumber", "UTF-8") + "=" + URLEncoder.encode(realQuizId + "", "UTF-8");
				data += "&" + URLEncoder.encode("quizscore", "UTF-8") + "=" + URLEncoder.encode(quizScore + "", "UTF-8");
				data += "&" + URLEncoder.encode("quizdate", "UTF-8") + "=" + URLEncoder.encode(quizDate, "UTF-8");


				// Defines response data which is empty initially
				response = "";

				// rd stays null if the connection or the write fails. The close in finally then
				// throws, and its own catch absorbs that exception.
				BufferedReader rd = null;
				try {
					// Defines the URL for PHP file in server.
					URL url = new URL(serverUrl + "httppostquizscore.php");
					URLConnection conn = url.openConnection();


					// Set Connection Parameters
					conn.setDoOutput(true);

					// Create a writing connection to the URL
					OutputStreamWriter wr = new OutputStreamWriter(conn
							.getOutputStream());

					// Write the data to the URL
					wr.write(data);

					// Flush
					wr.flush();
					wr.close();

					// Get the server response
					rd = new BufferedReader(new InputStreamReader(conn
							.getInputStream()));

					StringBuilder sb = new StringBuilder();
					String line = null;

					// Read Server Response
					while ((line = rd.readLine()) != null) {
						// Append server response in string
						sb.append(line + "\n");
					}

					// Each line gets a trailing newline, so a response of one line ends in "\n".
					// Any exception leaves response empty or partly filled.
					response = sb.toString();
				} catch (Exception e) {
				} finally {
					try {
						rd.close();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}


			return null;
		}

		// Nothing to do after the score upload.
		@Override
		protected void onPostExecute(Void unused) {

		}

	}


	/**
	 * Sends the raised stage (nextQuizId) for this category to the server in the same form-encoded
	 * way as SaveScoreTask.
	 */
	class UpdateStageTask extends AsyncTask<Void, Void, Void> {


		// Updates new stage to server database.
		@Override
		protected Void doInBackground(Void... params) {


			// Send stage details to server

			try {
				// Construct data with POST method
				String data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(userEmail, "UTF-8");
				data += "&" + URLEncoder.encode("catid", "UTF-8") + "=" + URLEncoder.encode(categoryId + "", "UTF-8");
				data += "&" + URLEncoder.encode("stage", "UTF-8") + "=" + URLEncoder.encode(nextQuizId + "", "UTF-8");
				data += "&" + URLEncoder.encode("dated", "UTF-8") + "=" + URLEncoder.encode(quizDate, "UTF-8");


				// Defines response data which is empty initially
				response = "";

				BufferedReader rd = null;
				try {
					// Defines the URL for PHP file in server.
					URL url = new URL(serverUrl + "httppoststages.php");
					URLConnection conn = url.openConnection();


					// Set Connection Parameters
					conn.setDoOutput(true);

					// Create a writing connection to the URL
					OutputStreamWriter wr = new OutputStreamWriter(conn
							.getOutputStream());

					// Write the data to the URL
					wr.write(data);

					// Flush
					wr.flush();
					wr.close();

					// Get the server response
					rd = new BufferedReader(new InputStreamReader(conn
							.getInputStream()));

					StringBuilder sb = new StringBuilder();
					String line = null;

					// Read Server Response
					while ((line = rd.readLine()) != null) {
						// Append server response in string
						sb.append(line + "\n");
					}

					response = sb.toString();
				} catch (Exception e) {
				} finally {
					try {
						rd.close();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}


			return null;
		}

		// Shows the server response after the stage upload.
		@Override
		protected void onPostExecute(Void unused) {

			// onPostExecute runs on the main thread, so the view can be set here. The text is
			// whatever the server returned, or empty if the upload failed.
			contentView.setText (response);
		}

	}
}
