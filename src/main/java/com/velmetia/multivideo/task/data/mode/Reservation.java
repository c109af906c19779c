/*
 * Holds one reserver of a video docking: name, company and sign-up time, all as strings.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 视频对接的一位预约者
 */
public class Reservation extends BaseData {

    public String trueName;

    public String companyName;

    public String signTime;
}
