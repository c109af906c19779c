/*
 * Leaf category node whose depth, id and pid are all Strings, so compare them with equals rather
 * than as numbers.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CategoryInfo extends BaseData {
    public String depth;
    public String id;
    public String name;
    public String pid;
}
