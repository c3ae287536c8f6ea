/*
 * Binds one category row from a cursor: the category name, a drawable icon looked up by the name
 * in column img, a badge for new questions, a label counting whole practice sets, and a two-part
 * weighted progress row. The cursor must carry the NewQu, catname, TotalQu, scoring and img
 * columns. Every derived number comes from TotalQu, scoring and the qucountquiz integer resource.
 */
package com.zaltedex.world_gk.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.world_gk.R;

public class CategoryAdapter extends ResourceCursorAdapter {
    public CategoryAdapter(Context context, int layout, Cursor c,int flags) {
        super(context, layout, c, flags);
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int newQu = cursor.getInt(cursor.getColumnIndex("NewQu"));
        TextView txtView = view.findViewById(R.id.textCatnamenew);
        txtView.setText(cursor.getString(cursor.getColumnIndex("catname")));
        TextView txtQc = view.findViewById(R.id.textQc);
        int qucount=view.getResources().getInteger(R.integer.qucountquiz);
        int totalQu = cursor.getInt(cursor.getColumnIndex("TotalQu"));
        // Integer division drops a partial set: with qucount 10 and 45 questions, quiz is 4 and
        // the last 5 questions belong to no set.
        int quiz = (totalQu / qucount);
        int scoring = cursor.getInt(cursor.getColumnIndex("scoring"));
        TextView newQc=view.findViewById(R.id.newqc);
        ImageView imgicon = view.findViewById(R.id.imageView8);
        String iconname=cursor.getString(cursor.getColumnIndex("img"));
        imgicon.setImageResource(mContext.getResources().getIdentifier(iconname,
                "drawable", mContext.getPackageName()));
        newQc.setText(" "+newQu+" New");
        // The badge is shown only when the count is positive. GONE rather than INVISIBLE lets the
        // row reflow without it.
        if(newQu>0){
            newQc.setVisibility(View.VISIBLE);
        }else{
            newQc.setVisibility(View.GONE);
        }

        // This is the number of questions in whole sets not yet scored: with quiz 4, qucount 10
        // and scoring 15 it is 40 - 15 = 25.
        int remainingQuiz=(quiz * qucount) - scoring;


        //.....The weight of layouts.....................
        LinearLayout.LayoutParams lpDone = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                scoring);
        // Both params fill the parent, with scoring and remainingQuiz as weights, so the two bars
        // split the row in the ratio of those numbers, 15 to 25 in the example above.
        LinearLayout.LayoutParams lpRemain = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                remainingQuiz);


        LinearLayout dn = view.findViewById(R.id.done);
        LinearLayout rmn = view.findViewById(R.id.remain);

        dn.setLayoutParams(lpRemain);
        rmn.setLayoutParams(lpDone);


        LinearLayout lnrProgress = view.findViewById(R.id.progress);
        // With fewer questions than one set (quiz 0), the progress row is hidden and a fixed
        // string replaces the count label; otherwise the row is shown again for recycled views.
        if(quiz<1){
            lnrProgress.setVisibility(View.GONE);
            txtQc.setText(R.string.dailygknull);
        }else {
            lnrProgress.setVisibility(View.VISIBLE);
            // The label joins the set count, a fixed text and the total question count in
            // parentheses.
            txtQc.setText(quiz + " \u0905\u092d\u094d\u092f\u093e\u0938 \u092a\u0924\u094d\u0930"+ " ("+totalQu+" \u092a\u094d\u0930\u0936\u094d\u0928)");
        }


    }

}
