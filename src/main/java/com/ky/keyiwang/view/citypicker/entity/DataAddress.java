package com.ky.keyiwang.view.citypicker.entity;

import java.util.ArrayList;

/**
 * 地区数据：省份列表，由 Gson 从地区接口的 data 或 assets 里的 citys.json 解析而来，
 * 形如 [{"id":..,"name":"..","city":[{"id":..,"name":"..","area":[{"id":..,"name":".."}]}]}]。
 */
public class DataAddress extends ArrayList<DataPrivince> {
}
