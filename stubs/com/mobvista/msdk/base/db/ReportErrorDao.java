// Stand-in for the Mobvista SDK's ReportErrorDao (not the real library): called members only.
package com.mobvista.msdk.base.db;

import android.content.ContentValues;

import com.mobvista.msdk.base.entity.ReportData;

public class ReportErrorDao {

    private static ReportErrorDao instance;

    private final CommonSDKDBHelper helper;

    private ReportErrorDao(CommonSDKDBHelper helper) {
        this.helper = helper;
    }

    public static synchronized ReportErrorDao getInstance(CommonSDKDBHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new ReportErrorDao(helper);
        }
        return instance;
    }

    public long insertData(ReportData data) {
        ContentValues values = new ContentValues();
        values.put("url", data.getUrl());
        values.put("method", data.getMethod());
        values.put("data", data.getData());
        values.put("unit_id", data.getUnitId());
        return helper.getWritableDatabase().insert("report_error", null, values);
    }
}
