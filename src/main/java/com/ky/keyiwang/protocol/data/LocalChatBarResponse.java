/*
 * Carries a list of HotBar entries in data, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.HotBar;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class LocalChatBarResponse extends BaseResponse{
	
	public ArrayList<HotBar> data;
}
