/*
 * Parses a reply holding a list of people, each with a string id and a name. Results go into
 * public fields rather than getters.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecterPersonBean {

    public int error;
    public String message;
    /**
     * Stays null until a parse reads every element. It is replaced whole, never appended to.
     */
    public List<SelecterPersonBean.DataBean> data;

    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            // getJSONArray requires "data" to be present and to be an array. Otherwise the
            // JSONException leaves data unchanged, unlike the optJSONArray readers beside it.
            JSONArray array = jsonObject.getJSONArray("data");
            List<DataBean> lists = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DataBean dataBean = new DataBean();
                dataBean.id = obj.getString("id");
                dataBean.name = obj.getString("name");
                lists.add(dataBean);
            }
            data = lists;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
