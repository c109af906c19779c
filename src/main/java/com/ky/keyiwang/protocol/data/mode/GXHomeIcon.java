package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    广西科学家代码
 */
public class GXHomeIcon extends BaseData {


    /**
     * All eight entries are strings, and any of them is null when unset.
     */
    public String expert;//专家
    public String news;//资讯
    public String service;//技术
    public String action;//活动
    public String tec;//成果
    public String college;//高校
    public String policy;//政策
    public String demand;//需求

}
