/*
 * Parses a reply listing order records: an error code, a message and an optional array of orders.
 * Each order keeps its id, creation time, status, planned parking time, contact name and phone,
 * and licence number. Every field is stored as the reply's text, with no date or status
 * conversion. parse builds the full list before storing it, so getData returns either a complete
 * list or the previous value.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecordBean {

    private int error;
    private String message;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            // When "data" is missing or not an array, optJSONArray gives null. data is then left
            // unchanged (null on a fresh bean).
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                List<DataBean> lists = new ArrayList<>();
                // One DataBean is built per array element, in array order. Position i in getData
                // therefore matches element i of the reply.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DataBean dataBean = new DataBean();
                    dataBean.id = obj.getString("id");
                    dataBean.create_time = obj.getString("create_time");
                    dataBean.order_status = obj.getString("order_status");
                    dataBean.plan_park_time = obj.getString("plan_park_time");
                    dataBean.contact_name = obj.getString("contact_name");
                    dataBean.contact_phone = obj.getString("contact_phone");
                    dataBean.car_license_no = obj.getString("car_license_no");
                    lists.add(dataBean);
                }
                // Reached only if all seven keys were present in every element. Otherwise the
                // JSONException skips this line and no partial list is stored.
                setData(lists);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time and status values stay as strings. Any formatting or comparison happens in the code
     * that reads them.
     */
    public static class DataBean {
        private String id;
        private String create_time;
        private String order_status;
        private String plan_park_time;
        private String contact_name;
        private String contact_phone;
        private String car_license_no;

        public String getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPlan_park_time() {
            return plan_park_time;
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
    }
}
