/*
 * Video dock session record. Its times are Strings, dockState is a String code sitting beside its
 * dockStateDesc text, and dockId, exhId and dockNum are ints.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述： 科洽视频对接
 */
public class ExhVideoDockInfo extends BaseData {

    public String dockTitle;
    public int dockId;
    public String createTime;
    public int exhId;
    public String userId;
    public int dockNum;
    public String dockImg;
    public String dockContent;
    public String dockBeginTime;
    public String dockEndTime;
    public String dockState;
    public String dockStateDesc;
}
