/*
 * Top level of a three-level category tree: each entry holds CategoryTwoInfo children, which in
 * turn hold CategoryInfo leaves.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class CategoryOneInfo extends BaseData {
    public String depth;
    public String id;
    public String name;
    public String pid;
    public ArrayList<CategoryTwoInfo> categoryTwolList;
}
