/*
 * Bundles one KeTaoHomePicsInfor with lists of AdsInfo, KeYiNoticeListInfor and
 * KeTaoHomeActionInfor records. Each field stays null until assigned, not empty.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class KeTaoHomeInfor extends BaseData{


    public KeTaoHomePicsInfor pics;

    public ArrayList<AdsInfo> adPics;

    /**
     * 通知栏
     */
    public ArrayList<KeYiNoticeListInfor> noticeList;
    public ArrayList<KeTaoHomeActionInfor> actionList;
}
