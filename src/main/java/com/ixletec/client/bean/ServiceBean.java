/*
 * Parses a reply into basicList and multiList, entries of id, name, two price strings, charge type
 * and remark read from objects keyed by ids, and selectList, a string map from the selected
 * object. parse reads error and message, then basic, multi and selected in that order; a
 * JSONException stops it partway and is printed, leaving later parts as they were. The list and
 * map fields start empty, never null, and every nested type implements Serializable so the whole
 * bean can be serialized.
 */
package com.ixletec.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceBean implements Serializable {


    private int error;
    private String message;

    /**
     * parse empties this before reading basic, so a reply whose data lacks basic leaves it empty.
     */
    private List<DataBean.DataBasic> basicList = new ArrayList<>();
    /**
     * Unlike basicList, not cleared: when data has no multi object the list from the previous
     * parse stays in place.
     */
    private List<DataBean.DataMulti> multiList = new ArrayList<>();
    /**
     * Only ever added to by this class: each parse puts the selected pairs on top of earlier ones,
     * and a repeated key keeps the newest value.
     */
    private Map<String, String> selectList = new HashMap<>();

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean.DataBasic> getBasicList() {
        return basicList;
    }

    public void setBasicList(List<DataBean.DataBasic> basicList) {
        this.basicList = basicList;
    }

    public List<DataBean.DataMulti> getMultiList() {
        return multiList;
    }

    public void setMultiList(List<DataBean.DataMulti> multiList) {
        this.multiList = multiList;
    }

    public Map<String, String> getSelectList() {
        return selectList;
    }

    /**
     * Adds or overwrites a single entry; the map itself is never replaced.
     */
    public void setSelectList(String key, String value) {
        this.selectList.put(key,value);
    }

    public void parse(JSONObject jsonObject) {
        try {

            // If error is missing it keeps its previous value, 0 on a new bean, because the catch
            // assigns nothing.
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            // data is optional: without it, all three collections keep their contents from any
            // earlier parse.
            JSONObject data = jsonObject.optJSONObject("data");

            if (data != null) {
                //basic
                JSONObject basicObject = data.optJSONObject("basic");
                // Clearing empties the existing list object before the null check, so a caller
                // holding the reference from getBasicList sees it emptied too; a present basic
                // then swaps in a new list.
                basicList.clear();
                if (basicObject != null) {
                    List<DataBean.DataBasic> listsBasic = new ArrayList<>();
                    Iterator<String> iterr = basicObject.keys();
                    while (iterr.hasNext()) {
                        String key = iterr.next();
                        // The object key is discarded and only the id field inside is kept. Each
                        // value must hold all six string fields; a missing one throws, leaving
                        // basicList empty and skipping multi and selected.
                        JSONObject value = (JSONObject) basicObject.get(key);
                        DataBean.DataBasic basicBean = new DataBean.DataBasic();
                        basicBean.id = value.getString("id");
                        basicBean.name = value.getString("name");
                        basicBean.strike_price = value.getString("strike_price");
                        basicBean.market_price = value.getString("market_price");
                        basicBean.charge_type = value.getString("charge_type");
                        basicBean.remark = value.getString("remark");
                        listsBasic.add(basicBean);
                    }
                    setBasicList(listsBasic);
                }

                //multi

                JSONObject multiObject = data.optJSONObject("multi");
                if (multiObject != null) {
                    List<DataBean.DataMulti> multiLists = new ArrayList<>();
                    Iterator<String> iterr = multiObject.keys();
                    while (iterr.hasNext()) {
                        String key = iterr.next();
                        // Same six fields as basic; a failure here keeps the old multiList and
                        // skips selected, while basicList already holds this reply's entries.
                        JSONObject value = (JSONObject) multiObject.get(key);
                        DataBean.DataMulti multi = new DataBean.DataMulti();
                        multi.id = value.getString("id");
                        multi.name = value.getString("name");
                        multi.strike_price = value.getString("strike_price");
                        multi.market_price = value.getString("market_price");
                        multi.charge_type = value.getString("charge_type");
                        multi.remark = value.getString("remark");
                        // Every parsed entry starts unchecked with an empty selectOildStyle; since
                        // the list is rebuilt, state set on earlier entries does not carry over.
                        multi.isCheck = false;
                        multi.selectOildStyle = "";
                        multiLists.add(multi);
                    }
                    setMultiList(multiLists);
                }

                //select
                JSONObject selectObject = data.optJSONObject("selected");
                if (selectObject != null) {
                    Iterator<String> iter = selectObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Each pair goes into selectList as soon as it is read, so a throw midway
                        // keeps the pairs already added.
                        String value = selectObject.getString(key);
                        setSelectList(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            // error is not changed here, unlike SelfPendingBean, which sets it to -1.
            e.printStackTrace();
        }
    }


    public static class DataBean implements Serializable {

        public static class DataBasic implements  Serializable{
            private String id;
            private String name;
            private String strike_price;
            private String market_price;
            private String charge_type;

            private String remark;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStrike_price() {
                return strike_price;
            }

            public void setStrike_price(String strike_price) {
                this.strike_price = strike_price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getCharge_type() {
                return charge_type;
            }

            public void setCharge_type(String charge_type) {
                this.charge_type = charge_type;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * Same six reply fields as DataBasic plus isCheck and selectOildStyle, which parse only
         * initializes; setCheck and setSelectOildStyle return this for chaining.
         */
        public static class DataMulti implements  Serializable{
            private String id;
            private String name;
            private String strike_price;
            private String market_price;
            private String charge_type;
            private String remark;
            private boolean isCheck;
            private String selectOildStyle;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStrike_price() {
                return strike_price;
            }

            public void setStrike_price(String strike_price) {
                this.strike_price = strike_price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getCharge_type() {
                return charge_type;
            }

            public void setCharge_type(String charge_type) {
                this.charge_type = charge_type;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public DataMulti setCheck(boolean check) {
                isCheck = check;
                return this;
            }

            public String getSelectOildStyle() {
                return selectOildStyle;
            }

            public DataMulti setSelectOildStyle(String selectOildStyle) {
                this.selectOildStyle = selectOildStyle;
                return this;
            }
        }

        /**
         * Wraps a string map, initially empty; setMap stores the given map by reference.
         */
        public static class Select implements  Serializable{
            private Map<String,String> map = new HashMap<>();

            public Map<String, String> getMap() {
                return map;
            }

            public void setMap(Map<String, String> map) {
                this.map = map;
            }
        }
    }
}
