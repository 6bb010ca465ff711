/*
 * Parses a response whose data is an array of items with id, name and remark into a list of
 * DataBean, kept alongside the error code and message.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryNewBean {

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

    /**
     * When data is missing or not an array, data stays null on a new bean. One item lacking id,
     * name or remark throws JSONException, which is printed, and the whole list is dropped because
     * setData runs only after the loop.
     */
    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                List<DataBean> lists = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DataBean dataBean = new DataBean();
                    dataBean.id = obj.getString("id");
                    dataBean.name = obj.getString("name");
                    dataBean.remark = obj.getString("remark");
                    lists.add(dataBean);
                }
                setData(lists);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only from outside; only parse sets its fields.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String remark;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }
    }
}
