// Stand-in for the Mobvista SDK's CommonRequestParams (not the real library): called members only.
package com.mobvista.msdk.base.common.net;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonRequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public String getParamString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
