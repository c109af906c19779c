/*
 * Three Strings, tecname, tuijianpic and url, each null until assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecTopicInfo extends BaseData {
    public String tecname;
    public String tuijianpic;
    public String url;
}
