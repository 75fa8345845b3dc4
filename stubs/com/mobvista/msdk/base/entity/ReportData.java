// Stand-in for the Mobvista SDK's ReportData (not the real library): called members only.
package com.mobvista.msdk.base.entity;

public class ReportData {

    private final String url;
    private final String method;
    private final String data;
    private final String unitId;

    public ReportData(String url, String method, String data, String unitId) {
        this.url = url;
        this.method = method;
        this.data = data;
        this.unitId = unitId;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getData() {
        return data;
    }

    public String getUnitId() {
        return unitId;
    }
}
