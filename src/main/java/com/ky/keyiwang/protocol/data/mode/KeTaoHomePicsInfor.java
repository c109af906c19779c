/*
 * Eight String fields with no logic. KeTaoHomeInfor.pics holds one instance, and each field is
 * null until assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeTaoHomePicsInfor extends BaseData {


    public String tec;
    public String expert;
    public String college;
    public String company;
    public String provider;
    public String exh;
    public String patent;//专利池
    public String action;
}
