/*
 * Hot list model whose items list is the only field with a getter.
 */
package com.tencent.qqlivetv.dataparse.bean.search;

import java.util.List;

public class SingleHotList {
	private String shortTitle;
	private String longTitle;
	private List<SmallItem> items;
	public List<SmallItem> getItems() {
		return items;
	}
}
