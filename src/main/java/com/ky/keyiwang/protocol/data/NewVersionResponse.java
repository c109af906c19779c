/*
 * Carries one NewVersion record: an int strongUp flag, version name and int code, download URL and
 * update text.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 判断是否有新版本
 */
public class NewVersionResponse extends BaseResponse{
	
	
	public NewVersion data;
	
	/**
	 * Static nested type, also reused by LoadingResponse.LoadingInfo.
	 */
	public static class NewVersion extends BaseData{
		public int strongUp;
		public String versionName;
		public int versionCode;
		public String downloadUrl;
		public String updateContent;
	}
	
}
