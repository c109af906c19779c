/*
 * Five String fields, one per home page section; unlike GXHomeIcon it has exh and activity entries
 * and no expert, tec or demand.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    首页代码
 */
public class HomeIcon extends BaseData {

    public String exh;
    public String activity;
    public String news;
    public String service;
    public String policy;
}
