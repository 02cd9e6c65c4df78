/*
 * Gives the app one shared SQLiteOpenHelper for the "listair.db" file at schema version 1.
 * onCreate creates no tables and only logs, and an upgrade drops the groupy and favorite tables
 * before calling onCreate.
 */
package com.belnevia.listair.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevia.listair.util.Utils;

public class DatabaseHelper extends SQLiteOpenHelper {
    //シングルトンとしてインスタンスを1つだけ作るための処理
    private static DatabaseHelper instance;
    private DatabaseHelper(Context context) {
        super(context, "listair.db", null, 1);
    }
    public static DatabaseHelper getInstance(Context context)
    {
        // The context passed on the first call is the one kept; later calls return the same
        // instance and ignore their argument.
        if(instance == null) instance = new DatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Utils.logString("onCreate DatabaseHelper");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS groupy");
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
    }
}
