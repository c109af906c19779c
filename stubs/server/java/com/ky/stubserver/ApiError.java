/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * An error reply: {"code":<code>,"msg":<msg>,"data":<data>}. Handlers throw it for any reply whose
 * code is not 1; some app callers read "data" on particular codes (code login 3, third login -2).
 */
package com.ky.stubserver;

public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Forces the app to log out (LoginSession.logout2). */
    public static final int LOGOUT = -99;
    /** Generic failure: the app toasts msg. */
    public static final int FAIL = 0;

    private final int code;
    private final Object data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    public ApiError(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    /** A generic failure (code 0) with a message the app shows as is. */
    public static ApiError fail(String msg) {
        return new ApiError(FAIL, msg);
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
