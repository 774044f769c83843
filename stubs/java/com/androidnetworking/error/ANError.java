package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's com.androidnetworking.error.ANError. Not the library: the
 * failure of a request (no answer, an HTTP error status, or a body that does not parse).
 */
public class ANError extends Exception {

    /**
     * This stub has only a message or a cause, unlike the library's ANError, which also carries
     * the error code, body and detail.
     */
    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
