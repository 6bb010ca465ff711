/*
 * Parses the detail response for one evaluation into a DataBean. It holds the contact, car, park,
 * service, times, score, remark, tags and reply, all as text.
 */
package com.ixletec.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDetails {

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
     * Unlike the list beans, this reads data with getJSONObject, so a missing or non-object data
     * raises JSONException instead of being skipped.
     */
    public void parse(JSONObject jsonObject) {
        try {
            // error and message are required and read before data, so a response without them
            // leaves data untouched.
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            JSONObject object = jsonObject.getJSONObject("data");
            // All thirteen fields are required. The first absent one stops parsing and the
            // exception is only printed. setData is never reached, so data keeps its earlier value
            // while error and message are already set.
            DataBean dataBean = new DataBean();
            dataBean.id = object.getString("id");
            dataBean.contact_name = object.getString("contact_name");
            dataBean.contact_phone = object.getString("contact_phone");
            dataBean.car_license_no = object.getString("car_license_no");
            dataBean.park_name = object.getString("park_name");
            dataBean.service_type = object.getString("service_type");
            dataBean.actual_park_time = object.getString("actual_park_time");
            dataBean.actual_pick_time = object.getString("actual_pick_time");
            dataBean.score = object.getString("score");
            dataBean.create_time = object.getString("create_time");
            dataBean.remark = object.getString("remark");
            dataBean.tags = object.getString("tags");
            dataBean.reply = object.getString("reply");
            setData(dataBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every value stays the string that was read, including score and the times, so callers
     * convert them before doing arithmetic or formatting dates.
     */
    public static class DataBean {
        private String id;
        private String contact_name;
        private String contact_phone;
        private String car_license_no;
        private String park_name;
        private String service_type;
        private String actual_park_time;
        private String actual_pick_time;
        private String score;
        private String create_time;
        private String remark;
        private String tags;
        private String reply;

        public String getId() {
            return id;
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

        public String getPark_name() {
            return park_name;
        }

        public String getService_type() {
            return service_type;
        }

        public String getActual_park_time() {
            return actual_park_time;
        }

        public String getActual_pick_time() {
            return actual_pick_time;
        }

        public String getScore() {
            return score;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getRemark() {
            return remark;
        }

        public String getTags() {
            return tags;
        }

        public String getReply() {
            return reply;
        }
    }
}
