/*
 * Carries the people who reserved a video docking as data, one Reservation each.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.Reservation;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 视频对接的预约名单
 */
public class ReservationListResponse extends BaseResponse {

    public ArrayList<Reservation> data;
}
