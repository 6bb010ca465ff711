/*
 * Holds one order-record row as six plain strings, each with a getter and a setter that store and
 * return the value unchanged; every field is null until set. Compared with OrderListItemObject it
 * adds orderId and recordOrderTime and has no parking time, mode or address fields.
 */
package com.ixletec.client.adapter.listAdapter;

/**
 * 订单记录和星标订单封装实体类
 * */
public class OrderRecordListItemObject {
	private String reservedParkingData;
	private String recordOrderTime;
	private String carState;//停车位置
	private String phone;//车牌号
	private String carInformation;//车牌品牌
	private String orderId;//订单ID
	public String getRecordOrderTime() {
		return recordOrderTime;
	}
	public void setRecordOrderTime(String recordOrderTime) {
		this.recordOrderTime = recordOrderTime;
	}
	public String getCarState() {
		return carState;
	}
	public void setCarState(String carState) {
		this.carState = carState;
	}
	public String getReservedParkingData() {
		return reservedParkingData;
	}
	public void setReservedParkingData(String reservedParkingData) {
		this.reservedParkingData = reservedParkingData;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCarInformation() {
		return carInformation;
	}
	public void setCarInformation(String carInformation) {
		this.carInformation = carInformation;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
