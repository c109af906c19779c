package com.ky.syntask.exception;

/**
 * A failed task: the server's code (or a local one) and its message.
 */
public class KyException extends Exception {

    private int code;

    public KyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public KyException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
