/*
 * Login response whose data field holds one UserLoginInfo object; it adds no other fields of its
 * own.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.UserLoginInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 类描述：登陆 response
 */
public class UserLoginResponse extends BaseResponse {
    public UserLoginInfo data;
}
