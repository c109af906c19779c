/*
 * Holds an int id, which defaults to 0, and a String title. It has no behavior.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class NoticeInfo extends BaseData {

    public int id;
    public String title;
}
