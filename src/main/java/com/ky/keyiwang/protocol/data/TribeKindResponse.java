/*
 * The TribeList holds a topic count, int block flags and a list of TribeListData categories, each
 * with id, member and reply counts, name, text, image, a topics string and a boolean.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class TribeKindResponse extends BaseResponse{

	private static final long serialVersionUID = -1740963035106804971L;
	
	public TribeList data;

	/**
	 * Both nested types are non-static inner classes, so each instance is bound to an enclosing
	 * TribeKindResponse.
	 */
	public class TribeList extends BaseData {
		private static final long serialVersionUID = -66346472454238166L;
		/** 话题数量 */
		public int topicSum;
		/** 分类列表 */
		public ArrayList<TribeListData> kindList;
		/**
		 * 是否屏蔽对方1-屏蔽对方0-没有屏蔽
		 */
		public int isBlackList;

		/**
		 * 是否被对方屏蔽 1-被对方屏蔽 0-没有
		 */
		public int isShield;
	}

	public class TribeListData extends BaseData {

		private static final long serialVersionUID = 3789879989697856142L;

		public int id;
		public int persons;
		public String name;
		public String introduction;
		public String img;
		public String topics;
		public int replySum;
		/**
		 * assign is the only boolean here; the block flags above are ints.
		 */
		public boolean assign;
	}

}
