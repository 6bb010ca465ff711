/*
 * Pairs an order ID with a checked flag; the constructor sets both and setters can change them.
 * The class is Serializable, so an instance can be passed or stored whole.
 */
package com.ixletec.client.bean;

import java.io.Serializable;

/**
 * 收藏的实体bean
 */
public class SaveStarBean  implements Serializable{
	private String orderID;
	private boolean checked;

	public SaveStarBean(String orderID,boolean checked) {
		this.orderID=orderID;
		this.checked=checked;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
