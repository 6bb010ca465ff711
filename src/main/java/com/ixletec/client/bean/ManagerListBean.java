/*
 * Parses a reply carrying an error code, a message and an optional array of people. Each person
 * has a name, a phone and two task counts. parse fills the outer fields first, then builds one
 * DataBean per array element. It stores the list only when the whole array was read. Nested
 * DataBean fields have no setters and are written only by parse.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerListBean {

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
            // optJSONArray returns null when "data" is absent or not an array. In that case data
            // keeps its earlier value (null on a new bean), so callers of getData must handle
            // null.
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                // The list is built aside and set only after the loop ends. If one element lacks a
                // key, the JSONException drops the whole list, while error and message already
                // hold the new values.
                List<DataBean> lists = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DataBean dataBean = new DataBean();
                    dataBean.name = obj.getString("name");
                    dataBean.phone = obj.getString("phone");
                    dataBean.pending_task = obj.getInt("pending_task");
                    dataBean.total_task = obj.getInt("total_task");
                    lists.add(dataBean);
                }
                setData(lists);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is written directly by the outer parse. Instances are read-only to other
     * classes.
     */
    public static class DataBean {
        private String name;
        private String phone;
        private int pending_task;
        private int total_task;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getPending_task() {
            return pending_task;
        }

        public int getTotal_task() {
            return total_task;
        }
    }
}
