/*
 * Five plain string fields, Serializable so the whole object can be passed as an Intent extra.
 */
package com.velmetia.multivideo.entity;

import java.io.Serializable;

/**
 * 视频对接预览：创建页面填写的内容，交给详情页面在本地展示，不经服务器。
 */
public class MultiVideo implements Serializable {

    public String title;

    public String startTime;

    public String dockTypeDesc;

    public String dockIntro;

    public String img;
}
