/*
 * Parses a response whose data object maps ids to names. It exposes the pairs three ways: as an
 * ordered map, as a key list and as a value list whose indexes match.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data is an object of id to name (or id to licence plate). The map and the two lists keep the
 * server's order, because callers take the first entry as the default.
 */
public class DictionaryBean {

    private int error;
    private String message;
    /**
     * Starts empty rather than null, so the getters can be used before a parse or when a parse
     * fails.
     */
    private Map<String, String> mapList = new LinkedHashMap<>();
    private List<String> listKey = new ArrayList<>();
    private List<String> listValue = new ArrayList<>();

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getMapList() {
        return mapList;
    }

    public List<String> getListKey() {
        return listKey;
    }

    public List<String> getListValue() {
        return listValue;
    }

    /**
     * The three collections are built locally and swapped in together only after every entry was
     * read, so a JSONException midway leaves the previous map and lists intact. For data mapping 3
     * to A and 7 to B, the lists become [3, 7] and [A, B], in the order keys() yields.
     */
    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                Map<String, String> maps = new LinkedHashMap<>();
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = object.getString(key);
                    maps.put(key, value);
                    keys.add(key);
                    values.add(value);
                }
                mapList = maps;
                listKey = keys;
                listValue = values;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
