/*
 * Response wrapper carrying chat bar details in data and a list of people in extradata. The two
 * lists are separate fields with their own element types, and each stays null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatBarDetailResponse extends BaseResponse{

	public ArrayList<ChatBarDetail> data;
	public ArrayList<ChatBarPerson> extradata;
	
	/**
	 * Person entry that mirrors ChatBarMember in ChatBarMemberResponse, but has a validate String
	 * and no province.
	 */
	public static class ChatBarPerson extends BaseData{

		public int  chatId;
		public String city;
		public String createTime;
		public String district;
		public String facePhoto;
		public String finalTime;
		public int id;
		public String identity;
		public String name;
		public String userId;
		public String validate;
	}
	
	public static class ChatBarDetail extends BaseData{

		public String area;//区县
		public String chatNo;//聊吧号
		public String city;//城市
		public String createTime;//创建时间
		public String creatorName;//创建者姓名
		public int id;
		public String identity;
		public String introduction;//简介
		public int isBlock;//是否屏蔽
		public int isTop;//是否顶置
		public int kindId;//聊吧分类
		public String kindName;//分类名称
		public String name;//聊吧名称
		public String nick;//群内昵称
		public int persons;//人数
		public String facePhoto;//头像
		public String province;//省
		public String qrCode;//二维码
		public String userId;//用户ID
		/**
		 * An int flag here, whereas ChatBarPerson.validate is a String.
		 */
		public int valid;//是否有效
	}
}
