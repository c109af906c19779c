package com.velmetia.middleplugin.task;

import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 获取云信账号 response: the IM token of the logged-in user.
 */
public class GetNimUserResponse extends BaseResponse {

    public NimUser data;

    public static class NimUser {
        public String token;
    }
}
