/*
 * Parses a reply with an error code, a message and an optional object whose one field is an
 * integer photo_id.
 */
package com.ixletec.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBean {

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
            // When "data" is missing or not an object, data is left unchanged (null on a new
            // bean).
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                DataBean dataBean = new DataBean();
                // If photo_id is missing, getInt throws and setData is never reached. error and
                // message keep their new values, while data does not change.
                dataBean.photo_id = object.getInt("photo_id");
                setData(dataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class DataBean {
        private int photo_id;

        public int getPhoto_id() {
            return photo_id;
        }
    }
}
