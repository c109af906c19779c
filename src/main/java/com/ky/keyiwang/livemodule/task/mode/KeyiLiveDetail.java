package com.ky.keyiwang.livemodule.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 活动详情实体类
 */
public class KeyiLiveDetail extends BaseData {

	public int actId;
	public String actImg;
	public String actTitle;
	public String actContent;
	public String playHlsUrl;//HLS观看地址
	public String refuseReason;//驳回原因

	/**
	 * 审核状态
	 */
	public int auditState;

	/**
	 * 活动状态
	 */
	public int actState;

	/**
	 * Times are kept as strings, in whatever form the server sends them.
	 */
	public String beginTime;//活动开始时间
	public String endTime;//活动结束时间
	public String signEndTime;//签到结束时间

	/**
	 * isCollect and isReserve are int flags, not booleans. Their values are not defined here.
	 */
	public int isCollect;//用户是否收藏该活动

	public int isReserve;//用户是否预约该活动

	public String shareTitle;//分享标题

	public String shareContent;//分享内容

	public String shareImg;//分享图片地址

	public String shareUrl;//分享链接

	//直播相关
	public String playRtmpUrl;//直播rtmp码流地址
	public String roomId;//直播间id
	public String imageTextUser;//图文直播消息的用户

	    public String  publishUrl;//推流路径



	/**
	* 活动开始时距离倒计时
	*/

	public String countDownTime;
}
