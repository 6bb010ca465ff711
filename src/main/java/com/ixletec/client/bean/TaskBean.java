/*
 * Parses a task page reply. It holds an error code and a message, plus a required "data" object
 * with two counts and a "record" array of tasks. Each RecordBean keeps the task's id, source,
 * service type and status codes, time, client phone, licence number, car brand and colour, and a
 * fee-remark flag. parse fills one DataBean fully and stores it only at the end, so getData
 * returns either a complete page or the earlier value. RecordBean alone is Serializable, so single
 * records can travel in a Bundle while the page stays in memory.
 */
package com.ixletec.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskBean {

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
            // getJSONObject requires "data". A reply without it throws here, after error and
            // message are already set.
            JSONObject object = jsonObject.getJSONObject("data");
            DataBean dataBean = new DataBean();
            // row_count and park_amount are read as given. Nothing compares row_count with the
            // number of records parsed below.
            dataBean.row_count = object.getInt("row_count");
            dataBean.park_amount = object.getInt("park_amount");
            JSONArray array = object.getJSONArray("record");
            // Records are added in array order, so getRecord().get(i) is element i of "record".
            List<DataBean.RecordBean> lists = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DataBean.RecordBean recordBean = new DataBean.RecordBean();
                recordBean.id = obj.getString("id");
                recordBean.from = obj.getString("from");
                // service_type, service_status and has_fee_remark must be JSON integers or numeric
                // values that getInt accepts. All other record fields are read as strings.
                recordBean.service_type = obj.getInt("service_type");
                recordBean.service_status = obj.getInt("service_status");
                recordBean.task_time = obj.getString("task_time");
                recordBean.client_phone = obj.getString("client_phone");
                recordBean.license_no = obj.getString("license_no");
                recordBean.car_brand = obj.getString("car_brand");
                recordBean.car_color = obj.getString("car_color");
                recordBean.has_fee_remark = obj.getInt("has_fee_remark");
                lists.add(recordBean);
            }
            dataBean.record = lists;
            // Reached only if every record had all ten keys. For example, if the third of five
            // records lacks "car_color", the whole page is discarded and data keeps its previous
            // value.
            setData(dataBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled only by TaskBean.parse. record is the list built there, not a copy.
     */
    public static class DataBean {
        private int row_count;
        private int park_amount;
        private List<RecordBean> record;

        public int getRow_count() {
            return row_count;
        }

        public int getPark_amount() {
            return park_amount;
        }

        public List<RecordBean> getRecord() {
            return record;
        }

        /**
         * Passed to ParkingActivity and PickActivity in a Bundle.
         */
        public static class RecordBean implements Serializable {
            /**
             * All fields are String or int, so serializing a record needs nothing beyond
             * Serializable itself.
             */
            private String id;
            private String from;
            private int service_type;
            private int service_status;
            private String task_time;
            private String client_phone;
            private String license_no;
            private String car_brand;
            private String car_color;
            private int has_fee_remark;

            public String getId() {
                return id;
            }

            public String getFrom() {
                return from;
            }

            public int getService_type() {
                return service_type;
            }

            public int getService_status() {
                return service_status;
            }

            public String getTask_time() {
                return task_time;
            }

            public String getClient_phone() {
                return client_phone;
            }

            public String getLicense_no() {
                return license_no;
            }

            public String getCar_brand() {
                return car_brand;
            }

            public String getCar_color() {
                return car_color;
            }

            public int getHas_fee_remark() {
                return has_fee_remark;
            }
        }
    }
}
