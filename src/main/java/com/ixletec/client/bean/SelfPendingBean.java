/*
 * Turns a JSON reply holding error, message and a data object into Java objects. parse reads the
 * two top-level values, then builds a DataBean from data: five summary fields, a required service
 * type map, an optional source map and an optional list of RecordBean entries, each carrying the
 * titles from its single_service array. The nested fields are private, yet parse writes them
 * directly, which Java allows within one enclosing class. The finished DataBean is handed to
 * setData only after every part has been read, so getData returns either a complete result or
 * whatever it held before.
 */
package com.ixletec.client.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfPendingBean {

    /**
     * Holds the reply's error value, or -1 set by parse when reading fails; 0 on a new bean until
     * parse runs.
     */
    private int error;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Any JSONException is caught and printed, so parse always returns normally. error and message
     * are assigned before data is read; after a failed parse error is -1, message can hold the new
     * reply and data keeps its earlier value, null on a fresh bean.
     */
    public void parse(JSONObject jsonObject) {
        try {
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");

            // data, service_type_option and every key read with a get method below are required:
            // one missing key throws and abandons the partly built DataBean. Keys read with opt
            // methods may be absent.
            JSONObject objectjosn = jsonObject.getJSONObject("data");
            DataBean dataBean = new DataBean();
            dataBean.status = objectjosn.getString("status");
            dataBean.service_type = objectjosn.getString("service_type");
            dataBean.contact_phone = objectjosn.getString("contact_phone");
            // record_count is copied from the reply as is; it is not computed from, or checked
            // against, the length of the record array.
            dataBean.record_count = objectjosn.getInt("record_count");
            dataBean.park_amount = objectjosn.getInt("park_amount");

            //记录服务类型
            JSONObject serviceTypeOptionJson = objectjosn.getJSONObject("service_type_option");
            // Copies every pair of service_type_option into a new map in the order keys() yields;
            // keys of one JSON object are distinct, so no put overwrites another. An empty object
            // gives an empty map, not null.
            Iterator<String> iterator = serviceTypeOptionJson.keys();
            DataBean.ServiceTypeOption serviceTypeOption = new DataBean.ServiceTypeOption();
            Map<String, String> maps = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = serviceTypeOptionJson.getString(key);
                maps.put(key, value);
            }
            serviceTypeOption.setMaps(maps);
            dataBean.setServiceTypeOption(serviceTypeOption);

            //记录来源
            JSONObject serviceSourceJson = objectjosn.optJSONObject("source_option");
            // When source_option is missing or not an object, setSourceOption is never called and
            // getSourceOption returns null, not an empty SourceOption, so readers must check for
            // null.
            if (serviceSourceJson != null) {
                // Reuses the iterator variable; the service type loop has already run to its end.
                iterator = serviceSourceJson.keys();
                DataBean.SourceOption sourceOption = new DataBean.SourceOption();
                Map<String, String> sourceMaps = new HashMap<String, String>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = serviceSourceJson.getString(key);
                    sourceMaps.put(key, value);
                }
                sourceOption.setMaps(sourceMaps);
                dataBean.setSourceOption(sourceOption);
            }

            //数组
            JSONArray arrayJson = objectjosn.optJSONArray("record");
            List<DataBean.RecordBean> lists = new ArrayList<>();
            // The list is attached only inside this branch: a reply without a record array leaves
            // getRecord null, while an empty array gives an empty list.
            if (arrayJson != null) {
                for (int i = 0; i < arrayJson.length(); i++) {
                    DataBean.RecordBean recordBean = new DataBean.RecordBean();
                    // Each element must be an object with id through is_tc_card present; one bad
                    // element throws and abandons the whole parse, so records already built from
                    // this reply are dropped rather than kept in part.
                    JSONObject obj = arrayJson.getJSONObject(i);
                    recordBean.id = obj.getString("id");
                    recordBean.order_status = obj.getString("order_status");
                    recordBean.order_state = obj.getString("order_state");

                    recordBean.order_source = obj.getString("order_source");
                    // xq_order_source and the four optString fields after is_tc_card fall back to
                    // an empty string when absent, so they never abort the parse.
                    recordBean.xq_order_source = obj.optString("xq_order_source","");

                    recordBean.service_type = obj.getString("service_type");
                    recordBean.plan_park_time = obj.getString("plan_park_time");
                    recordBean.plan_pick_time = obj.getString("plan_pick_time");
                    recordBean.contact_name = obj.getString("contact_name");
                    recordBean.contact_phone = obj.getString("contact_phone");
                    recordBean.car_license_no = obj.getString("car_license_no");
                    recordBean.fee_remark = obj.getString("fee_remark");
                    // getBoolean throws on a missing key, so is_year_card and is_tc_card are
                    // required rather than defaulting to false.
                    recordBean.is_year_card = obj.getBoolean("is_year_card");
                    recordBean.is_tc_card = obj.getBoolean("is_tc_card");
                    recordBean.manager_remark = obj.optString("manager_remark");
                    recordBean.task_time = obj.optString("task_time");
                    recordBean.level_name = obj.optString("level_name");
                    recordBean.waiter_remark = obj.optString("waiter_remark");


                    // single_service is optional; each element's title, or an empty string when it
                    // has none, is appended to serviceName in array order. Example: an object with
                    // title A followed by an empty object gives serviceName ["A", ""].
                    JSONArray serviceArray = obj.optJSONArray("single_service");
                    if (serviceArray != null) {
                        for (int j = 0; j < serviceArray.length(); j++) {
                            JSONObject serviceObj = serviceArray.optJSONObject(j);
                            recordBean.serviceName.add(serviceObj.optString("title"));
                        }
                    }
                    // Appended in array order, so list index i matches element i of record.
                    lists.add(recordBean);
                }
                dataBean.setRecord(lists);
            }
            setData(dataBean);
        } catch (JSONException e) {
            e.printStackTrace();
            // Overwrites any error value already read from this reply, so a reply whose error was
            // read before the failure still reports -1.
            error = -1;
        }
    }

    /**
     * Holds the parsed data object. A completed parse always sets serviceTypeOption, while record
     * and sourceOption stay null when their keys are absent; the setters let other code build or
     * change one by hand.
     */
    public static class DataBean {
        private String status;
        private String service_type;
        private String contact_phone;
        private int record_count;
        private int park_amount;
        /**
         * Null when the reply had no record array; otherwise one RecordBean per element, in array
         * order.
         */
        private List<RecordBean> record;

        //本地记录服务类型
        private ServiceTypeOption serviceTypeOption;
        /**
         * Null when the reply lacked source_option; there is no default empty instance.
         */
        private SourceOption sourceOption;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getService_type() {
            return service_type;
        }

        public void setService_type(String service_type) {
            this.service_type = service_type;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public int getRecord_count() {
            return record_count;
        }

        public void setRecord_count(int record_count) {
            this.record_count = record_count;
        }

        public int getPark_amount() {
            return park_amount;
        }

        public void setPark_amount(int park_amount) {
            this.park_amount = park_amount;
        }

        public List<RecordBean> getRecord() {
            return record;
        }

        public void setRecord(List<RecordBean> record) {
            this.record = record;
        }

        public ServiceTypeOption getServiceTypeOption() {
            return serviceTypeOption;
        }

        public void setServiceTypeOption(ServiceTypeOption serviceTypeOption) {
            this.serviceTypeOption = serviceTypeOption;
        }

        public SourceOption getSourceOption() {
            return sourceOption;
        }

        public void setSourceOption(SourceOption sourceOption) {
            this.sourceOption = sourceOption;
        }

        /**
         * Wraps the string pairs of source_option. parse swaps in a freshly built map through
         * setMaps, so the initial empty map is only seen on an instance built by hand.
         */
        public static class SourceOption {
            //本地记录来源
            Map<String, String> maps = new HashMap<>();

            public Map<String, String> getMaps() {
                return maps;
            }

            /**
             * Stores the given map by reference, not a copy, so later changes to it show through
             * getMaps.
             */
            public void setMaps(Map<String, String> maps) {
                this.maps = maps;
            }
        }

        /**
         * Same shape as SourceOption, filled from service_type_option instead.
         */
        public static class ServiceTypeOption {
            //本地记录
            Map<String, String> maps = new HashMap<>();

            public Map<String, String> getMaps() {
                return maps;
            }

            public void setMaps(Map<String, String> maps) {
                this.maps = maps;
            }
        }

        /**
         * One element of the record array, filled field by field by parse. setServiceName,
         * setWaiter_remark and setLevel_name return this so calls can be chained; the other
         * setters return nothing.
         */
        public static class RecordBean {
            private String id;
            private String order_status;
            private String order_state;
            private String service_type;
            private String order_source;
            private String xq_order_source;
            private String plan_park_time;
            private String plan_pick_time;
            private String contact_name;
            private String contact_phone;
            private String car_license_no;
            private String fee_remark;
            private boolean is_year_card;
            private boolean is_tc_card;
            private String manager_remark;
            private String task_time;
            private String level_name;
            private String waiter_remark;
            /**
             * Starts as an empty list on every record so parse can append titles without a null
             * check; setServiceName replaces the list instead of adding to it.
             */
            private ArrayList<String> serviceName = new ArrayList<>();

            public ArrayList<String> getServiceName() {
                return serviceName;
            }

            public RecordBean setServiceName(ArrayList<String> serviceName) {
                this.serviceName = serviceName;
                return this;
            }

            public String getWaiter_remark() {
                return waiter_remark;
            }

            public RecordBean setWaiter_remark(String waiter_remark) {
                this.waiter_remark = waiter_remark;
                return this;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public String getOrder_source() {
                return order_source;
            }

            public void setOrder_source(String order_source) {
                this.order_source = order_source;
            }

            public String getXq_order_source() {
                return xq_order_source;
            }

            public void setXq_order_source(String xq_order_source) {
                this.xq_order_source = xq_order_source;
            }

            public String getService_type() {
                return service_type;
            }

            public void setService_type(String service_type) {
                this.service_type = service_type;
            }

            public String getPlan_park_time() {
                return plan_park_time;
            }

            public void setPlan_park_time(String plan_park_time) {
                this.plan_park_time = plan_park_time;
            }

            public String getPlan_pick_time() {
                return plan_pick_time;
            }

            public void setPlan_pick_time(String plan_pick_time) {
                this.plan_pick_time = plan_pick_time;
            }

            public String getContact_name() {
                return contact_name;
            }

            public void setContact_name(String contact_name) {
                this.contact_name = contact_name;
            }

            public String getContact_phone() {
                return contact_phone;
            }

            public void setContact_phone(String contact_phone) {
                this.contact_phone = contact_phone;
            }

            public String getCar_license_no() {
                return car_license_no;
            }

            public void setCar_license_no(String car_license_no) {
                this.car_license_no = car_license_no;
            }

            public String getFee_remark() {
                return fee_remark;
            }

            public void setFee_remark(String fee_remark) {
                this.fee_remark = fee_remark;
            }

            /**
             * Named with get rather than is, following the field name; it reports the flag read by
             * getBoolean.
             */
            public boolean getIs_year_card() {
                return is_year_card;
            }

            public void setIs_year_card(boolean is_year_card) {
                this.is_year_card = is_year_card;
            }

            public boolean getIs_tc_card() {
                return is_tc_card;
            }

            public void setIs_tc_card(boolean is_tc_card) {
                this.is_tc_card = is_tc_card;
            }

            public String getManager_remark() {
                return manager_remark;
            }

            public void setManager_remark(String manager_remark) {
                this.manager_remark = manager_remark;
            }

            public String getTask_time() {
                return task_time;
            }

            public void setTask_time(String task_time) {
                this.task_time = task_time;
            }

            public String getOrder_state() {
                return order_state;
            }

            public void setOrder_state(String order_state) {
                this.order_state = order_state;
            }

            public String getLevel_name() {
                return level_name;
            }

            public RecordBean setLevel_name(String level_name) {
                this.level_name = level_name;
                return this;
            }
        }
    }

}
