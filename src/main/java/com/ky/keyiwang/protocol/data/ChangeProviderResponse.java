/*
 * Response wrapper adding a list of ProviderInfo entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ProviderInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangeProviderResponse extends BaseResponse{

	public ArrayList<ProviderInfo> data;
}
