package com.ky.syntask.exception;

/**
 * A network failure (e.g. 2000: no network).
 */
public class NetException extends KyException {

    public NetException(int code, Exception cause) {
        super(code, cause.getMessage() == null ? "" : cause.getMessage(), cause);
    }
}
