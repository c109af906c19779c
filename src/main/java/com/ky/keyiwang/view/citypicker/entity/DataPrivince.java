/*
 * Holds one province: its id, its name and the cities under it.
 */
package com.ky.keyiwang.view.citypicker.entity;

import java.util.ArrayList;

/**
 * 省份：编号、名称和下属的市。
 */
public class DataPrivince {
    public int id;
    public String name;
    public ArrayList<DataCity> city;
}
