/*
 * Middle level of the tree; its categoryThreeList holds CategoryInfo leaves, which have the same
 * four String fields but no child list.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class CategoryTwoInfo extends BaseData {
    public String depth;
    public String id;
    public String name;
    public String pid;
    public ArrayList<CategoryInfo> categoryThreeList;
}
