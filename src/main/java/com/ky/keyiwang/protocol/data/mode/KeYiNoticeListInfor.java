/*
 * An int id and a String title; the same shape as NoticeInfo, but a distinct type.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeYiNoticeListInfor extends BaseData {
    public int id;
    public String title;
}
