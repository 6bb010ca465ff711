/*
 * Collects the values of one order, all as strings plus a string-to-string map, in a single
 * Serializable object so it can be written and restored with Java serialization. Every string
 * field starts as an empty string, so a getter returns "" rather than null unless a setter has
 * stored null. Setters overwrite the value without checking its format or how it relates to other
 * fields.
 */
package com.ixletec.client.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Order2Cache implements Serializable {
	/**
	 * This "" default, like the ones below, means the values can be concatenated or compared
	 * before anything is set without a null check.
	 */
	private String contact_name = "";//联系人
	private String contact_gender = "";//联系人性别
	private String contact_phone = "";//联系人电话
	private String car_license_no = "";//车牌号
	private String park_id = "";//停车场ID
	private String leave_terminal_id = "";//出发航站楼ID
	private String back_terminal_id = "";//返回航站楼ID
	private String leave_flight_no = "";//出发航班号
	private String back_flight_no = "";//返回航班号
	private String plan_park_time = "";//停车时间
	private String plan_pick_time = "";//取车时间
	/**
	 * The passenger count is kept as text; nothing in this class parses it, so non-numeric input
	 * is stored as given.
	 */
	private String leave_passenger_number = "";//乘客人数
	/**
	 * Starts as an empty HashMap. getMapService returns this same map object, so entries put
	 * through the returned reference change this instance, while setMapService replaces the map
	 * outright, null included.
	 */
	private Map<String, String> mapService = new HashMap<>();

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_gender() {
		return contact_gender;
	}

	public void setContact_gender(String contact_gender) {
		this.contact_gender = contact_gender;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getCar_license_no() {
		return car_license_no;
	}

	public void setCar_license_no(String car_license_no) {
		this.car_license_no = car_license_no;
	}

	public String getPark_id() {
		return park_id;
	}

	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}

	public String getLeave_terminal_id() {
		return leave_terminal_id;
	}

	public void setLeave_terminal_id(String leave_terminal_id) {
		this.leave_terminal_id = leave_terminal_id;
	}

	public String getPlan_park_time() {
		return plan_park_time;
	}

	public void setPlan_park_time(String plan_park_time) {
		this.plan_park_time = plan_park_time;
	}

	public String getPlan_pick_time() {
		return plan_pick_time;
	}

	public void setPlan_pick_time(String plan_pick_time) {
		this.plan_pick_time = plan_pick_time;
	}

	public String getLeave_passenger_number() {
		return leave_passenger_number;
	}

	public void setLeave_passenger_number(String leave_passenger_number) {
		this.leave_passenger_number = leave_passenger_number;
	}


	public String getBack_terminal_id() {
		return back_terminal_id;
	}

	public void setBack_terminal_id(String back_terminal_id) {
		this.back_terminal_id = back_terminal_id;
	}

	public String getLeave_flight_no() {
		return leave_flight_no;
	}

	public void setLeave_flight_no(String leave_flight_no) {
		this.leave_flight_no = leave_flight_no;
	}

	public String getBack_flight_no() {
		return back_flight_no;
	}

	public void setBack_flight_no(String back_flight_no) {
		this.back_flight_no = back_flight_no;
	}


	public Map<String, String> getMapService() {
		return mapService;
	}

	public void setMapService(Map<String, String> mapService) {
		this.mapService = mapService;
	}
}
