/*
 * Holds a single String of about text, which stays null until assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    关于我们
 */
public class AboutUsInfor extends BaseData {
    public String about;
}
