/*
 * Response holder whose data field carries the logged-in user's info.
 */
package com.ky.syntask.protocol.data;

import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;

/**
 * @类说明 登录接口Bean
 */

public class LoginResponse extends BaseResponse {
    public KeyiLoginInfo data;
}
