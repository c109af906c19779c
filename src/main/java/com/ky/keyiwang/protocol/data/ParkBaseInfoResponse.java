/*
 * Describes a park: one ParkBaseInfo with image and description text plus lists of policies, join
 * conditions and talent needs, each element a static nested type of this class.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ParkBaseInfoResponse extends BaseResponse{
	public ParkBaseInfo data;
	
	public static class ParkBaseInfo extends BaseData{
		public String pardImg;//园区介绍
		public String descript;//园区背景
		public ArrayList<PolicyInfo> policy;//全部政策
		public ArrayList<ConditionContentInfo> joinCondition;//入驻条件
		public ArrayList<TalentRequireInfo> talentList;//人才需求
	}
	
	
	/**
	 * Each policy groups a title with its own list of name and content pairs.
	 */
	public static class PolicyInfo extends BaseData{
		public String title;
		public ArrayList<PolicyContentInfo> content;
		
	}
	
	public static class PolicyContentInfo extends BaseData{
		public String content;
		public String name;
	}
	
	/**
	 * Same two String fields as PolicyContentInfo, kept as a separate type.
	 */
	public static class ConditionContentInfo extends BaseData{
		public String name;
		public String content;
	}
	
	public static class TalentRequireInfo extends BaseData{
		public String position;//岗位名称
		public String education;//招聘学历
		public String qualifications;//岗位要求
		public String contact;//联系人
		public String telephone;//联系方式
		public String email;//电子邮箱
		public String enterprise;//企业名称
		/**
		 * Salaries are floats, so fractional amounts are kept.
		 */
		public float minSalary;//最小月薪
		public float maxSalary;//最大月薪
	}
	
	
}
