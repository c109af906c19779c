/*
 * Event summary record with name, time, status, type, counters, sponsor and a trade list, plus
 * static int constants for event types and event states.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class FairAbsInfo extends BaseData {

    /** 成果对接会 */
    public static final int ACHIVE_DOCK_FAIR = 1;
    /** 政会 */
    @Deprecated
    public static final int GOVERMENT_FAIR = 2;
    /** 路演会 */
    public static final int ROAD_SHOW_FAIR = 3;
    /**
     * The STATE_ constants match the eStatus codes below and reuse the values 2, 3, 4 and 5 of the
     * type constants, so STATE_PRO_FAIR == INSITI_TOPIC_FAIR. Compare a value only against the
     * family that matches its field.
     */
    public static final int STATE_PRO_FAIR = 4;
    public static final int STATE_INTRO_FAIR = 2;
    public static final int STATE_READY_FAIR = 3;
    /** 机构高层专家对话 */
    public static final int INSITI_TOPIC_FAIR = 4;
    /** 已结束 */
    public static final int STATE_OVER_FAIR = 5;
    /** 项目人才对接会 */
    public static final int TALENT_DOCK_FAIR = 5;
    /** 科技项目人才对接会 */
    public static final int  PROJECT_BRIDGE_FAIR = 6;
    /** 新产品发布会 */
    public static final int NEW_PRODUCT_FAIR = 7;
    /** 政策宣讲会*/
    public static final int POLICY_TRAIN_FAIR = 8;

    /** 展会ID */
    public int eId;
    public String eName;
    public String eTime;
    /**0 待预热;1 待报名;2 报名中;3 未开始;4 正在进行;5 已结束*/
    public int eStatus;
    public int exhType;
    /**
     * flowerNum and congratulationNum are explicitly set to 0, the same value an int field gets
     * anyway.
     */
    public int flowerNum = 0;
    public int congratulationNum = 0;
    public String eLogo;
    public String sponsor;
    public int joinNum;
    public String timeformat;

    public String exhTypeName;
    public String url;
    /**
     * trade is a list of Strings that starts as null.
     */
    public ArrayList<String> trade;
    public String actionEndTime;
    /**
     * 科学家对接会用到的字段
     */
    public String channelId;
    public String channelUserId;
    public String yunId;
    /**
     * actionType is an int with no constants of its own in this class.
     */
    public int actionType;
}
