/*
 * Response wrapper adding a list of AchievementInfo, the same element type that
 * AchievementListResponse uses.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.AchievementInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangeAchievementResponse extends BaseResponse{

	public ArrayList<AchievementInfo> data;
}
