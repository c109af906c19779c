/*
 * Holds the docking centre reply: the recommended video dockings and the docking types, both
 * inside data.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 对接中心：推荐的视频对接与对接类型
 */
public class DockCenterListResponse extends BaseResponse {

    public DockCenter data;

    public static class DockCenter extends BaseData {
        /**
         * Rows use MultiVideoInfo, the same row type as the search and my-docking lists.
         */
        public ArrayList<MultiVideoInfo> dockCenterList;
        public ArrayList<VideoType> videoTypeList;
    }

    /**
     * 对接类型
     */
    public static class VideoType extends BaseData {
        public String typeId;
        public String typeName;
    }
}
