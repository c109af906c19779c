/*
 * Holds one demand record's values plus four share strings, with no logic.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class MyDemandInfo extends BaseData {


    public int id;
    public String deadline;
    /**
     * demandtype and deadlinetype are ints that read 0 until assigned, while deadline itself is a
     * String.
     */
    public int demandtype;
    public String demandname;
    public String reason;
    public String addtime;
    public String money;
    public String url;
    public int deadlinetype;


    /**
     * The same four share field names recur in MyTecInfo, TecCompany and other detail classes;
     * each is set independently.
     */
    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImg;


}
