/*
 * Opens the app's database. On first use it is created from world_gk.sql in the assets, which
 * holds the schema and the app's questions; after that the same file is opened as it stands.
 */
package com.zaltedex.world_gk.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String SCHEMA = "world_gk.sql";
    private final Context context;

    public DataBaseHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    public SQLiteDatabase openDataBase() {
        return getWritableDatabase();
    }

    /**
     * Runs the asset's statements one by one: each ends with a semicolon at the end of its line,
     * and whole lines starting with -- are comments.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open(SCHEMA);
             Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*(\\n|$)")) {
            while (statements.hasNext()) {
                String statement = statements.next().replaceAll("(?m)^--.*$", "").trim();
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new SQLException("Cannot read " + SCHEMA, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
