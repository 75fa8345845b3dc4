/*
 * Holds one finished HTTP reply: the status code, wrapped in a Status, and the body text that
 * HttpClient read.
 */
package com.dralatec.traceback.internal;

/**
 * A response of {@link HttpClient}: its status and body.
 */
final class HttpResponse {

    private final Status status;
    private final String body;

    HttpResponse(int code, String body) {
        this.status = new Status(code);
        this.body = body;
    }

    Status getStatus() {
        return status;
    }

    String getBody() {
        return body;
    }

    /**
     * Wraps the bare status code, for example 200 or 404, as HttpClient got it.
     */
    static final class Status {

        private final int code;

        Status(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }
    }
}
