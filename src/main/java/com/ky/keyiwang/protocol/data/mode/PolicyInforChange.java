/*
 * Holds the same id, title, source, pics and time fields as PolicyInfor, but none of its three
 * extra id strings.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PolicyInforChange extends BaseData {


    public int id;
    public String title;
    public String source;
    public String pics;
    public String time;  //发布时间

}
