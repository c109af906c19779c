/*
 * Gathers one live room's play and publish addresses, action text, share values and state into
 * public fields, with no methods or checks.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class LiveDetailInfo extends BaseData {

    /**
     * finalPlayHlsUrl, finalPlayRtmpUrl and finalPublishUrl are three independent strings; nothing
     * here fills one from another.
     */
    public String finalPlayHlsUrl;

    public String roomId;
    /**
     * canLive is a primitive boolean, so it reads false until set.
     */
    public boolean canLive;
    public String finalPlayRtmpUrl;
    public String actionContent;
    public String actionTitle;
    public String finalPublishUrl;
    public String shareContent;

    public String actionDate;
    public String liveCoverUrl;

    /**
     * actionId and actionState are ints that read 0 until assigned.
     */
    public int actionId;

    public String actionSummary;

    public String shareImg;
    public int actionState;
    public String actionSponsor;

    public String actionImg;
    public String shareTitle;
    public String actionStateDesc;
    public String shareUrl;
    public String actionTime;


    public String actionPlace;
}
