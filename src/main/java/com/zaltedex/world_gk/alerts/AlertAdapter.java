/*
 * Binds rows of the alerts table into list items showing title, message, date and an optional
 * link, and wires two actions per row. Tapping the row opens AlertActivity with the row's values
 * and type "notnew". Tapping the delete button asks for confirmation, removes the row by _id and
 * starts AlertListActivity again so the list is rebuilt from the database. The dialog, the toasts,
 * the database helper and the restart all use mContext, the context inherited from the cursor
 * adapter.
 */
package com.zaltedex.world_gk.alerts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.R;
import com.zaltedex.world_gk.database.DataBaseHelper;

public class AlertAdapter extends ResourceCursorAdapter {
    public AlertAdapter(Context context, int layout, Cursor c,int flags) {
        super(context, layout, c, flags);
    }

    /**
     * setCancelable(false) stops the dialog being dismissed by tapping outside it or by Back, so
     * the user must pick Delete or Cancel.
     */
    public void confirmDelete(final int id){

        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setCancelable(false);
        b.setMessage("Are you sure you want to delete this entry?");
        b.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                SQLiteDatabase database;
                database = new DataBaseHelper(mContext, AppUtils.getDatabaseName()).openDataBase();
                boolean exec;
                // The id is an int, so concatenating it into the where clause gives a clause such
                // as "_id=12". delete returns the number of rows removed, and any count above zero
                // counts as success.
                exec = (database.delete("alerts","_id=" + id,null) > 0);
                database.close();
                if(exec){
                    Toast.makeText(mContext, "DELETED", Toast.LENGTH_SHORT).show();
                    dialogInterface.cancel();
                    // Starting AlertListActivity again shows the list without the deleted row;
                    // CLEAR_TOP closes the current list, so Back never shows the stale one.
                    Intent intent = new Intent(mContext, AlertListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
                else {
                    Toast.makeText(mContext, "ERROR", Toast.LENGTH_SHORT).show();

                    dialogInterface.cancel();
                }
            }
        }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();

            }
        });

        AlertDialog al = b.create();
        al.show();
    }
    @Override
    public void bindView(View view,Context context, Cursor cursor) {

        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String message = cursor.getString(cursor.getColumnIndex("message"));
        final String link = cursor.getString(cursor.getColumnIndex("link"));
        final String dated = cursor.getString(cursor.getColumnIndex("dated"));
        // id and the strings are final so the click listeners created below can capture this row's
        // values. Each bind creates new listeners, so a recycled view never keeps a previous row's
        // actions.
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));




        TextView txtdated = view.findViewById(R.id.dated);
        TextView txttitle = view.findViewById(R.id.title_text);
        TextView txtdetail = view.findViewById(R.id.detail_text);
        TextView txtlink= view.findViewById(R.id.linktext);

        txttitle.setText(cursor.getString(cursor.getColumnIndex("title")));
        txtdetail.setText(cursor.getString(cursor.getColumnIndex("message")));
        txtdated.setText(cursor.getString(cursor.getColumnIndex("dated")));
        txtlink.setText(link);

        // An empty link hides the link view. VISIBLE is set explicitly for recycled views that had
        // been hidden.
        if (link.equals("")) {
            txtlink.setVisibility(View.GONE);
        }else {

            txtlink.setVisibility(View.VISIBLE);
        }
        LinearLayout fullalert=view.findViewById(R.id.fullalert);

        String htmlMessage;
        // The message is converted to plain text once per bind and sent to AlertActivity, which
        // runs the same conversion on it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlMessage = Html.fromHtml(message.replace("\n", "<br />"),
                    Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            htmlMessage = Html.fromHtml(message.replace("\n", "<br />")).toString();
        }

        fullalert.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(context, AlertActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", htmlMessage);
                intent.putExtra("link", link);
                intent.putExtra("dated", dated);
                // In the extras, "notnew" replaces the type stored for the row.
                intent.putExtra("type", "notnew");
                context.startActivity(intent);

            }
        });


        ImageButton del=view.findViewById(R.id.delb);


        del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                confirmDelete(id);

            }
        });

    }

}
