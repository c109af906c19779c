/*
 * Response whose data is a list of user entries that reuse the UserInfo type nested in
 * AllSearchResponse rather than a type of its own.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 类描述：  用户信息 response
 */
public class UserInfoResponse extends BaseResponse {

    public ArrayList<AllSearchResponse.UserInfo> data;
}
