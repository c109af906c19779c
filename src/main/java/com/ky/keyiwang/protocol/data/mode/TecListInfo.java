/*
 * id is a String here, unlike the int id in most sibling classes. transfer holds TransferTypeInfo
 * entries and is null until set.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class TecListInfo extends BaseData {

    public ArrayList<TransferTypeInfo> transfer;

    public String id;
    public String tecname;
    public String mature;
    public String patenttype;

}
