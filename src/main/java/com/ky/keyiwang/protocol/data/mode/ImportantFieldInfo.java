/*
 * Wraps a single String, word, for one research direction entry.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    重点研究方向
 */
public class ImportantFieldInfo extends BaseData  {
    public String word;
}
