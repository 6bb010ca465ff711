/*
 * Parses a redemption history response: error, message, and two arrays from data. The history
 * entries hold only audit_time; the coupons hold a name, a code and a price. parse fills both
 * lists fully before it stores history inside a new DataBean and coupons directly on this bean.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data holds two parallel arrays: history[i] is the redemption of coupons[i]. Both are set
 * together, or neither.
 */
public class CouponhistoryListBean {

    private int error;
    private String message;
    private DataBean data;
    private List<Coupon> coupons;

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

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Any JSONException, such as a missing array or field, is printed and stops parsing. Because
     * setData and setCoupons run last, a failure leaves both data and coupons as they were, while
     * error and message may already be updated.
     */
    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                JSONArray historyArray = object.getJSONArray("history");
                List<DataBean.HistoryBean> histories = new ArrayList<>();
                // Only audit_time is read from each history entry; other keys are ignored.
                for (int i = 0; i < historyArray.length(); i++) {
                    JSONObject obj = historyArray.getJSONObject(i);
                    DataBean.HistoryBean historyBean = new DataBean.HistoryBean();
                    historyBean.audit_time = obj.getString("audit_time");
                    histories.add(historyBean);
                }
                JSONArray couponArray = object.getJSONArray("coupons");
                List<Coupon> couponList = new ArrayList<>();
                // Each coupon needs coupon_name, coupon_code and price. price stays text, so a
                // caller converts it, for example 1550 through Integer.parseInt and chageMoney
                // gives 15.50.
                for (int i = 0; i < couponArray.length(); i++) {
                    JSONObject obj = couponArray.getJSONObject(i);
                    Coupon coupon = new Coupon();
                    coupon.coupon_name = obj.getString("coupon_name");
                    coupon.coupon_code = obj.getString("coupon_code");
                    coupon.price = obj.getString("price");
                    couponList.add(coupon);
                }
                // Nothing here compares the lengths of the two lists, so pairing them by index
                // relies on the server sending arrays of matching length.
                DataBean dataBean = new DataBean();
                dataBean.history = histories;
                setData(dataBean);
                setCoupons(couponList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class DataBean {
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() {
            return history;
        }

        public static class HistoryBean {
            /**
             * Unix time in seconds.
             */
            private String audit_time;

            public String getAudit_time() {
                return audit_time;
            }
        }
    }

    public static class Coupon {
        private String coupon_name;
        private String coupon_code;
        /**
         * Integer text, in fen.
         */
        private String price;

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getCoupon_code() {
            return coupon_code;
        }

        public String getPrice() {
            return price;
        }
    }
}
