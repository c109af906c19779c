package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 视频对接详情
 */
public class MultiVideoDetail extends BaseData {

    public int dockId;

    /**
     * 发布者, never null in a reply.
     */
    public String userId = "";

    public String facePhoto;

    public String showName;

    public String companyName;

    public String showTime;

    public String dockTitle;

    public String dockContent;

    public String dockImg;

    public String dockType;

    public String dockTypeDesc;

    public String dockBeginTime;

    public String dockEndTime;

    /**
     * 1 预约中, 2 对接中, 3 已结束
     */
    public int dockState;

    /**
     * 1 待审核, 2 审核通过, 3 审核失败
     */
    public int auditState;

    public String auditFailReason;

    public boolean isCollected;

    public boolean isSign;

    public int videoUserCount;

    /**
     * 关联的在线展会, empty when none.
     */
    public String exhId;

    /**
     * 展会状态: 1 to 3 报名参展后才能报名, 4 可直接填表报名.
     */
    public int eStatus;

    /**
     * -1 when the user has not registered for the fair.
     */
    public int isSignExh;

    public String shareTitle;

    public String shareContent;

    public String shareUrl;

    public String shareImg;
}
