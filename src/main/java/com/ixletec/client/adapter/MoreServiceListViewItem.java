package com.ixletec.client.adapter;

import java.util.HashMap;

/**
 * 更多服务的ListView 的 item 的格式
 */
public class MoreServiceListViewItem {
	// 数据的类型 int
	public int type;
	// 具体的数据
	public HashMap<String, Object> map;

	/**
	 * Keeps the given map reference, so later changes to it show here.
	 */
	public MoreServiceListViewItem(int type, HashMap<String, Object> map) {
		this.type = type;
		this.map = map;
	}
}
