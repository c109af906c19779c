/*
 * Six Strings and an int ID. Its pvalue, ev_date, ev_evtypestr and tecname names also appear in
 * ResetCostDetailInfo.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class NewestRecordInfo extends BaseData {
    public String username;
    public String ev_date;
    public String ev_evtypestr;
    public int ID;
    public String ev_evtype;
    public String tecname;
    public String pvalue;
}
