/*
 * Aggregates one KeYiHomePicsInfor, a multiVideoAd string, and five lists of AdsInfo, TecAdsInfo,
 * KeYiNoticeListInfor, KeYiActionListInfor and OfflineActionInfo records. Each list is null until
 * assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class KeYiHomeInfor extends BaseData {


    public KeYiHomePicsInfor pics;

    public ArrayList<AdsInfo> adPics;

    public ArrayList<TecAdsInfo> adsList;


    /**
     * 通知栏
     */
    public ArrayList<KeYiNoticeListInfor> noticeList;
    /**
     * actionList and actList hold different element types, so their entries are not
     * interchangeable.
     */
    public ArrayList<KeYiActionListInfor> actionList;
    public ArrayList<OfflineActionInfo> actList;

    public String multiVideoAd;


}
