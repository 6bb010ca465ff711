/*
 * Parses one coupon lookup response into an error code, a message and an optional DataBean of
 * coupon fields. parse reads error and message first. It then builds the DataBean only when data
 * is a JSON object, and stores it with setData only after all five fields were read.
 */
package com.ixletec.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponBean {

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

    /**
     * A missing error or message, or any missing field inside data, raises JSONException, which is
     * only printed. Fields assigned before the failure keep their new values, and data keeps its
     * previous value, which is null on a new bean.
     */
    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            // optJSONObject gives null when data is absent or not an object, which leaves data
            // untouched.
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                DataBean dataBean = new DataBean();
                dataBean.coupon_code = object.getString("coupon_code");
                dataBean.name = object.getString("name");
                dataBean.end_time = object.getString("end_time");
                dataBean.real_price = object.getString("real_price");
                dataBean.status = object.getString("status");
                setData(dataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class DataBean {
        private String coupon_code;
        private String name;
        /**
         * Unix time in seconds.
         */
        private String end_time;
        private String real_price;
        /**
         * "1" or "2".
         */
        private String status;

        public String getCoupon_code() {
            return coupon_code;
        }

        public String getName() {
            return name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getStatus() {
            return status;
        }
    }
}
