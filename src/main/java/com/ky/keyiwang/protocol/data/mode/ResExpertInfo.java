/*
 * Holds one expert's messaging ids, display values and location as public fields.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ResExpertInfo extends BaseData {
    public String channelId;//环信id

    public String channelUserId;//环信专家咨询id

    public String yunId;

    public String facePhoto;

    public String showName;

    public String province;

    public String city;

    public String subject;

    public String expertUserId;

    /**
     * expertType is an int, unlike the String expertUserId; SearchInfo declares both names with
     * the same types.
     */
    public int expertType;
}
