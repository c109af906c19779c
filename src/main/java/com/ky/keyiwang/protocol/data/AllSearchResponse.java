/*
 * Holds a search result grouped by category: the payload has one list per kind of hit, and each
 * list is typed by a static nested class declared alongside it. TecInfo nests TransferInfo entries
 * and TopicInfo nests a TopicContent, so within this file those two types are reached only through
 * their parents. ArticleInfo, ChatInfo and ActionInfo are also the element types of
 * ArticleInfoResponse, ChatInfoResponse and FairInfoResponse, so changing their fields changes
 * those responses too. All fields are public, and unset ones keep Java defaults: null for strings
 * and lists, 0 for ints.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 搜索Response类
 */
public class AllSearchResponse extends BaseResponse{

	public AllSearchInfo data;
	
	/**
	 * A category list that is never assigned is null rather than empty, so each one must be
	 * checked before iterating.
	 */
	public static class AllSearchInfo extends BaseData{
		
		public ArrayList<UserInfo> user;
		public ArrayList<ActionInfo> action;
		public ArrayList<ChatInfo> chat;
		public ArrayList<TecInfo> tec;
		public ArrayList<DevInfo> dev;
		public ArrayList<ArticleInfo> article;
		public ArrayList<TopicInfo> topic;
		public ArrayList<ServiceInfo> service;
		
	}
	
	/**
	 * 用户
	 */
	public static class UserInfo extends BaseData{

		public int useras;
		public String facePhoto;
		public String showName;
		public String userId;
		public String province;
		public String city;
		public String area;
		public String mobile;
		public String trueName;
		
	}
	
	/**
	 * 活动
	 */
	public static class ActionInfo extends BaseData{

		public int id;
		public String url;
		public String logo;
		public String actionName;
		public int exhType;
		public String actionSponsor;//主办方
		public String actionBeginTime;//开始时间
		public String actionEndTime;//结束时间
		public int actionStatus;	//活动状态
		public String exhTypeName;
		public int actionType;
		/**
		 * Trades are a list of strings here, whereas TecInfo and DevInfo each hold trade as a
		 * single String.
		 */
		public ArrayList<String> trade;
		public String timeformat;
		public int signCount;
		public int zanCount;
	}
	
	/**
	 * 聊吧
	 */
	public static class ChatInfo extends BaseData{

		public int id;
		public int valid;
		public String chatNo;
		public int kind;//聊吧类型
		public String name;//聊吧名称
		public String kindname;
		public String userId;
		public String identity;
		public String provice;
		public String city;
		public String area;
		public int persons;
		public String createTime;
		public String finalTime;
		public int isTop;
		public String introduction;//聊吧介绍
		public String qrCode;//聊吧二维码
		public String facePhoto;//头像
		
	}
	
	/**
	 * 技术
	 */
	public static class TecInfo extends BaseData{

		public String trade;
		public String showName;
		public String userId;
		public String tecName;
		/**
		 * Price bounds are ints here, while TransferInfo carries its price as a String.
		 */
		public int minPrice;
		public int maxPrice;
		public String descript;
		public String mature;
		public String patentType;
		public int id;
		public int zan;
		public ArrayList<TransferInfo> transfer;
	}
	
	/**
	 * Element of TecInfo.transfer, pairing a name with a price kept as text.
	 */
	public static class TransferInfo extends BaseData{
		
		public String name;
		public String price;
	}
	
	/**
	 * 研发
	 */
	public static class DevInfo extends BaseData{

		public int id;
		public String title;
		public String devType;
		public String userId;
		public String descript;
		public String companyName;
		public String trade;
		public int minPrice;
		public int maxPrice;
		public int zan;
		public String showName;
		
	}
	
	/**
	 * 文章
	 */
	public static class ArticleInfo extends BaseData{

		public int id;
		public String title;
		public String userId;
		public int praise;
		public int replySum;
		public String createTime;
		public int collectSum;
	}
	
	/**
	 * 话题
	 */
	public static class TopicInfo extends BaseData{
		
		public int id;
		public TopicContent content;
		public int praise;
		public int replySum;
		public String title;
		public int isCream;
		public int isTop;
		public int isVote;
		public int voteUsers;
		public int browseSum;
		public String tribeName;
	}
	
	/**
	 * Content of a topic, split into an image string and the text.
	 */
	public static class TopicContent extends  BaseData{

		public String img;
		public String content;
	}
	
	/**
	 * 服务
	 */
	public static class ServiceInfo extends BaseData{

		public int id;
		public String title;
		public String category;
		public String userId;
		public String descript;
		public String unit;
		public String trade;
		public int minPrice;
		public int maxPrice;
		public int zan;
		public String trueName;
		public String showName;
	}
}
