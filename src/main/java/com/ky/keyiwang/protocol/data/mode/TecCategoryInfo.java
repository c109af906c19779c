/*
 * Holds two int ids and their two names, and prints all four through toString.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 技术类别
 */
public class TecCategoryInfo extends BaseData {

    public int clsmid;
    public int clsid;
    public String clsmname;
    public String clsname; // clsid所属分类

    @Override
    public String toString() {
        // A fresh instance prints TecCategoryInfo{clsmid=0, clsid=0, clsmname='null',
        // clsname='null'}, since null Strings concatenate as the text null.
        return "TecCategoryInfo{" +
                "clsmid=" + clsmid +
                ", clsid=" + clsid +
                ", clsmname='" + clsmname + '\'' +
                ", clsname='" + clsname + '\'' +
                '}';
    }
}
