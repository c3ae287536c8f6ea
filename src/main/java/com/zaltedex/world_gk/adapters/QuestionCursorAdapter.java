/*
 * Renders one answered quiz question from a cursor for review: the question, its four options and
 * an optional picture. The row and each option are styled by comparing the stored correct answer,
 * ans, with the user's answer, yourans. The question and option texts arrive Base64-encoded and
 * are decoded as UTF-8 before display, while ans and yourans are compared as stored. Because
 * bindView can run on a recycled row, every branch sets icon, typeface, colour and visibility
 * explicitly, so no state carries over from a previous question.
 */
package com.zaltedex.world_gk.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.world_gk.R;

import java.io.UnsupportedEncodingException;

public class QuestionCursorAdapter extends ResourceCursorAdapter
{
    public QuestionCursorAdapter(Context context, int layout, Cursor c, int flags)
    {
        super(context, layout, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {

        // The cursor position is zero-based, so the first row is numbered 1.
        int index = cursor.getPosition() + 1;

        TextView txtQus = view.findViewById(R.id.qu);
        TextView txtA = view.findViewById(R.id.opta);
        TextView txtB = view.findViewById(R.id.optb);
        TextView txtC = view.findViewById(R.id.optc);
        TextView txtD = view.findViewById(R.id.optd);
        ImageView img=view.findViewById(R.id.qu_img);

        String qus = cursor.getString(cursor.getColumnIndex("question"));
        String a = cursor.getString(cursor.getColumnIndex("opta"));
        String b = cursor.getString(cursor.getColumnIndex("optb"));
        String c = cursor.getString(cursor.getColumnIndex("optc"));
        String d = cursor.getString(cursor.getColumnIndex("optd"));
        String ans = cursor.getString(cursor.getColumnIndex("ans"));
        String yourans = cursor.getString(cursor.getColumnIndex("yourans"));

        // Only the five display strings are decoded; ans, yourans and img are used as stored.
        byte[] quesbyte= Base64.decode(qus, Base64.DEFAULT);
        byte[] abyte= Base64.decode(a, Base64.DEFAULT);
        byte[] bbyte= Base64.decode(b, Base64.DEFAULT);
        byte[] cbyte= Base64.decode(c, Base64.DEFAULT);
        byte[] dbyte= Base64.decode(d, Base64.DEFAULT);
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        try {
            qus=new String(quesbyte,"UTF-8");
            a=new String(abyte,"UTF-8");
            b=new String(bbyte,"UTF-8");
            c=new String(cbyte,"UTF-8");
            d=new String(dbyte,"UTF-8");
            } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        txtQus.setText(index + ". " + qus);
        txtA.setText(a);
        txtB.setText(b);
        txtC.setText(c);
        txtD.setText(d);

        String imgname=cursor.getString(cursor.getColumnIndex("img"));
        // An empty img value hides the picture. Otherwise the name is looked up as a raw resource
        // of this package, and the view is made visible again, which a recycled row needs.
        if(!imgname.equals("")){
            img.setImageResource(mContext.getResources().getIdentifier(imgname,
                    "raw", mContext.getPackageName()));
            img.setVisibility(View.VISIBLE);
        }else{
            img.setVisibility(View.GONE);
        }

        LinearLayout l3 = view.findViewById(R.id.l3);
        int linecolor;
        // Row background: green when the answers match, neutral when yourans is "0", red
        // otherwise. The equality test comes first, so the "0" check only sees mismatched answers.
        if(ans.equals(yourans)){
            linecolor=R.drawable.button_custom_green;
        }
        else if(yourans.equals("0")){
            txtQus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            linecolor=R.drawable.button_custom_plan;

        }else{
            linecolor=R.drawable.button_custom_red;
        }
        l3.setBackgroundResource(linecolor);

        //...................for option a...................
        int colortxt;
        // The correct option always gets the tick icon, bold and green, whatever was chosen. A
        // wrongly chosen option gets the cross icon and red. Any other option is reset to no icon,
        // normal weight and the primary text colour. Example: with ans "b" and yourans "d", a is
        // plain, b is green, c is plain and d is red.
        if(ans.equals("a")) {
            txtA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            txtA.setTypeface(null, Typeface.BOLD);
            colortxt= ContextCompat.getColor(context, R.color.green);

        }	else if(yourans.equals("a")){
            txtA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
            txtA.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.red);

        }
        else{
            txtA.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtA.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.primary_text);

        }

        // colortxt is assigned in every branch above, so each option's colour is set before use.
        txtA.setTextColor(colortxt);

//............for option b................................
        if(ans.equals("b")) {
            // This applies the same three-way rule as option a to option b.
            txtB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            txtB.setTypeface(null, Typeface.BOLD);
            colortxt= ContextCompat.getColor(context, R.color.green);
        }	else if(yourans.equals("b")){
            txtB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
            txtB.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.red);
        }
        else{
            txtB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtB.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.primary_text);
        }

        txtB.setTextColor(colortxt);
        ////............for option c................................
        if(ans.equals("c")) {
            // This applies the same three-way rule to option c.
            txtC.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            txtC.setTypeface(null, Typeface.BOLD);
            colortxt= ContextCompat.getColor(context, R.color.green);
        }	else if(yourans.equals("c")){
            txtC.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
            txtC.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.red);
        }
        else{
            txtC.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtC.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.primary_text);
        }

        txtC.setTextColor(colortxt);
        ////............for option d................................
        if(ans.equals("d")) {
            // This applies the same three-way rule to option d.
            txtD.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            txtD.setTypeface(null, Typeface.BOLD);
            colortxt= ContextCompat.getColor(context, R.color.green);
        }	else if(yourans.equals("d")){
            txtD.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong,0);
            txtD.setTypeface(null, Typeface.NORMAL);
            colortxt= ContextCompat.getColor(context, R.color.red);
        }
        else{
            txtD.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtD.setTypeface(null, Typeface.NORMAL);
            colortxt=ContextCompat.getColor(context, R.color.primary_text);
        }
        txtD.setTextColor(colortxt);
    }
}
