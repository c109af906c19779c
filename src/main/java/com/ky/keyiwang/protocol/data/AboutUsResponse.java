/*
 * Response wrapper whose only added field carries an AboutUsInfor payload.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.AboutUsInfor;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 关于我们接口
 */
public class AboutUsResponse extends BaseResponse{

	public AboutUsInfor data;

}
