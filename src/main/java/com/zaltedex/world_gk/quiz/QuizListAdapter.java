/*
 * Lists the quizzes as rows, each built from one QuizItem. A row shows the quiz name, the score as
 * a percentage and an icon for the score band. It also shows a lock that is hidden once the item's
 * user stage reaches its stage, and two bars weighted by the right and wrong answer counts.
 * getView inflates a new row on every call and reads the item at the row's position from items.
 * items is the same list that the superclass counts.
 */
package com.zaltedex.world_gk.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedex.world_gk.R;

import java.util.ArrayList;

public class QuizListAdapter extends ArrayAdapter<QuizItem> {
	/**
	 * The constructor replaces this empty list with the caller's list. getView indexes the same
	 * list that ArrayAdapter uses for getCount, so positions stay in range.
	 */
	ArrayList<QuizItem> items = new ArrayList<QuizItem>();

	public QuizListAdapter(Context context, int textViewResourceId,ArrayList<QuizItem> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row from its layout. Visibility and
		// images therefore start from the layout defaults each time.
		View row = inflater.inflate(R.layout.quiz_one_row, null);
		TextView quizNameText = (TextView) row.findViewById(R.id.quizname);
		TextView resultText = (TextView) row.findViewById(R.id.result);

		String quizName = items.get(position).getQuizName();
		int stage = items.get(position).getStage();
		int rightAnswers = items.get(position).getRightAnswers();
		int userStage = items.get(position).getUserStage();


		quizNameText.setText(quizName);  
		// resultText and rightQuestionCount are the same R.id.result view, so the percentage set
		// below replaces this count.
		resultText.setText(""+rightAnswers);


		int wrongAnswers=0,percentage=0;
		int iconId = R.drawable.mn;
		TextView rightQuestionCount = (TextView) row.findViewById(R.id.result); 
		ImageView imgIcon = (ImageView) row.findViewById(R.id.imageView2);

		ImageView lockIcon = (ImageView) row.findViewById(R.id.lock);

		int  questionCount = row.getResources().getInteger(R.integer.qucountquiz);


		// This is integer division, so the result rounds down. For example, if qucountquiz were
		// 10, then 7 right answers give 70 and 9 give 90. A qucountquiz of 0 would throw
		// ArithmeticException.
		percentage = rightAnswers*100/questionCount;

		rightQuestionCount.setText(percentage +"%"); 
		wrongAnswers = questionCount-rightAnswers;

		// The bands are below 60, 60 to 79, 80 to 99, and everything else (100 or more).
		if (percentage < 60){ 

			iconId = R.drawable.mn;

		}

		else if (percentage >= 60 && percentage<80){	 

			iconId = R.drawable.mc;
		}
		else if (percentage >= 80 && percentage <100){
			iconId = R.drawable.mb;
		}
		else {
			iconId = R.drawable.ma;		

		}

		// To set the icon according to result
		imgIcon.setImageResource(iconId); 
		

		// An item is unlocked when userStage is at least stage. The unlocked image is set, but the
		// view is made invisible, so only locked rows show an icon.
		if (userStage >= stage){
			lockIcon.setImageResource(R.drawable.ic_lock_un);
			lockIcon.setVisibility(View.INVISIBLE);
		} else {
			lockIcon.setImageResource(R.drawable.ic_lock);
		 
			 
		}



		// rightParams is weighted by right answers and wrongParams by wrong ones. For example,
		// 7 right of 10 gives weights 7 and 3.
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, rightAnswers);
		LinearLayout.LayoutParams wrongParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, wrongAnswers);
	
		LinearLayout  doneLayout =(LinearLayout) row.findViewById(R.id.done);
		LinearLayout remainLayout = (LinearLayout) row.findViewById(R.id.remain);
		// The done bar takes the wrong-answer weight and the remain bar takes the right-answer
		// weight.
		doneLayout.setLayoutParams(wrongParams);
		remainLayout.setLayoutParams(rightParams);

		return row;

	}
}
