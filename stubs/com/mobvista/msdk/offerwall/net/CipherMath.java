// Stand-in for the Mobvista SDK's CipherMath request client (not the real library): called members only.
// A plain HTTP GET on a worker thread; the handler hears the body or the failure.
package com.mobvista.msdk.offerwall.net;

import android.content.Context;

import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.common.report.net.ReportResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CipherMath {

    private final Context context;

    public CipherMath(Context context) {
        this.context = context;
    }

    public void get(final String url, final CommonRequestParams params, final ReportResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url + params.getParamString()).openConnection();
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        handler.onFailed("HTTP " + code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    handler.onSuccess(out.toString("UTF-8"));
                } catch (Exception e) {
                    handler.onFailed(String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
