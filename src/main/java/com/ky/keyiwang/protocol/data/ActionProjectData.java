/*
 * Plain data record holding an integer id and a title.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ActionProjectData extends BaseData {

	public int id;
	public String title;
}
