/*
 * Two ints and five Strings. It shares six field names with LiveDetailInfo, but has
 * actionBeginTime where LiveDetailInfo has actionDate and actionTime.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class LiveInfo extends BaseData {

    public int actionState;
    public int actionId;
    public String actionBeginTime;
    public String actionSponsor;
    public String actionTitle;
    public String actionStateDesc;
    public String actionImg;
}
