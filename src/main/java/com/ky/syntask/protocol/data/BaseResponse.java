package com.ky.syntask.protocol.data;

/**
 * The reply envelope {"code":1,"msg":"...","data":...}; subclasses declare data.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
