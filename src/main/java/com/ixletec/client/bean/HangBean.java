/*
 * Reads the "data" array of a reply into a list of strings and serves it by count and by index. It
 * has no error code or message, unlike the other reply beans.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suspend reasons: data is an array of texts.
 */
public class HangBean {

    private List<String> values = new ArrayList<>();

    public int valueLength() {
        return values.size();
    }

    /**
     * The index must be from 0 to valueLength() - 1. Outside that range, ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public String getValue(int index) {
        return values.get(index);
    }

    public void parse(JSONObject jsonObject) {
        try {
            JSONArray array = jsonObject.getJSONArray("data");
            List<String> lists = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                lists.add(array.getString(i));
            }
            // The new list replaces the old one only after every element is read. A JSONException
            // partway through leaves the previous values in place, which is an empty list on a new
            // bean.
            values = lists;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
