/*
 * Response wrapper adding a list of AchievementInfo entries; the list stays null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.AchievementInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class AchievementListResponse extends BaseResponse{

	public ArrayList<AchievementInfo> data;
}
