/*
 * Describes one patent entry used in PubishTecInfo and TecDetailInfo lists, with a toString for
 * inspection.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecPatentInfo extends BaseData {


    public String patentarea;

    /**
     * 专利类型：1=发明，2=实用新型，3=外观设计，4=软件著作权，5=非专利
     */
    public int patenttype;
    /**
     * patentno is a String, so any formatting in the number is kept as given.
     */
    public String patentno;

    /**
     * このフィールドは未授権であることを表す。1:未授権
     */
    public int unauthorized;    // 专利开通状态 0=授权  1非授权

    /**
     * 專利開通日期
     */
    public String authorizedate; // 专利授权时间


    @Override
    public String toString() {
        // A fresh instance prints patenttype=0 and unauthorized=0. Zero lies outside the 1 to 5
        // patenttype codes, while unauthorized 0 by its comment means authorized.
        return "TecPatentInfo{" +
                "patentarea='" + patentarea + '\'' +
                ", patenttype=" + patenttype +
                ", patentno='" + patentno + '\'' +
                ", unauthorized=" + unauthorized +
                ", authorizedate='" + authorizedate + '\'' +
                '}';
    }
}
