// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.ResponseCode): the result codes the
// in-process IM stand-in reports.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    /** The call succeeded. */
    public static final int RES_SUCCESS = 200;
    /** Account or token rejected at login. */
    public static final int RES_EUNAUTHORIZED = 302;
    /** The call needs a logged-in account and there is none. */
    public static final int RES_NOT_LOGGED_IN = 403;
    /** A bad argument (for example a message without a receiver). */
    public static final int RES_EPARAM = 414;
    /** Local exception. */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
