/*
 * Seven String fields with no behavior. KeYiHomeInfor.pics holds one instance, and each field is
 * null until assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeYiHomePicsInfor extends BaseData {
    public String news;
    public String tec;
    public String demand;
    public String college;
    public String expert;
    public String service;
    public String policy;
}
