/*
 * Carries video docking rows as a plain list in data, one MultiVideoInfo each.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 视频对接列表（搜索结果、我的视频对接）
 */
public class MultiVideoListResponse extends BaseResponse {

    public ArrayList<MultiVideoInfo> data;
}
