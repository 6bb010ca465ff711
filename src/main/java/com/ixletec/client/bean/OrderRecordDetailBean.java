/*
 * Parses the reply for one order's details: an error code, a message and an optional single
 * object. That object holds creation time, status, contact name and phone, licence number, service
 * type, and the planned parking and pick-up times. Unlike the order list, service_type is kept
 * here as a string. The object is stored only when all eight keys are read.
 */
package com.ixletec.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecordDetailBean {

    private int error;
    private String message;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            // optJSONObject returns null if "data" is absent or not an object. Then data stays as
            // it was, null for a new bean, and getData callers must check for it.
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                DataBean dataBean = new DataBean();
                dataBean.create_time = object.getString("create_time");
                dataBean.order_status = object.getString("order_status");
                dataBean.contact_name = object.getString("contact_name");
                dataBean.contact_phone = object.getString("contact_phone");
                dataBean.car_license_no = object.getString("car_license_no");
                dataBean.service_type = object.getString("service_type");
                dataBean.plan_park_time = object.getString("plan_park_time");
                dataBean.plan_pick_time = object.getString("plan_pick_time");
                // Set only after all eight strings were read. For example, a reply lacking
                // "plan_pick_time" leaves data unset even though the other seven values were
                // present.
                setData(dataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its fields are filled only by the outer parse. There are no setters.
     */
    public static class DataBean {
        private String create_time;
        private String order_status;
        private String contact_name;
        private String contact_phone;
        private String car_license_no;
        private String service_type;
        private String plan_park_time;
        private String plan_pick_time;

        public String getCreate_time() {
            return create_time;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getCar_license_no() {
            return car_license_no;
        }

        public String getService_type() {
            return service_type;
        }

        public String getPlan_park_time() {
            return plan_park_time;
        }

        public String getPlan_pick_time() {
            return plan_pick_time;
        }
    }
}
