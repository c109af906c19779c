/*
 * Holds a user's company, contact, location and profile data as public fields on a BaseData model,
 * with four industry slots and a list of strong fields.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class UserBaseInfo extends BaseData{
    public String companyname;
    public String contactname;
    public String truename;
    public String position;
    public String province;//省
    public String city;//城市    
    public String area;//地区  
    public String address;//详细地址  
    public String email;//邮箱   
    public String telephone;//座机    
    public String mobile;//手机   
    public String descript;//公司简介   
    public String logo;//公司logo地址   
    public String facephoto;//头像地址   
    /**
     * Starts as an empty string instead of null, unlike the other string fields.
     */
    public String fields = "";
    public String industry1;
    public String industry2;
    public String industry3;
    public String industry4;
    /**
     * As an int it reads 0 when never set.
     */
    public int userasunit;
    public String contactmobile;
    /**
     * Stays null until assigned, since no list is created here.
     */
    public ArrayList<ImportantFieldInfo> goodatfield;
}
