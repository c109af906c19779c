/*
 * Holds one project requirement: cycle, description, int id, industry list, invest amount, title
 * and a String enterprise id, each with a plain getter and setter.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 *  项目需求信息
 */
public class ProjectRequireInforResponse extends BaseResponse{

	public ProjectRequireInfor data;	//返回信息
	
	/**
	 * Non-static inner class, so instances are bound to an enclosing ProjectRequireInforResponse.
	 */
	public class ProjectRequireInfor extends BaseData{
		
		public String cycle  ;	//项目周期
		public String descript  ;	//描述
		/**
		 * The project id is an int while eId below is a String.
		 */
		public int id  ;	//项目id
		public ArrayList<String> industryType ;	//行业分类
		public double investMoney;	//投入金额
		public String title;		//项目标题
		public String eId;		//企业id
		
		
		public String getCycle() {
			return cycle;
		}
		public String getDescript() {
			return descript;
		}
		public int getId() {
			return id;
		}
		/**
		 * Returns the stored list itself, so changes made through it show in this object.
		 */
		public ArrayList<String> getIndustryType() {
			return industryType;
		}
		public double getInvestMoney() {
			return investMoney;
		}
		public String getTitle() {
			return title;
		}
		public String geteId() {
			return eId;
		}
		/**
		 * Setters assign directly with no checks; null is accepted.
		 */
		public void setCycle(String cycle) {
			this.cycle = cycle;
		}
		public void setDescript(String descript) {
			this.descript = descript;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setIndustryType(ArrayList<String> industryType) {
			this.industryType = industryType;
		}
		public void setInvestMoney(int investMoney) {
			this.investMoney = investMoney;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void seteId(String eId) {
			this.eId = eId;
		}
		
		
	}
}
