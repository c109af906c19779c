/*
 * Plain record for one entry of KeYiHomeInfor.actionList. eId is a primitive int, so an unassigned
 * eId reads as 0.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeYiActionListInfor extends BaseData {
    public int eId;
    public String eName;
    public String eLogo;
    public String eStatus;
    public String eStatusDesc;
    public String eTime;
}
