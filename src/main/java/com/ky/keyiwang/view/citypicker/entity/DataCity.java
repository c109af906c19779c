/*
 * Holds one city or county: its id, its name and any counties in area.
 */
package com.ky.keyiwang.view.citypicker.entity;

import java.util.ArrayList;

/**
 * 市：编号、名称和下属的区县。区县与市同样只有编号和名称，area 可以没有。
 */
public class DataCity {
    public int id;
    public String name;
    public ArrayList<DataCity> area;
}
