/*
 * Turns a millisecond timestamp into a Chinese relative phrase by comparing it with the current
 * system time. Differences under a minute are given in seconds, under an hour in minutes, and
 * otherwise in whole hours.
 */
package com.ky.keyiwang.livemodule.util;

import com.ky.syntask.utils.LogUtils;

public class TimeFormatter {
	/**
	 * 格式化时间
	 * 
	 * @param timeSp
	 *            时间戳（ to be used in Date(long date)）
	 */
	public static String formatTimeAgo(Long timeSp) {
		// 获取当前系统时间，与传入的时间作比较，将相差的毫秒数转化为小时，分，秒，得到：xxxx小时前
		LogUtils.log("TimeUtils", "timeSp = " + timeSp);
		Long now = System.currentTimeMillis();
		// A null timeSp throws NullPointerException on unboxing. Integer division truncates: 90 s
		// gives 1 minute and 7300 s gives 2 hours.
		Long MilliSecondsDifferent = now - timeSp;
		Long SecondsDifferent = MilliSecondsDifferent / 1000;
		Long MinutesDifferent = SecondsDifferent / 60;
		Long HoursDifferent = SecondsDifferent / 3600;
		// A difference under one second truncates to 0 and is shown as one second.
		if (SecondsDifferent == 0)
		{
			return "1秒前";
		}
		else if (SecondsDifferent < 60)
		{
			// A negative difference, from a timestamp in the future, also takes this branch.
			return SecondsDifferent + "秒前";
		}
		else if (SecondsDifferent > 59 && SecondsDifferent < 3600)
		{
			return MinutesDifferent + "分钟前";
		}
		else if (SecondsDifferent >= 3600)
		{
			if(HoursDifferent == 0){
				return "1小时前";
			}
			return HoursDifferent + "小时前";
		}
		return "";
		
	}
}
