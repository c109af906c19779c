/*
 * Holds one project's values as public fields; the ints read 0 and the boolean reads false until
 * assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ProjectDetail extends BaseData {


    public int projectId;
    public int industryId;
    /**
     * minPrice and maxPrice are Strings. Nothing here checks that both are numeric or that one is
     * below the other.
     */
    public String minPrice;
    public int tecType;
    public String patentNo;
    public String projectDetail;
    public String maxPrice;
    public String title;
    public int changeType;
    public String pics;
    public boolean negotiableCheck;// 可协商
    public int technologyMaturityType;
}
