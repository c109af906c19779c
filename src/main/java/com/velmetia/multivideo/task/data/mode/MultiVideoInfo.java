/*
 * Holds one video docking's row: id, title, content, image, type, time window, docking and audit
 * states and user count. MultiVideoDetail repeats these fields and adds publisher, fair,
 * collection and sharing data.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 视频对接条目：列表的一行，也是编辑页面收到的可编辑字段。
 */
public class MultiVideoInfo extends BaseData {

    public int dockId;

    public String dockTitle;

    public String dockContent;

    public String dockImg;

    public String dockType;

    public String dockTypeDesc;

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public String dockBeginTime;

    public String dockEndTime;

    public String showTime;

    /**
     * 1 预约中, 2 对接中, 3 已结束
     */
    public int dockState;

    /**
     * 1 待审核, 2 审核通过, 3 审核失败
     */
    public int auditState;

    public int videoUserCount;
}
