/*
 * Assessment record with the same fields as CalculateYuqiInfo plus tecname; pvalue is kept as a
 * String rather than a number.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class AssessmentRecordInfo extends BaseData {
    
    public int ID;
    public String tecname;
    public String ev_date;
    public String ev_evtypestr;
    public String ev_evtype;
    public String pvalue;
}
