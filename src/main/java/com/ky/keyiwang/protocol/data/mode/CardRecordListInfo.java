/*
 * Card exchange record that pairs an int state with its stateDesc text, plus requestor and
 * receiver Strings; createTime and agreeTime are Strings, not parsed dates.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/** 电子名片数据
 */
public class CardRecordListInfo extends BaseData {
    public String createTime;
    public int cardId;
    public String receiver;
    public String requestor;
    public int state;
    public String stateDesc;
    public String facePhoto;
    public String userName;
    public String agreeTime;
}
