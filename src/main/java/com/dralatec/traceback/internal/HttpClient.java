/*
 * Sends one HTTP request through HttpURLConnection and reads the whole reply into an HttpResponse
 * with the status code and the UTF-8 body. execute sends no body, while post adds a JSON body when
 * it has one. Each call opens, uses and disconnects its own connection, so no state is kept
 * between requests.
 */
package com.dralatec.traceback.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET and POST requests.
 */
final class HttpClient {

    private HttpClient() {
    }

    static HttpResponse execute(String url) throws IOException {
        // A null body skips the output step, so the connection keeps its default method, GET.
        return post(url, null);
    }

    // Sends the body, when there is one, as a JSON POST
    static HttpResponse post(String url, String request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (request != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(request.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // getInputStream throws for status 400 and above, so those replies are read from the
            // error stream; that stream may be null, which leaves the body empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            return new HttpResponse(code, body.toString("UTF-8"));
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
