/*
 * The LoadingInfo payload groups a card count, two VideoFirstAdInfo entries, the login user and a
 * NewVersion record.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.VideoFirstAdInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;

public class LoadingResponse extends BaseResponse{
	public LoadingInfo data;
	
	public static class LoadingInfo extends BaseData{
		public int cardCount;
		public VideoFirstAdInfo videoFirstAdMap;
		public VideoFirstAdInfo videoInvitedAdMap;
		public KeyiLoginInfo user;
		/**
		 * Same nested type as NewVersionResponse.data, so version fields are read the same way in
		 * both.
		 */
		public NewVersionResponse.NewVersion version;
	}
}
