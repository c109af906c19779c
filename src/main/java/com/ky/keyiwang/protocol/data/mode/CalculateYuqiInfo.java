/*
 * Same shape as AssessmentRecordInfo minus tecname; ev_date and pvalue are Strings, so parse them
 * before any date or numeric use.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    预期收益
 */
public class CalculateYuqiInfo extends BaseData {
    public int ID;
    public String ev_date;
    public String ev_evtypestr;
    public String ev_evtype;
    public String pvalue;
}
