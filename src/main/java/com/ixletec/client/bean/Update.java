/*
 * Parses the version check reply: an error code, a message and an optional object with version,
 * product and description strings. Both this class and its DataBean implement Serializable, so a
 * whole parsed reply can be written out with its data.
 */
package com.ixletec.client.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The version check reply; Serializable because UpdataManager passes it in a Bundle.
 */
public class Update implements Serializable {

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
            // optJSONObject returns null when "data" is absent or not an object. Then data stays
            // null on a new bean, and only error and message are usable.
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                DataBean dataBean = new DataBean();
                // All three keys must be present. If any one is missing, setData is skipped and
                // none of them is kept.
                dataBean.version = object.getString("version");
                dataBean.product = object.getString("product");
                dataBean.description = object.getString("description");
                setData(dataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * It must be Serializable too, because it is a field of the Serializable Update. A
     * non-serializable field would make writing Update fail.
     */
    public static class DataBean implements Serializable {
        /**
         * Dotted, e.g. "1.0.0".
         */
        private String version;
        /**
         * APK file name without ".apk".
         */
        private String product;
        private String description;

        public String getVersion() {
            return version;
        }

        public String getProduct() {
            return product;
        }

        public String getDescription() {
            return description;
        }
    }
}
