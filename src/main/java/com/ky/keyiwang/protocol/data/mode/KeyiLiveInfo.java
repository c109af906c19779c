/*
 * Flat holder for one live item's poster, text, image and timing values. The ints actId and
 * actState read 0 until set, and the String fields read null.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeyiLiveInfo extends BaseData {

    public String userId;

    public String showName;

    public String facePhoto;

    public String createTime;

    /**
     * actState and actStateDesc are separate fields; nothing here derives one from the other or
     * keeps them in step.
     */
    public int actState;

    public String actTitle;

    public String actContent;
    public String actImg;

    public String endTime;
    public String actStateDesc;
    public String beginTime;
    public String actServiceTypeDesc;
    public int actId;

    public String url;

    public String signEndTime;

}
