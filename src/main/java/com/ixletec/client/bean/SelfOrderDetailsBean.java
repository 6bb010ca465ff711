/*
 * Holds one order-details response as plain serializable objects and builds them from an org.json
 * JSONObject. parse reads error and message from the top level, copies the fields of data.order
 * one by one into an OrderBean, and turns each option object either into a bean with fixed fields
 * or into a string map. It then collects the service, payment, discount, charge and photo entries
 * that sit beside order under data, and hangs them on that same OrderBean. The finished tree is
 * stored with setData only after every step has run, so getData stays null on a new object until a
 * parse succeeds or setData is called directly. Every nested type is a static class, so none holds
 * a reference back to an outer instance.
 */
package com.ixletec.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level result of one response, with three members: the numeric error, the message text and
 * the parsed data tree. The class implements Serializable, and so does every nested type, so the
 * tree that parse builds (Strings, ints, HashMaps and ArrayLists) can be written out together with
 * this object.
 */
public class SelfOrderDetailsBean implements Serializable {

    /**
     * Read with getInt in parse, so a response without a numeric "error" aborts parsing. -1 after
     * a parse that failed.
     */
    private int error;
    /**
     * Read with getString, so a response without "message" also aborts parse; in that case error
     * has already been read and is then overwritten with -1.
     */
    private String message;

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
    /**
     * Replaced only by the last statement of a successful parse, so a reader never sees a
     * half-built DataBean from parse.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    /**
     * Wraps only the order. parse stores everything else it finds under "data" (service, payment,
     * discount, charge and photo) on the OrderBean, not here.
     */
    public static class DataBean implements Serializable {

        /**
         * Set by parse before the OrderBean is fully filled; the later steps keep mutating that
         * same object, so the reference already points at the finished order when setData
         * publishes the DataBean.
         */
        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * Flat copy of data.order, plus lookup tables from its option objects and lists taken from
         * the siblings of order under data. Fields that parse never reaches keep their Java
         * defaults (null, 0 or false), which is also what a bean built by hand starts with.
         */
        public static class OrderBean implements Serializable {

            /**
             * parse fills each String field from id through xq_pay_detail with optString, so after
             * a successful parse a key that was missing from the response shows up as "" rather
             * than as null.
             */
            private String id;
            private String order_no;
            private String order_source;
            private String xq_order_source;
            private String partner;
            private String city_id;
            private String order_status;
            private String order_state;
            private String service_type;
            private String park_id;
            private String is_indoor;
            private String leave_terminal_id;
            private String back_terminal_id;
            private String leave_flight_no;
            private String back_flight_no;
            private String plan_park_time;
            private String plan_pick_time;
            /**
             * The only int among the flat fields. optInt reads it with default 0, so a missing or
             * non-numeric value becomes 0, while a numeric string such as "3" is coerced to 3.
             */
            private int park_day;
            private String actual_park_time;
            private String park_place;
            private String actual_pick_time;
            private String client_id;
            private String contact_name;
            private String contact_phone;
            private String contact_gender;
            private String car_license_no;
            private String park_car_number;
            /**
             * Filled with optBoolean with no explicit default, so a response without
             * "is_year_card" leaves it false.
             */
            private boolean is_year_card;
            private String car_color;
            private String car_brand;
            private String leave_passenger_number;
            private String back_passenger_number;
            private String customer_remark;
            private String manager_remark;
            private String waiter_remark;

            /**
             * Returns this so calls can be chained; parse ignores the return value. The other
             * fluent setters in this class are setXq_pay_detail, setWaiter_remark and
             * ServiceBean.setRemark.
             */
            public OrderBean setLevel_name(String level_name) {
                this.level_name = level_name;
                return this;
            }

            /**
             * Fluent like setLevel_name; parse fills it with the one-argument optString, which
             * falls back to "" when the key is missing.
             */
            public OrderBean setXq_pay_detail(String xq_pay_detail) {
                this.xq_pay_detail = xq_pay_detail;
                return this;
            }

            private String fee_remark;
            private String pc_distributor_name;
            private String level_name;
            private String xq_pay_detail;
            /**
             * Built from the required "status_option" object. Only its seven named keys are kept
             * and any other key in that object is dropped.
             */
            private StatusOptionBean status_option;
            /**
             * Built from the required JSON key "state_option"; the field name uses camel case but
             * the response key uses an underscore.
             */
            private StateOption stateOption;
            /**
             * Unlike the fixed-field option beans, this holder keeps every key/value pair of
             * "source_option", whatever the keys are.
             */
            private SourceOptionBean source_option;
            private GenderOptionBean gender_option;
            private CityOptionBean city_option;
            private ParkOptionBean park_option;
            private TerminalOptionBean terminal_option;
            /**
             * Comes from data.service, not from data.order. It stays null when data has no
             * "service" object, and becomes an empty list when that object has no keys.
             */
            private List<ServiceBean> serviceBean;
            /**
             * Filled from the optional "service_type_option"; after a parse it always holds a map,
             * which is empty when the key is absent.
             */
            private ServiceTypeOption serviceTypeOption;//类型

            /**
             * Filled from the optional "payment_option"; as with serviceTypeOption, a missing key
             * gives an empty map rather than null.
             */
            private PaymentOption paymentOption;//消费方式
            /**
             * Null after a parse when data has no "payment" object, and an empty list when that
             * object is present but has no keys.
             */
            private List<PaymentBean> paymentBeenList;
            /**
             * Always set by parse, even when data has no "charge"; in that case every int is 0 and
             * daijia_money is null.
             */
            private ChargeBean chargeBean;
            /**
             * Keeps the element order of the data.discount array; null when that array is absent.
             */
            private List<Discount> discounts;
            /**
             * Null when data has no "photo" array; otherwise one entry per element, in array
             * order.
             */
            private List<PhotoBan> photoBan;

            public List<Discount> getDiscounts() {
                return discounts;
            }

            public void setDiscounts(List<Discount> discounts) {
                this.discounts = discounts;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getOrder_source() {
                return order_source;
            }

            public String getXq_order_source() {
                return xq_order_source;
            }

            public void setXq_order_source(String xq_order_source) {
                this.xq_order_source = xq_order_source;
            }

            public void setOrder_source(String order_source) {
                this.order_source = order_source;
            }

            public String getPartner() {
                return partner;
            }

            public void setPartner(String partner) {
                this.partner = partner;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public String getOrder_state() {
                return order_state;
            }

            public void setOrder_state(String order_state) {
                this.order_state = order_state;
            }


            public String getPark_place() {
                return park_place;
            }

            public void setPark_place(String park_place) {
                this.park_place = park_place;
            }

            public String getPark_car_number() {
                return park_car_number;
            }

            /**
             * The capital letters differ from the getter getPark_car_number; this is the setter
             * parse calls.
             */
            public void setPark_Car_Number(String park_car_number) {
                this.park_car_number = park_car_number;
            }

            public String getIs_indoor() {
                return is_indoor;
            }

            public void setIs_indoor(String is_indoor) {
                this.is_indoor = is_indoor;
            }

            /**
             * Lower-case accessor pair for the int park_day; parse uses setpark_day.
             */
            public int getpark_day() {
                return park_day;
            }

            public void setpark_day(int park_day) {
                this.park_day = park_day;
            }


            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getPark_id() {
                return park_id;
            }

            public void setPark_id(String park_id) {
                this.park_id = park_id;
            }

            public String getLeave_terminal_id() {
                return leave_terminal_id;
            }

            public void setLeave_terminal_id(String leave_terminal_id) {
                this.leave_terminal_id = leave_terminal_id;
            }

            public String getBack_terminal_id() {
                return back_terminal_id;
            }

            public void setBack_terminal_id(String back_terminal_id) {
                this.back_terminal_id = back_terminal_id;
            }

            public String getLeave_flight_no() {
                return leave_flight_no;
            }

            public void setLeave_flight_no(String leave_flight_no) {
                this.leave_flight_no = leave_flight_no;
            }

            public String getBack_flight_no() {
                return back_flight_no;
            }

            public void setBack_flight_no(String back_flight_no) {
                this.back_flight_no = back_flight_no;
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

            public String getActual_park_time() {
                return actual_park_time;
            }

            public void setActual_park_time(String actual_park_time) {
                this.actual_park_time = actual_park_time;
            }

            public String getActual_pick_time() {
                return actual_pick_time;
            }

            public void setActual_pick_time(String actual_pick_time) {
                this.actual_pick_time = actual_pick_time;
            }

            public String getClient_id() {
                return client_id;
            }

            public void setClient_id(String client_id) {
                this.client_id = client_id;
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

            public String getContact_gender() {
                return contact_gender;
            }

            public void setContact_gender(String contact_gender) {
                this.contact_gender = contact_gender;
            }

            public String getCar_license_no() {
                return car_license_no;
            }

            public void setCar_license_no(String car_license_no) {
                this.car_license_no = car_license_no;
            }

            public String getCar_color() {
                return car_color;
            }

            public void setCar_color(String car_color) {
                this.car_color = car_color;
            }

            public String getCar_brand() {
                return car_brand;
            }

            public void setCar_brand(String car_brand) {
                this.car_brand = car_brand;
            }

            public String getLeave_passenger_number() {
                return leave_passenger_number;
            }

            public void setLeave_passenger_number(String leave_passenger_number) {
                this.leave_passenger_number = leave_passenger_number;
            }

            /**
             * Boolean getter with the get prefix; parse stores optBoolean's result through
             * setIs_year_card.
             */
            public boolean getIs_year_card() {
                return is_year_card;
            }

            public void setIs_year_card(boolean is_year_card) {
                this.is_year_card = is_year_card;
            }

            public String getBack_passenger_number() {
                return back_passenger_number;
            }

            public void setBack_passenger_number(String back_passenger_number) {
                this.back_passenger_number = back_passenger_number;
            }

            public String getCustomer_remark() {
                return customer_remark;
            }

            public void setCustomer_remark(String customer_remark) {
                this.customer_remark = customer_remark;
            }

            public String getManager_remark() {
                return manager_remark;
            }

            public void setManager_remark(String manager_remark) {
                this.manager_remark = manager_remark;
            }

            public String getWaiter_remark() {
                return waiter_remark;
            }

            /**
             * Fluent setter. parse reads the value with optString and no default argument, which
             * still falls back to "" for a missing key.
             */
            public OrderBean setWaiter_remark(String waiter_remark) {
                this.waiter_remark = waiter_remark;
                return this;
            }

            /**
             * Returns the raw service_type string from the order. getServiceType, further down,
             * returns the ServiceTypeOption lookup table instead.
             */
            public String getService_type() {
                return service_type;
            }

            public void setService_type(String service_type) {
                this.service_type = service_type;
            }

            public String getFee_remark() {
                return fee_remark;
            }

            public void setFee_remark(String fee_remark) {
                this.fee_remark = fee_remark;
            }

            public String getPc_distributor_name() {
                return pc_distributor_name;
            }

            public void setPc_distributor_name(String pc_distributor_name) {
                this.pc_distributor_name = pc_distributor_name;
            }

            public String getLevel_name() {
                return level_name;
            }

            public String getXq_pay_detail() {
                return xq_pay_detail;
            }

            public StatusOptionBean getStatus_option() {
                return status_option;
            }

            public void setStatus_option(StatusOptionBean status_option) {
                this.status_option = status_option;
            }

            public SourceOptionBean getSource_option() {
                return source_option;
            }

            public void setSource_option(SourceOptionBean source_option) {
                this.source_option = source_option;
            }

            public GenderOptionBean getGender_option() {
                return gender_option;
            }

            public void setGender_option(GenderOptionBean gender_option) {
                this.gender_option = gender_option;
            }

            public CityOptionBean getCity_option() {
                return city_option;
            }

            public void setCity_option(CityOptionBean city_option) {
                this.city_option = city_option;
            }

            public ParkOptionBean getPark_option() {
                return park_option;
            }

            public void setPark_option(ParkOptionBean park_option) {
                this.park_option = park_option;
            }

            public TerminalOptionBean getTerminal_option() {
                return terminal_option;
            }

            public void setTerminal_option(TerminalOptionBean terminal_option) {
                this.terminal_option = terminal_option;
            }

            public PaymentOption getPaymentOption() {
                return paymentOption;
            }

            public void setPaymentOption(PaymentOption paymentOption) {
                this.paymentOption = paymentOption;
            }

            public List<ServiceBean> getServiceBean() {
                return serviceBean;
            }

            public void setServiceBean(List<ServiceBean> serviceBean) {
                this.serviceBean = serviceBean;
            }

            /**
             * Returns the ServiceTypeOption holder set by setServiceTypeOption, not the
             * service_type string that getService_type returns.
             */
            public ServiceTypeOption getServiceType() {
                return serviceTypeOption;
            }

            public void setServiceTypeOption(ServiceTypeOption serviceTypeOption) {
                this.serviceTypeOption = serviceTypeOption;
            }

            public List<PaymentBean> getPaymentBeenList() {
                return paymentBeenList;
            }

            public void setPaymentBeenList(List<PaymentBean> paymentBeenList) {
                this.paymentBeenList = paymentBeenList;
            }

            public StateOption getStateOption() {
                return stateOption;
            }

            public void setStateOption(StateOption stateOption) {
                this.stateOption = stateOption;
            }

            public ChargeBean getChargeBean() {
                return chargeBean;
            }

            public void setChargeBean(ChargeBean chargeBean) {
                this.chargeBean = chargeBean;
            }

            public List<PhotoBan> getPhotoBan() {
                return photoBan;
            }

            public void setPhotoBan(List<PhotoBan> photoBan) {
                this.photoBan = photoBan;
            }

            /**
             * One entry per element of data.discount. total is read with optInt, so a missing or
             * non-numeric total gives 0; for example {"title":"x"} gives total 0 with title "x".
             */
            public static class Discount implements Serializable{
                private String title;
                private int total;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }
            }

            /**
             * Built from each element of data.photo. id, name and step are read with getString, so
             * one element missing any of them throws and aborts the whole parse, leaving data
             * unchanged and error at -1.
             */
            public static class PhotoBan implements Serializable{
                private String id;
                private String name;
                private String step;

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

                public String getStep() {
                    return step;
                }

                public void setStep(String step) {
                    this.step = step;
                }
            }

            /**
             * Price figures from data.charge. Each int is read with optInt (default 0), so
             * {"to_be_price":"120"} yields to_be_price 120 through coercion and leaves the other
             * ints at 0. daijia_money is read with optString and so becomes "" in that case.
             */
            public static class ChargeBean implements Serializable {

                private int basic_total_price;
                private int single_total_price;
                /**
                 * The only String among the charge values. It is null when data has no "charge" at
                 * all, and "" when charge is present but lacks this key.
                 */
                private String daijia_money;
                private int before_discount_total_price;
                private int actual_already_pay_price;
                private int after_discount_total_price;
                private int xqpark_prepay_money;
                private int to_be_price;

                public int getBasic_total_price() {
                    return basic_total_price;
                }

                public void setBasic_total_price(int basic_total_price) {
                    this.basic_total_price = basic_total_price;
                }

                public int getSingle_total_price() {
                    return single_total_price;
                }

                public void setSingle_total_price(int single_total_price) {
                    this.single_total_price = single_total_price;
                }

                public String getDaijia_money() {
                    return daijia_money;
                }

                public void setDaijia_money(String daijia_money) {
                    this.daijia_money = daijia_money;
                }

                public int getXqpark_prepay_money() {
                    return xqpark_prepay_money;
                }

                public void setXqpark_prepay_money(int xqpark_prepay_money) {
                    this.xqpark_prepay_money = xqpark_prepay_money;
                }

                public int getBefore_discount_total_price() {
                    return before_discount_total_price;
                }

                public void setBefore_discount_total_price(int before_discount_total_price) {
                    this.before_discount_total_price = before_discount_total_price;
                }

                public int getActual_already_pay_price() {
                    return actual_already_pay_price;
                }

                public void setActual_already_pay_price(int actual_already_pay_price) {
                    this.actual_already_pay_price = actual_already_pay_price;
                }

                public int getAfter_discount_total_price() {
                    return after_discount_total_price;
                }

                public void setAfter_discount_total_price(int after_discount_total_price) {
                    this.after_discount_total_price = after_discount_total_price;
                }

                public int getTo_be_price() {
                    return to_be_price;
                }

                public void setTo_be_price(int to_be_price) {
                    this.to_be_price = to_be_price;
                }
            }

            /**
             * One entry per value of the data.payment object. The keys of that object are not
             * stored, and every field, pay_amount included, is kept as the text optString returns.
             */
            public static class PaymentBean implements  Serializable{
                private String id;
                private String order_id;
                private String pay_method;
                private String code;
                private String pay_amount;
                private String remark;
                private String create_time;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public void setOrder_id(String order_Id) {
                    this.order_id = order_Id;
                }

                public String getPay_method() {
                    return pay_method;
                }

                public void setPay_method(String pay_method) {
                    this.pay_method = pay_method;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getPay_amount() {
                    return pay_amount;
                }

                public void setPay_amount(String pay_amount) {
                    this.pay_amount = pay_amount;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }
            }

            /**
             * One entry per value of the data.service object, in the order keys() yields them. The
             * object key itself is dropped. Prices and limits stay strings; only the two _show
             * values are ints.
             */
            public static class ServiceBean implements Serializable{

                private String id;
                private String state;
                private String orderid;
                private String mapid;
                private String chargeid;
                private String strike_price;
                private String market_price;
                private String limit_days;
                private String limit_price;
                private String first_day_price;
                private String type;
                private String chargetype;
                private String title;
                /**
                 * Read with optInt default 0, so a missing value and a value of 0 look the same
                 * after parsing.
                 */
                private int market_price_show;
                private int strike_price_show;

                private String remark;

                public String getRemark() {
                    return remark;
                }

                /**
                 * Returns this for chaining; parse ignores the return value.
                 */
                public ServiceBean setRemark(String remark) {
                    this.remark = remark;
                    return this;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getState() {
                    return state;
                }

                public void setState(String state) {
                    this.state = state;
                }

                public String getOrderid() {
                    return orderid;
                }

                public void setOrderid(String orderid) {
                    this.orderid = orderid;
                }

                public String getMapid() {
                    return mapid;
                }

                public void setMapid(String mapid) {
                    this.mapid = mapid;
                }

                public String getChargeid() {
                    return chargeid;
                }

                public void setChargeid(String chargeid) {
                    this.chargeid = chargeid;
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

                public String getLimit_days() {
                    return limit_days;
                }

                public void setLimit_days(String limit_days) {
                    this.limit_days = limit_days;
                }

                public String getLimit_price() {
                    return limit_price;
                }

                public void setLimit_price(String limit_price) {
                    this.limit_price = limit_price;
                }

                public String getFirst_day_price() {
                    return first_day_price;
                }

                public void setFirst_day_price(String first_day_price) {
                    this.first_day_price = first_day_price;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getChargetype() {
                    return chargetype;
                }

                public void setChargetype(String chargetype) {
                    this.chargetype = chargetype;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getMarket_price_show() {
                    return market_price_show;
                }

                public void setMarket_price_show(int market_price_show) {
                    this.market_price_show = market_price_show;
                }

                public int getStrike_price_show() {
                    return strike_price_show;
                }

                public void setStrike_price_show(int strike_price_show) {
                    this.strike_price_show = strike_price_show;
                }
            }

            /**
             * Every key/value pair of payment_option. The map starts as an empty HashMap, so
             * getMaps returns null only after setMaps(null).
             */
            public static class PaymentOption implements Serializable{
                private Map<String, String> maps = new HashMap<>();

                public Map<String, String> getMaps() {
                    return maps;
                }

                public void setMaps(Map<String, String> maps) {
                    this.maps = maps;
                }
            }

            /**
             * Keeps exactly five named values from state_option. A key that is missing gives "",
             * and any key not named here is dropped.
             */
            public static class StateOption implements Serializable{
                private String normal;
                private String hang;
                private String wait_refund;
                private String cancel;
                private String close;

                public String getNormal() {
                    return normal;
                }

                public void setNormal(String normal) {
                    this.normal = normal;
                }

                public String getHang() {
                    return hang;
                }

                public void setHang(String hang) {
                    this.hang = hang;
                }

                public String getWait_refund() {
                    return wait_refund;
                }

                public void setWait_refund(String wait_refund) {
                    this.wait_refund = wait_refund;
                }

                public String getCancel() {
                    return cancel;
                }

                public void setCancel(String cancel) {
                    this.cancel = cancel;
                }

                public String getClose() {
                    return close;
                }

                public void setClose(String close) {
                    this.close = close;
                }
            }

            /**
             * Map of all pairs in service_type_option; it starts empty, so it stays empty when
             * that object is missing.
             */
            public static class ServiceTypeOption implements Serializable{
                private Map<String, String> maps = new HashMap<>();

                public Map<String, String> getMaps() {
                    return maps;
                }

                public void setMaps(Map<String, String> maps) {
                    this.maps = maps;
                }
            }

            /**
             * Seven fixed values from status_option, each read with optString default "", so the
             * bean is always fully populated once its parent object is present.
             */
            public static class StatusOptionBean implements Serializable{
                private String approve;
                private String park_appoint;
                private String park;
                private String pick_appoint;
                private String pick_sure;
                private String payment_sure;
                private String finish;

                public String getApprove() {
                    return approve;
                }

                public void setApprove(String approve) {
                    this.approve = approve;
                }

                public String getPark_appoint() {
                    return park_appoint;
                }

                public void setPark_appoint(String park_appoint) {
                    this.park_appoint = park_appoint;
                }

                public String getPark() {
                    return park;
                }

                public void setPark(String park) {
                    this.park = park;
                }

                public String getPick_appoint() {
                    return pick_appoint;
                }

                public void setPick_appoint(String pick_appoint) {
                    this.pick_appoint = pick_appoint;
                }

                public String getPick_sure() {
                    return pick_sure;
                }

                public void setPick_sure(String pick_sure) {
                    this.pick_sure = pick_sure;
                }

                public String getPayment_sure() {
                    return payment_sure;
                }

                public void setPayment_sure(String payment_sure) {
                    this.payment_sure = payment_sure;
                }

                public String getFinish() {
                    return finish;
                }

                public void setFinish(String finish) {
                    this.finish = finish;
                }
            }

            /**
             * Copies the whole source_option object, so keys the code does not name are still
             * available through getMaps.
             */
            public static class SourceOptionBean implements Serializable{
                private Map<String, String> maps = new HashMap<>();

                public Map<String, String> getMaps() {
                    return maps;
                }

                public void setMaps(Map<String, String> maps) {
                    this.maps = maps;
                }
            }

            /**
             * Three fixed values from the required gender_option object; any other key is ignored.
             */
            public static class GenderOptionBean implements Serializable{

                private String female;
                private String male;
                private String unknown;

                public String getFemale() {
                    return female;
                }

                public void setFemale(String female) {
                    this.female = female;
                }

                public String getMale() {
                    return male;
                }

                public void setMale(String male) {
                    this.male = male;
                }

                public String getUnknown() {
                    return unknown;
                }

                public void setUnknown(String unknown) {
                    this.unknown = unknown;
                }
            }

            /**
             * All pairs of the required city_option object, copied into a new HashMap by parse.
             */
            public static class CityOptionBean implements Serializable{
                private Map<String, String> maps = new HashMap<>();

                public Map<String, String> getMaps() {
                    return maps;
                }

                public void setMaps(Map<String, String> maps) {
                    this.maps = maps;
                }
            }

            /**
             * All pairs of the required park_option object, copied the same way as the city map.
             */
            public static class ParkOptionBean implements Serializable{
                private Map<String, String> maps = new HashMap<>();

                public Map<String, String> getMaps() {
                    return maps;
                }

                public void setMaps(Map<String, String> maps) {
                    this.maps = maps;
                }
            }

            /**
             * All pairs of the required terminal_option object; a missing terminal_option aborts
             * the parse rather than leaving this map empty.
             */
            public static class TerminalOptionBean implements Serializable{
                private Map<String, String> maps = new HashMap<>();

                public Map<String, String> getMaps() {
                    return maps;
                }

                public void setMaps(Map<String, String> maps) {
                    this.maps = maps;
                }
            }


        }
    }


    /**
     * Fills this object from one order-details response. The following must be present, or a
     * JSONException stops the parse: "error" as an int, "message", "data", "data.order", and,
     * inside order, "status_option", "state_option", "source_option", "gender_option",
     * "city_option", "park_option" and "terminal_option". The exception is caught and printed
     * below, not rethrown; error is then set to -1, and data is left as it was.
     */
    public void parse(JSONObject jsonObject) {
        // Every step sits in one try, so the first JSONException skips all later steps, including
        // setData.
        try {
            // error and message are written straight into the fields before anything nested is
            // read. If a later step throws, error becomes -1 and message holds the new response
            // while data still holds the previous value, or null on a fresh object.
            error = jsonObject.getInt("error");
            message = jsonObject.getString("message");
            // getJSONObject throws when "data" is missing or is not an object, so a response with
            // no data ends with error -1.
            JSONObject dataobject = jsonObject.getJSONObject("data");
            JSONObject order = dataobject.getJSONObject("order");
            // The new beans are local, and nothing below touches the data field until setData at
            // the end.
            DataBean dataBean = new DataBean();
            DataBean.OrderBean orderBean = new DataBean.OrderBean();
            // Each flat order field uses optString with a "" default, so missing keys never abort
            // the parse at this stage.
            orderBean.setId(order.optString("id", ""));
            orderBean.setOrder_no(order.optString("order_no", ""));
            orderBean.setOrder_source(order.optString("order_source", ""));
            orderBean.setXq_order_source(order.optString("xq_order_source", ""));
            orderBean.setPartner(order.optString("partner", ""));
            orderBean.setCity_id(order.optString("city_id", ""));
            orderBean.setOrder_status(order.optString("order_status", ""));
            orderBean.setOrder_state(order.optString("order_state", ""));
            orderBean.setService_type(order.optString("service_type", ""));
            orderBean.setPark_id(order.optString("park_id", ""));
            orderBean.setIs_indoor(order.optString("is_indoor", ""));
            orderBean.setLeave_terminal_id(order.optString("leave_terminal_id", ""));
            orderBean.setBack_terminal_id(order.optString("back_terminal_id", ""));
            orderBean.setLeave_flight_no(order.optString("leave_flight_no", ""));
            orderBean.setBack_flight_no(order.optString("back_flight_no", ""));
            orderBean.setPlan_park_time(order.optString("plan_park_time", ""));
            orderBean.setPlan_pick_time(order.optString("plan_pick_time", ""));
            // optInt with default 0: a value of "5" gives 5, and a missing key or text such as
            // "abc" gives 0.
            orderBean.setpark_day(order.optInt("park_day", 0));
            orderBean.setActual_park_time(order.optString("actual_park_time", ""));
            orderBean.setPark_place(order.optString("park_place", ""));
            orderBean.setActual_pick_time(order.optString("actual_pick_time", ""));
            orderBean.setClient_id(order.optString("client_id", ""));
            orderBean.setContact_name(order.optString("contact_name", ""));
            orderBean.setContact_phone(order.optString("contact_phone", ""));
            orderBean.setContact_gender(order.optString("contact_gender", ""));
            orderBean.setCar_license_no(order.optString("car_license_no", ""));
            orderBean.setPark_Car_Number(order.optString("park_car_number", ""));
            // Without an explicit default, optBoolean gives false for a missing key.
            orderBean.setIs_year_card(order.optBoolean("is_year_card"));
            orderBean.setCar_color(order.optString("car_color", ""));
            orderBean.setCar_brand(order.optString("car_brand", ""));
            orderBean.setLeave_passenger_number(order.optString("leave_passenger_number", ""));
            orderBean.setBack_passenger_number(order.optString("back_passenger_number", ""));
            orderBean.setCustomer_remark(order.optString("customer_remark", ""));
            orderBean.setManager_remark(order.optString("manager_remark", ""));
            orderBean.setFee_remark(order.optString("fee_remark", ""));
            // Uses the one-argument optString, which still returns "" for a missing key, the same
            // as the explicit-default calls around it.
            orderBean.setWaiter_remark(order.optString("waiter_remark"));
            orderBean.setPc_distributor_name(order.optString("pc_distributor_name", ""));
            orderBean.setLevel_name(order.optString("level_name", ""));
            orderBean.setXq_pay_detail(order.optString("xq_pay_detail"));
            // Attached before the options and lists are filled in; this is harmless because the
            // later steps change the same orderBean object, which is complete before setData runs.
            dataBean.setOrder(orderBean);
            // Required: getJSONObject throws if order has no status_option object, and the
            // remaining options are never read.
            JSONObject statusOption = order.getJSONObject("status_option");
            DataBean.OrderBean.StatusOptionBean optionBean = new DataBean.OrderBean.StatusOptionBean();
            optionBean.setApprove(statusOption.optString("approve", ""));
            optionBean.setPark_appoint(statusOption.optString("park_appoint", ""));
            optionBean.setPark(statusOption.optString("park", ""));
            optionBean.setPick_appoint(statusOption.optString("pick_appoint", ""));
            optionBean.setPick_sure(statusOption.optString("pick_sure", ""));
            optionBean.setPayment_sure(statusOption.optString("payment_sure", ""));
            optionBean.setFinish(statusOption.optString("finish", ""));
            orderBean.setStatus_option(optionBean);
            // Required as well. The JSON key is "state_option" even though the Java field is named
            // stateOption.
            JSONObject stateOption = order.getJSONObject("state_option");
            DataBean.OrderBean.StateOption option = new DataBean.OrderBean.StateOption();
            option.setNormal(stateOption.optString("normal", ""));
            option.setHang(stateOption.optString("hang", ""));
            option.setWait_refund(stateOption.optString("wait_refund", ""));
            option.setCancel(stateOption.optString("cancel", ""));
            option.setClose(stateOption.optString("close", ""));
            orderBean.setStateOption(option);
            JSONObject source_option = order.getJSONObject("source_option");
            DataBean.OrderBean.SourceOptionBean sourceOptionBean = new DataBean.OrderBean.SourceOptionBean();
            // Copies every key into a HashMap, so iteration order in the stored map does not
            // follow the order of the JSON text.
            Iterator<String> iteratorSource = source_option.keys();
            Map<String, String> mapsSource = new HashMap<>();
            while (iteratorSource.hasNext()) {
                String key = iteratorSource.next();
                // The key comes from keys() on the same object, so getString does not fail for a
                // missing key here.
                String value = source_option.getString(key);
                mapsSource.put(key, value);
            }
            sourceOptionBean.setMaps(mapsSource);
            orderBean.setSource_option(sourceOptionBean);
            // Required object; only female, male and unknown are kept.
            JSONObject gender_option = order.getJSONObject("gender_option");
            DataBean.OrderBean.GenderOptionBean genderOptionBean = new DataBean.OrderBean.GenderOptionBean();
            genderOptionBean.setFemale(gender_option.optString("female", ""));
            genderOptionBean.setMale(gender_option.optString("male", ""));
            genderOptionBean.setUnknown(gender_option.optString("unknown", ""));
            orderBean.setGender_option(genderOptionBean);
            // Required object copied in full, the same way as source_option.
            JSONObject city_option = order.getJSONObject("city_option");
            DataBean.OrderBean.CityOptionBean cityOptionBean = new DataBean.OrderBean.CityOptionBean();
            Iterator<String> iteratorCity = city_option.keys();
            Map<String, String> cityMaps = new HashMap<>();
            while (iteratorCity.hasNext()) {
                String key = iteratorCity.next();
                String value = city_option.getString(key);
                cityMaps.put(key, value);
            }
            cityOptionBean.setMaps(cityMaps);
            orderBean.setCity_option(cityOptionBean);
            // Required object copied in full into parkMaps.
            JSONObject park_option = order.getJSONObject("park_option");
            DataBean.OrderBean.ParkOptionBean parkOptionBean = new DataBean.OrderBean.ParkOptionBean();
            Iterator<String> iteratorPark = park_option.keys();
            Map<String, String> parkMaps = new HashMap<>();
            while (iteratorPark.hasNext()) {
                String key = iteratorPark.next();
                String value = park_option.getString(key);
                parkMaps.put(key, value);
            }
            parkOptionBean.setMaps(parkMaps);
            orderBean.setPark_option(parkOptionBean);
            // Required object; this is the last option whose absence aborts the parse.
            JSONObject terminal_option = order.getJSONObject("terminal_option");
            DataBean.OrderBean.TerminalOptionBean terminalOptionBean = new DataBean.OrderBean.TerminalOptionBean();
            Iterator<String> iteratorTerminal = terminal_option.keys();
            Map<String, String> terminalMaps = new HashMap<>();
            while (iteratorTerminal.hasNext()) {
                String key = iteratorTerminal.next();
                String value = terminal_option.getString(key);
                terminalMaps.put(key, value);
            }
            terminalOptionBean.setMaps(terminalMaps);
            orderBean.setTerminal_option(terminalOptionBean);
            // Optional: optJSONObject returns null when the key is missing or does not hold an
            // object.
            JSONObject service_option = order.optJSONObject("service_type_option");
            DataBean.OrderBean.ServiceTypeOption serviceTypeOption = new DataBean.OrderBean.ServiceTypeOption();
            // When service_option is null, the loop walks the keys of a fresh empty object and
            // runs zero times, so service_option.getString is never reached with a null receiver.
            // The result is an empty map rather than null.
            Iterator<String> iteratorServiceType = (service_option != null ? service_option : new JSONObject()).keys();
            Map<String, String> serviceTypeMaps = new HashMap<>();
            while (iteratorServiceType.hasNext()) {
                String key = iteratorServiceType.next();
                String value = service_option.getString(key);
                serviceTypeMaps.put(key, value);
            }
            serviceTypeOption.setMaps(serviceTypeMaps);
            orderBean.setServiceTypeOption(serviceTypeOption);
            // Optional, like service_type_option; its absence yields an empty payment map.
            JSONObject payment_option = order.optJSONObject("payment_option");
            DataBean.OrderBean.PaymentOption paymentTypeOption = new DataBean.OrderBean.PaymentOption();
            // Same substitution as for service types: a null payment_option gives an empty key
            // iterator, so the loop body, which reads from payment_option, never runs.
            Iterator<String> iteratorPayment = (payment_option != null ? payment_option : new JSONObject()).keys();
            Map<String, String> paymentMaps = new HashMap<>();
            while (iteratorPayment.hasNext()) {
                String key = iteratorPayment.next();
                String value = payment_option.getString(key);
                paymentMaps.put(key, value);
            }
            paymentTypeOption.setMaps(paymentMaps);
            orderBean.setPaymentOption(paymentTypeOption);
            //解析Service
            JSONObject serviceBeanObject = dataobject.optJSONObject("service");
            // Read from data, not from order. When "service" is absent or is not an object, the
            // serviceBean field is not set at all.
            if (serviceBeanObject != null) {
                Iterator<String> iteratorService = serviceBeanObject.keys();

                List<DataBean.OrderBean.ServiceBean> lists = new ArrayList<>();
                while (iteratorService.hasNext()) {
                    String key = iteratorService.next();
                    // Each value under service must itself be an object; a string or a number here
                    // throws and ends the parse.
                    JSONObject jsonObject1 = serviceBeanObject.getJSONObject(key);
                    DataBean.OrderBean.ServiceBean bean = new DataBean.OrderBean.ServiceBean();
                    bean.setId(jsonObject1.optString("id"));
                    bean.setState(jsonObject1.optString("state"));
                    bean.setOrderid(jsonObject1.optString("orderid"));
                    bean.setMapid(jsonObject1.optString("mapid"));
                    bean.setChargeid(jsonObject1.optString("chargeid"));
                    bean.setStrike_price(jsonObject1.optString("strike_price"));
                    bean.setMarket_price(jsonObject1.optString("market_price"));
                    bean.setLimit_days(jsonObject1.optString("limit_days"));
                    bean.setLimit_price(jsonObject1.optString("limit_price"));
                    bean.setFirst_day_price(jsonObject1.optString("first_day_price"));
                    bean.setType(jsonObject1.optString("type"));
                    bean.setChargetype(jsonObject1.optString("chargetype"));
                    bean.setTitle(jsonObject1.optString("title"));
                    // Both _show values default to 0 through optInt; every other service field is
                    // read as text.
                    bean.setMarket_price_show(jsonObject1.optInt("market_price_show", 0));
                    bean.setStrike_price_show(jsonObject1.optInt("strike_price_show", 0));
                    bean.setRemark(jsonObject1.optString("remark"));
                    lists.add(bean);
                }
                // Set only inside the if, which is why serviceBean can be null after a successful
                // parse.
                orderBean.setServiceBean(lists);
            }
            //解析Payment
            JSONObject paymentObj = dataobject.optJSONObject("payment");
            // The list is created even when payment is absent, but it is only attached inside the
            // if, so the getter then returns null rather than this empty list.
            List<DataBean.OrderBean.PaymentBean> paymentBeen = new ArrayList<>();
            if (paymentObj != null) {
                Iterator<String> paymentIter = paymentObj.keys();
                while (paymentIter.hasNext()) {
                    String pay = paymentIter.next();
                    // As with service, every value under payment must be an object, or the whole
                    // parse aborts.
                    JSONObject jsonObject1 = paymentObj.getJSONObject(pay);
                    DataBean.OrderBean.PaymentBean paymentBean = new DataBean.OrderBean.PaymentBean();
                    paymentBean.setId(jsonObject1.optString("id"));
                    paymentBean.setOrder_id(jsonObject1.optString("order_id"));
                    paymentBean.setPay_method(jsonObject1.optString("pay_method"));
                    paymentBean.setCode(jsonObject1.optString("code"));
                    paymentBean.setPay_amount(jsonObject1.optString("pay_amount"));
                    paymentBean.setRemark(jsonObject1.optString("remark"));
                    paymentBean.setCreate_time(jsonObject1.optString("create_time"));
                    paymentBeen.add(paymentBean);
                }
                orderBean.setPaymentBeenList(paymentBeen);
            }
            // optJSONArray returns null unless "discount" holds an array, so an object under that
            // key is skipped rather than failing.
            JSONArray discountArr = dataobject.optJSONArray("discount");
            if (discountArr != null) {
                List<DataBean.OrderBean.Discount> list = new ArrayList<>();
                for (int i = 0; i < discountArr.length(); i++) {
                    // getJSONObject(i) throws for an element that is not an object; a single bad
                    // element discards the whole response.
                    JSONObject jsonObject1 = discountArr.getJSONObject(i);
                    DataBean.OrderBean.Discount discount = new DataBean.OrderBean.Discount();
                    discount.setTitle(jsonObject1.optString("title"));
                    // The one-argument optInt defaults to 0, so a discount without a total
                    // contributes 0.
                    discount.setTotal(jsonObject1.optInt("total"));
                    list.add(discount);
                }
                orderBean.setDiscounts(list);
            }

            //解析价格
            DataBean.OrderBean.ChargeBean chargeBean = new DataBean.OrderBean.ChargeBean();
            // Optional; when charge is missing, the ChargeBean built above stays at its defaults.
            JSONObject chargeObj = dataobject.optJSONObject("charge");
            if (chargeObj != null) {
                chargeBean.setBasic_total_price(chargeObj.optInt("basic_total_price"));
                chargeBean.setSingle_total_price(chargeObj.optInt("single_total_price"));
                chargeBean.setDaijia_money(chargeObj.optString("daijia_money"));
                chargeBean.setBefore_discount_total_price(chargeObj.optInt("before_discount_total_price"));
                chargeBean.setActual_already_pay_price(chargeObj.optInt("actual_already_pay_price"));
                chargeBean.setAfter_discount_total_price(chargeObj.optInt("after_discount_total_price"));
                chargeBean.setXqpark_prepay_money(chargeObj.optInt("xqpark_prepay_money"));
                chargeBean.setTo_be_price(chargeObj.optInt("to_be_price"));
            }
            // Attached whether or not charge existed, so getChargeBean is never null after a
            // successful parse.
            orderBean.setChargeBean(chargeBean);
            //解析相应图片
            JSONArray photo = dataobject.optJSONArray("photo");
            // Created up front, but attached only inside the if below, so a missing photo array
            // leaves photoBan null.
            List<DataBean.OrderBean.PhotoBan> bans = new ArrayList<>();
            if (photo != null) {
                for (int i = 0; i < photo.length(); i++) {
                    JSONObject jsonObject1 = photo.getJSONObject(i);
                    DataBean.OrderBean.PhotoBan photoBan = new DataBean.OrderBean.PhotoBan();
                    // getString throws when id is missing; name and step follow the same rule, so
                    // each photo element needs all three keys.
                    photoBan.setId(jsonObject1.getString("id"));
                    photoBan.setName(jsonObject1.getString("name"));
                    photoBan.setStep(jsonObject1.getString("step"));
                    bans.add(photoBan);
                }
                orderBean.setPhotoBan(bans);
            }
            // Last statement of the try, so data changes only when every earlier read succeeded.
            setData(dataBean);

        } catch (JSONException e) {
            // Nothing is returned or rethrown; error -1 tells a partly parsed response from a
            // complete one.
            e.printStackTrace();
            // Overwrites whatever getInt stored: for a response with error 0, a message and a data
            // object that lacks "order", the caller sees error -1 and the new message, while data
            // is unchanged.
            error = -1;
        }
    }
}
