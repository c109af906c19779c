/*
 * Home page payload pairing a HomeIcon, whose five String fields differ from GXHomeIcon's, with a
 * notice list.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 类描述：    海峡科技超市首页代码
 */
public class HaixiaHomeInfo extends BaseData {

    public HomeIcon pics;
    public ArrayList<NoticeInfo> noticeList;

}
