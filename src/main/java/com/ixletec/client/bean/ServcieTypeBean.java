/*
 * Turns a reply's data object into parallel lists keyArray and valueArray, whose entries at the
 * same index form one key-value pair.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ServcieTypeBean {
    public ArrayList<String> keyArray = new ArrayList<>();
    public ArrayList<String > valueArray = new ArrayList<>();
    public void parse(JSONObject jsonObject){
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null){
            keyArray.clear();
            valueArray.clear();
            // Lists are cleared only when data is present; index 0 then gets key 0 with a fixed
            // label, so reply entries start at index 1.
            keyArray.add("0");
            valueArray.add("全部订单");
            Iterator<String> iterator = dataJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = dataJson.optString(key);
                keyArray.add(key);
                valueArray.add(value);
            }
        }
    }
}
