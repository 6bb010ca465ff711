/*
 * Holds the display strings for one row of an order list. There are seven string fields, each with
 * a getter and a setter that store and return the value unchanged, with no validation or
 * conversion. Every field is null until its setter is called.
 */
package com.ixletec.client.adapter.listAdapter;

/**
 * 未付款封装实体类
 * */
public class OrderListItemObject {
	private String reservedParkingTime;//时间
	/**
	 * Kept as a separate string next to reservedParkingTime; nothing in this class combines or
	 * checks the two.
	 */
	private String reservedParkingData;
	private String carState;//停车位置
	private String parkingMode;//服务类型
	private String parkingModeAddr;//机场地址
	private String phone;//车牌号
	private String carInformation;//车牌品牌
	public String getReservedParkingTime() {
		return reservedParkingTime;
	}
	public void setReservedParkingTime(String reservedParkingTime) {
		this.reservedParkingTime = reservedParkingTime;
	}
	
	public String getReservedParkingData() {
		return reservedParkingData;
	}
	public void setReservedParkingData(String reservedParkingData) {
		this.reservedParkingData = reservedParkingData;
	}

	public String getCarState() {
		return carState;
	}
	public void setCarState(String carState) {
		this.carState = carState;
	}
	public String getParkingMode() {
		return parkingMode;
	}
	public void setParkingMode(String parkingMode) {
		this.parkingMode = parkingMode;
	}
	public String getParkingModeAddr() {
		return parkingModeAddr;
	}
	public void setParkingModeAddr(String parkingModeAddr) {
		this.parkingModeAddr = parkingModeAddr;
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
}
