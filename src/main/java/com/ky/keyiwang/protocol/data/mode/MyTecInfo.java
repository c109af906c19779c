/*
 * Holds one technology record's values plus share strings, with no methods.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class MyTecInfo extends BaseData {


    /**
     * Uses upper-case ID, a different field name from the lower-case id in most sibling classes.
     */
    public int ID;
    public String tecname;
    /**
     * mature is a String here, whereas PubishTecInfo keeps mature as an int.
     */
    public String mature;
    public int ispatent;
    public String reason;
    public String addtime;
    public ArrayList<TransferTypeInfo> transfertype;
    public String url;

    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImg;

}
