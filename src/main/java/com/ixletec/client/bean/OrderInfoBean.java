/*
 * Turns an order-detail JSON response into a tree of Serializable beans. parse reads the top-level
 * error and message first, then the data object's basic section into a BasicBean, an optional
 * photo array into PhotoBean items and an optional charge object into a ChargeBean, and stores the
 * assembled DataBean last. The isMySelf flag passed to the constructor decides whether eight extra
 * contact, coupon and payment keys are also read. A missing required key ends parsing in the
 * single JSONException handler, so data is replaced only when every required read succeeds.
 */
package com.ixletec.client.bean;

import com.ixletec.client.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoBean implements Serializable {


	/**
	 * Set from the response's error key during parse; 0 until then.
	 */
	private int error;
	private String message;
	/**
	 * Null until a parse finishes without a JSONException; a failed parse leaves whatever this
	 * held before.
	 */
	private DataBean data;

	/**
	 * 判断是否是自己的预约订单
	 */
	private boolean isMySelf;


	/**
	 * This class has no setter for the flag, so it stays fixed for the instance, and only parse
	 * reads it.
	 */
	public OrderInfoBean(boolean isMySelf){
		this.isMySelf=isMySelf;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}


	/**
	 * Reads keys the response must contain with getX and keys that may be absent with optX. A getX
	 * on a missing key throws; the catch prints the trace and setData is skipped, so error and
	 * message can change while data does not. A second call on the same instance overwrites only
	 * as far as it gets.
	 */
	public void parse(JSONObject json) {
		LogUtil.e("error", json.toString());

		try {


			// error and message are read before data, so they are already stored if a later
			// section fails.
			this.setError(json.getInt("error"));
			this.setMessage(json.getString("message"));


			// A fresh DataBean is filled and attached only at the end, so a half-built result is
			// never returned by getData.
			JSONObject dataObject = json.getJSONObject("data");
			DataBean data = new DataBean();
			JSONObject jBase = dataObject.getJSONObject("basic");

			DataBean.BasicBean basicBean = new DataBean.BasicBean();
			// These four keys are required whether or not isMySelf is set.
			basicBean.setId(jBase.getString("id"));
			basicBean.setOrder_no(jBase.getString("order_no"));
			basicBean.setService_type(jBase.getInt("service_type"));
			basicBean.setCreate_time(jBase.getString("create_time"));
			// When isMySelf is false, these eight keys are neither required nor read, and the
			// matching BasicBean fields stay null; when it is true, each of them is mandatory.
			if (isMySelf) {


				basicBean.setCoupon_code(jBase.getString("coupon_code"));
				basicBean.setMoney(jBase.getString("money"));
				basicBean.setPay_method(jBase.getString("pay_method"));
				basicBean.setCharge_remark(jBase.getString("charge_remark"));
				basicBean.setContact_id(jBase.getString("contact_id"));
				basicBean.setContact_name(jBase.getString("contact_name"));
				basicBean.setContact_phone(jBase.getString("contact_phone"));
				basicBean.setCoupon_price(jBase.getString("coupon_price"));
			}
			// paid_amount is optional and falls back to 0; its value goes into the paid field.
			basicBean.setPaid(jBase.optInt("paid_amount",0));
			// From here on, the keys read with getString or getInt are required for every order,
			// and one missing key aborts the parse.
			basicBean.setManager_remark(jBase.getString("manager_remark"));
			basicBean.setPark_place(jBase.getString("park_place"));
			basicBean.setClient_phone(jBase.getString("client_phone"));
			basicBean.setClient_name(jBase.getString("client_name"));
			basicBean.setGender(jBase.getString("gender"));
			basicBean.setExpect_park_time(jBase.getString("expect_park_time"));
			basicBean.setExpect_pick_time(jBase.getString("expect_pick_time"));
			basicBean.setLicense_no(jBase.getString("license_no"));
			basicBean.setCar_color(jBase.getString("car_color"));
			basicBean.setCar_brand(jBase.getString("car_brand"));
			basicBean.setPassenger_amount(jBase.getString("passenger_amount"));
			basicBean.setCity_id(jBase.getString("city_id"));
			// out_terminal_id, park_id, back_terminal_id and from use optString, so a missing key
			// gives an empty string instead of aborting.
			basicBean.setOut_terminal_id(jBase.optString("out_terminal_id"));
			basicBean.setOut_flight_no(jBase.getString("out_flight_no"));
			basicBean.setPark_id(jBase.optString("park_id"));
			// Uses contains, so the zero-date pattern tested below matches anywhere in the value,
			// for instance when a time part follows it. The whole value then becomes an empty
			// string; any other value is kept as received.
			String startTime = jBase.getString("park_time");
			if (startTime.contains("0000-00-00")) {
				startTime = "";
			}
			basicBean.setPark_time(startTime);
			basicBean.setBack_terminal_id(jBase.optString("back_terminal_id"));
			basicBean.setBack_flight_no(jBase.getString("back_flight_no"));
			// Applies the same zero-date rule as park_time, to the pick time.
			String endTime = jBase.getString("pick_time");
			if (endTime.contains("0000-00-00")) {
				endTime = "";
			}
			basicBean.setPick_time(endTime);
			basicBean.setService_status(jBase.getInt("service_status"));
			basicBean.setFrom(jBase.optString("from"));
			data.setBasic(basicBean);


			// The photo key itself is required. Its array is read only when its string form is not
			// the literal text null; otherwise photoBeen stays null rather than becoming an empty
			// list.
			if (!dataObject.getString("photo").equals("null")) {

				JSONArray photo = dataObject.getJSONArray("photo");
				List<DataBean.PhotoBean> listPhoto = new ArrayList<>();
				// Each array element becomes one PhotoBean, in array order. All three keys are
				// required per element, so one incomplete entry aborts the whole parse.
				for (int i = 0; i < photo.length(); i++) {
					JSONObject photoChild = photo.getJSONObject(i);
					DataBean.PhotoBean photoBean = new DataBean.PhotoBean();
					photoBean.setId(photoChild.getString("id"));
					photoBean.setName(photoChild.getString("name"));
					photoBean.setUse_type(photoChild.getString("use_type"));
					listPhoto.add(photoBean);
				}
				data.setPhotoBeen(listPhoto);
			}


			// Uses the same null-text guard as photo: when charge is the text null, getCharge
			// returns null.
			if (!dataObject.getString("charge").equals("null")) {

				JSONObject jCharge = dataObject.getJSONObject("charge");
				DataBean.ChargeBean chargeBean = new DataBean.ChargeBean();
				// Every charge key is optional. Numeric ones default to 0 and text ones to the
				// string "0", remark included, so this section never aborts the parse.
				chargeBean.setDrive(jCharge.optInt("drive", 0));
				chargeBean.setFerry(jCharge.optInt("ferry", 0));
				chargeBean.setValet(jCharge.optInt("valet", 0));
				chargeBean.setRush(jCharge.optInt("rush", 0));
				chargeBean.setPick(jCharge.optInt("pick", 0));
				chargeBean.setPrice(jCharge.optString("price", "0"));
				chargeBean.setLimit_day(jCharge.optString("limit_day", "0"));
				chargeBean.setLimit_price(jCharge.optString("limit_price", "0"));
				chargeBean.setPlan_day(jCharge.optInt("plan_day", 0));
				chargeBean.setPark_charge(jCharge.optInt("park_charge", 0));
				chargeBean.setTotal_charge(jCharge.optInt("total_charge", 0));
				chargeBean.setRemark(jCharge.optString("remark", "0"));
				chargeBean.setPark_day(jCharge.optInt("park_day", 0));
				chargeBean.setPending_charge(jCharge.optInt("pending_charge", 0));
				chargeBean.setDue_charge(jCharge.optInt("due_charge", 0));
				chargeBean.setDue_day(jCharge.optInt("due_day", 0));

				data.setCharge(chargeBean);

			}
			// Reached only if every required read above succeeded.
			setData(data);


		} catch (JSONException e) {
			// The failure is only printed and parse returns normally, so callers can see it only
			// through this bean's state.
			e.printStackTrace();

		}
	}

	/**
	 * Holds the three parsed sections. basic is set by every successful parse, while photoBeen and
	 * charge stay null when the response gives them as null text.
	 */
	public static class DataBean implements Serializable {
		/**
		 * Package-private, unlike the other two fields. The setter stores the list reference it is
		 * given, without copying it.
		 */
		List<PhotoBean> photoBeen;
		private BasicBean basic;
		private ChargeBean charge;


		public List<PhotoBean> getPhotoBeen() {
			return photoBeen;
		}

		public void setPhotoBeen(List<PhotoBean> photoBeen) {
			this.photoBeen = photoBeen;
		}

		public BasicBean getBasic() {
			return basic;
		}

		public void setBasic(BasicBean basic) {
			this.basic = basic;
		}

		public ChargeBean getCharge() {
			return charge;
		}

		public void setCharge(ChargeBean charge) {
			this.charge = charge;
		}


		/**
		 * One entry of the photo array, with id, name and use_type all kept as strings.
		 */
		public static class PhotoBean implements Serializable {

			private String id;
			private String name;
			private String use_type;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getUse_type() {
				return use_type;
			}

			public void setUse_type(String use_type) {
				this.use_type = use_type;
			}
		}

		/**
		 * Core order fields from the basic section, kept as the strings received except for the
		 * three int fields. park_time and pick_time hold an empty string in place of a zero date.
		 */
		public static class BasicBean implements Serializable {

			private String id;
			private String order_no;
			private int service_type;
			private String coupon_code;
			private String create_time;
			private String money;
			private String pay_method;
			/**
			 * Filled from the paid_amount key, not from a key named paid; 0 when that key is
			 * missing.
			 */
			private int paid;
			private String manager_remark;
			private String park_place;
			private String charge_remark;
			private String client_phone;
			private String client_name;
			private String gender;
			private String contact_id;
			private String expect_park_time;
			private String expect_pick_time;
			private String license_no;
			private String car_color;
			private String car_brand;
			private String passenger_amount;
			private String city_id;
			private String out_terminal_id;
			private String out_flight_no;
			private String park_id;
			private String park_time;
			private String contact_name;
			private String contact_phone;
			private String back_terminal_id;
			private String back_flight_no;
			private String pick_time;
			private int service_status;
			private String from;
			private String coupon_price;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getOrder_no() {
				return order_no;
			}

			public void setOrder_no(String order_no) {
				this.order_no = order_no;
			}

			public int getService_type() {
				return service_type;
			}

			public void setService_type(int service_type) {
				this.service_type = service_type;
			}


			public String getCoupon_code() {
				return coupon_code;
			}

			public void setCoupon_code(String coupon_code) {
				this.coupon_code = coupon_code;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
			}

			public String getPay_method() {
				return pay_method;
			}

			public void setPay_method(String pay_method) {
				this.pay_method = pay_method;
			}

			public int getPaid() {
				return paid;
			}

			public void setPaid(int paid) {
				this.paid = paid;
			}

			public String getManager_remark() {
				return manager_remark;
			}

			public void setManager_remark(String manager_remark) {
				this.manager_remark = manager_remark;
			}

			public String getPark_place() {
				return park_place;
			}

			public void setPark_place(String park_place) {
				this.park_place = park_place;
			}

			public String getCharge_remark() {
				return charge_remark;
			}

			public void setCharge_remark(String charge_remark) {
				this.charge_remark = charge_remark;
			}

			public String getClient_phone() {
				return client_phone;
			}

			public void setClient_phone(String client_phone) {
				this.client_phone = client_phone;
			}

			public String getClient_name() {
				return client_name;
			}

			public void setClient_name(String client_name) {
				this.client_name = client_name;
			}

			public String getGender() {
				return gender;
			}

			public void setGender(String gender) {
				this.gender = gender;
			}

			public String getContact_id() {
				return contact_id;
			}

			public void setContact_id(String contact_id) {
				this.contact_id = contact_id;
			}

			public String getExpect_park_time() {
				return expect_park_time;
			}

			public void setExpect_park_time(String expect_park_time) {
				this.expect_park_time = expect_park_time;
			}

			public String getExpect_pick_time() {
				return expect_pick_time;
			}

			public void setExpect_pick_time(String expect_pick_time) {
				this.expect_pick_time = expect_pick_time;
			}

			public String getLicense_no() {
				return license_no;
			}

			public void setLicense_no(String license_no) {
				this.license_no = license_no;
			}


			public String getCar_color() {
				return car_color;
			}

			public void setCar_color(String car_color) {
				this.car_color = car_color;
			}

			public String getCar_brand() {
				return car_brand;
			}

			public void setCar_brand(String car_brand) {
				this.car_brand = car_brand;
			}

			public String getPassenger_amount() {
				return passenger_amount;
			}

			public void setPassenger_amount(String passenger_amount) {
				this.passenger_amount = passenger_amount;
			}

			public String getCity_id() {
				return city_id;
			}

			public void setCity_id(String city_id) {
				this.city_id = city_id;
			}

			public String getOut_terminal_id() {
				return out_terminal_id;
			}

			public void setOut_terminal_id(String out_terminal_id) {
				this.out_terminal_id = out_terminal_id;
			}

			public String getOut_flight_no() {
				return out_flight_no;
			}

			public void setOut_flight_no(String out_flight_no) {
				this.out_flight_no = out_flight_no;
			}

			public String getPark_time() {
				return park_time;
			}

			public void setPark_time(String park_time) {
				this.park_time = park_time;
			}

			public String getPark_id() {
				return park_id;
			}

			public void setPark_id(String park_id) {
				this.park_id = park_id;
			}

			public String getContact_name() {
				return contact_name;
			}

			public void setContact_name(String contact_name) {
				this.contact_name = contact_name;
			}

			public String getContact_phone() {
				return contact_phone;
			}

			public void setContact_phone(String contact_phone) {
				this.contact_phone = contact_phone;
			}

			public String getBack_terminal_id() {
				return back_terminal_id;
			}

			public void setBack_terminal_id(String back_terminal_id) {
				this.back_terminal_id = back_terminal_id;
			}

			public String getBack_flight_no() {
				return back_flight_no;
			}

			public void setBack_flight_no(String back_flight_no) {
				this.back_flight_no = back_flight_no;
			}


			public String getPick_time() {
				return pick_time;
			}

			public void setPick_time(String pick_time) {
				this.pick_time = pick_time;
			}

			public int getService_status() {
				return service_status;
			}

			public void setService_status(int service_status) {
				this.service_status = service_status;
			}

			public String getFrom() {
				return from;
			}

			public void setFrom(String from) {
				this.from = from;
			}

			public String getCoupon_price() {
				return coupon_price;
			}

			public void setCoupon_price(String coupon_price) {
				this.coupon_price = coupon_price;
			}
		}

		/**
		 * Fees and day counts from the charge section. Twelve int fields default to 0 and four
		 * text fields default to "0" when their key is absent.
		 */
		public static class ChargeBean implements Serializable {

			private int drive;
			private int ferry;
			private int valet;
			private int rush;
			private int pick;
			/**
			 * price, limit_day and limit_price are kept as text, so no arithmetic on them happens
			 * in this class.
			 */
			private String price;
			private String limit_day;
			private String limit_price;
			private int plan_day;
			private int park_charge;
			private int total_charge;
			private String remark;
			private int park_day;
			private int pending_charge;
			private int due_charge;
			private int due_day;

			public int getDrive() {
				return drive;
			}

			public void setDrive(int drive) {
				this.drive = drive;
			}

			public int getFerry() {
				return ferry;
			}

			public void setFerry(int ferry) {
				this.ferry = ferry;
			}

			public int getValet() {
				return valet;
			}

			public void setValet(int valet) {
				this.valet = valet;
			}

			public int getRush() {
				return rush;
			}

			public void setRush(int rush) {
				this.rush = rush;
			}

			public int getPick() {
				return pick;
			}

			public void setPick(int pick) {
				this.pick = pick;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getLimit_day() {
				return limit_day;
			}

			public void setLimit_day(String limit_day) {
				this.limit_day = limit_day;
			}

			public String getLimit_price() {
				return limit_price;
			}

			public void setLimit_price(String limit_price) {
				this.limit_price = limit_price;
			}

			public int getPlan_day() {
				return plan_day;
			}

			public void setPlan_day(int plan_day) {
				this.plan_day = plan_day;
			}

			public int getPark_charge() {
				return park_charge;
			}

			public void setPark_charge(int park_charge) {
				this.park_charge = park_charge;
			}

			public int getTotal_charge() {
				return total_charge;
			}

			public void setTotal_charge(int total_charge) {
				this.total_charge = total_charge;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public int getPark_day() {
				return park_day;
			}

			public void setPark_day(int park_day) {
				this.park_day = park_day;
			}

			public int getPending_charge() {
				return pending_charge;
			}

			public void setPending_charge(int pending_charge) {
				this.pending_charge = pending_charge;
			}

			public int getDue_day() {
				return due_day;
			}

			public void setDue_day(int due_day) {
				this.due_day = due_day;
			}

			public int getDue_charge() {
				return due_charge;
			}

			public void setDue_charge(int due_charge) {
				this.due_charge = due_charge;
			}
		}
	}

}
