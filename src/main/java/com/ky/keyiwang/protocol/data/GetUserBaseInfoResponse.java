/*
 * Response whose data is a single UserBaseInfo, which is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.UserBaseInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetUserBaseInfoResponse extends BaseResponse {

    public UserBaseInfo data;

}
