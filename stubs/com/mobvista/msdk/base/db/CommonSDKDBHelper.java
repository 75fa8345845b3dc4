// Stand-in for the Mobvista SDK's CommonSDKDBHelper (not the real library): called members only.
package com.mobvista.msdk.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommonSDKDBHelper extends SQLiteOpenHelper {

    private static CommonSDKDBHelper instance;

    private CommonSDKDBHelper(Context context) {
        super(context, "mobvista_common.db", null, 1);
    }

    public static synchronized CommonSDKDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CommonSDKDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report_error (url TEXT, method TEXT, data TEXT, unit_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
