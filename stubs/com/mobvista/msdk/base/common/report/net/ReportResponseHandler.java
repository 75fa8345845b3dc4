// Stand-in for the Mobvista SDK's ReportResponseHandler (not the real library): called members only.
package com.mobvista.msdk.base.common.report.net;

public abstract class ReportResponseHandler {

    public abstract void onSuccess(String t);

    public abstract void onFailed(String msg);
}
