/*
 * Parses a reply into error, message and a DataBean carrying an integer order_id and a string
 * from; all five keys are required.
 */
package com.ixletec.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSubmitBean {

    private int error;

    private String message;

    private DataBean data;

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

    public void parse(JSONObject jsonObject) {
        // A missing or malformed key is caught and printed. data is replaced only after both inner
        // fields are read, so a failed parse keeps the previous DataBean, and error stays 0 on a
        // new bean if error itself is missing.
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            JSONObject object = jsonObject.getJSONObject("data");
            DataBean dataBean = new DataBean();
            dataBean.setOrder_id(object.getInt("order_id"));
            dataBean.setFrom(object.getString("from"));
            setData(dataBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class DataBean {

        private int order_id;
        private String from;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }
    }
}
