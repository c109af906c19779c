/*
 * Response wrapper adding a list of HotBar entries.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.HotBar;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class AllBarsPageChatbarResponse extends BaseResponse {

	
	/**
	 * Serialization version id; it only takes effect if the base type is serializable.
	 */
	private static final long serialVersionUID = -2956617485605969127L;
	public ArrayList<HotBar> data;
}
