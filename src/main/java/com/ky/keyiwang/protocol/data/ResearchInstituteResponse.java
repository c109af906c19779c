/*
 * Lists research labs, each ResearchInstituteInfor holding a photo, an int id, city and province,
 * and the lab's name, level, scale, subject and description as strings.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ResearchInstituteResponse extends BaseResponse{

	public ArrayList<ResearchInstituteInfor> data;
	
	public static class ResearchInstituteInfor extends BaseData{
		
		public String facePhoto;
		public int id;
		public String labDesc;
		public String city;
		public String labLevel;
		public String labScale;
		public String province;
		public String labName;
		public String labSubject;
		
	}
}
