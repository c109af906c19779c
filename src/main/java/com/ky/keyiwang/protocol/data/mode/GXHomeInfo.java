/*
 * Home page payload that bundles a GXHomeIcon of per-section Strings with lists of notices, ads
 * and FairAbsInfo events.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 类描述：    广西版首页代码
 */
public class GXHomeInfo extends BaseData {

    public GXHomeIcon pics;
    public ArrayList<NoticeInfo> noticeList;
    public ArrayList<AdsInfo> adPics;
    public ArrayList<FairAbsInfo> actionList;
}
