/*
 * Keeps one shared, process-wide list of CategoryOneInfo; the setter replaces its contents in
 * place, so lists returned earlier by the getter show the new items.
 */
package com.ky.keyiwang.utils;

import com.ky.keyiwang.protocol.data.mode.CategoryOneInfo;

import java.util.ArrayList;

public class CategoryOneStore {

    private static ArrayList<CategoryOneInfo> categoryOneList = new ArrayList<>();

    public static ArrayList<CategoryOneInfo> getCategoryOneList() {
        return categoryOneList;
    }

    public static void setCategoryOneList(ArrayList<CategoryOneInfo> categoryOneList) {
        CategoryOneStore.categoryOneList.clear();
        CategoryOneStore.categoryOneList.addAll(categoryOneList);
    }

}
