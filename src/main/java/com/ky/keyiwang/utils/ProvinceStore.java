/*
 * Keeps one process-wide list of ProvinceInfo; the setter refills it in place, so lists returned
 * earlier by the getter see the new contents.
 */
package com.ky.keyiwang.utils;

import com.ky.keyiwang.protocol.data.mode.ProvinceInfo;

import java.util.ArrayList;

public class ProvinceStore {
    private static ArrayList<ProvinceInfo> provinceList = new ArrayList<>();


    public static ArrayList<ProvinceInfo> getProvinceList() {
        return provinceList;
    }

    public static void setProvinceList(ArrayList<ProvinceInfo> provinceList) {
        ProvinceStore.provinceList.clear();
        ProvinceStore.provinceList.addAll(provinceList);
    }

}
