/*
 * Holds every value as a String, including each cost field and the IsPatent flag, so callers must
 * parse before doing arithmetic. The first four fields match NewestRecordInfo by name.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ResetCostDetailInfo extends BaseData {


    public String pvalue;
    public String ev_date;
    public String ev_evtypestr;
    public String tecname;
    /**
     * 专用设备费
     */
    public String ZhuanYongSheBeiFei;
    public String YanJiuRenYuanGongZi;
    public String GuanLiFei;

    public String CaiLiuoFei;
    public String NengYuanFei;
    public String WaiXieFei;
    public String ZiXunJianDingFei;
    public String PeiXunFei;
    public String ChaLuFei;
    public String SheJiuFei;
    public String QiTaFeiYong;
    public String TanXiaoFei;
    public String LimitTime;


    /**
     * Kept as a String, so a check against 1 must compare text such as "1", not an int.
     */
    public String IsPatent;//是否属于专利技术 1=是 0=否
    public String DevTime;//开发开展

    public String pingguuser;


}
