/*
 * Holds a reply's error code and message, and keeps its "data" string as the token.
 */
package com.ixletec.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBean {

    private int error;
    private String message;
    /**
     * The main token.
     */
    private String data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Fields are read in order: error, then message, then data. If a key is missing, the
     * JSONException stops the chain. For example, a reply without "message" updates error but
     * leaves message and data as they were (null at first).
     */
    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            setData(jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
