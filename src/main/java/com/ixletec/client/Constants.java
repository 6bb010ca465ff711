/*
 * Holds the server addresses, endpoint names and service codes that the client uses. URL is read
 * once from the reception.url system property, with a built-in default. URL_BASE, IMAGE_ADDRESS,
 * DOWN_LOAD and ServiceID.URL_HELP are built by appending fixed paths to it. The other URL_
 * constants are bare path names with no host, and ServiceID keeps its numeric codes as strings.
 */
package com.ixletec.client;

public class Constants {
    /**
     * The system property reception.url points the app at another server.
     */
    public static final String URL = System.getProperty("reception.url", "https://service-host.example/");
    /**
     * These values are computed when the class is first loaded, so setting reception.url after
     * that changes none of them. A property value without a trailing slash runs straight into
     * "reception/".
     */
    public static final String URL_BASE = URL + "reception/";
    public static final String URL_LOGIN = "login";
    public static final String URL_DICTIONARY = "dictionary";
    public static final String IMAGE_ADDRESS = URL + "Uploads/order2/";
    public static final String URL_ORDER = "order";
    public static final String URL_ORDER_2 = "order2";
    public static final String URL_TASK = "task";
    public static final String URL_TASK_2 = "task2";
    public static final String URL_TASK_2_OPTIONS = "task2/options";
    public static final String URL_MESSAGE = "message";
    public static final String URL_MANAGER = "manager";
    public static final String URL_REMARK = "remark";
    public static final String URL_COUPON = "coupon";
    public static final String URL_TALLY = "tally";
    public static final String URL_SERVICE = "service";
    /**
     * Same path as URL_TASK_2.
     */
    public static final String URL_VIP = "task2";
    public static final String TEL_PHONE_SERVICE = "4000000000";
    public static final String DOWN_LOAD = URL + "Public/reception_android/";
    public static final String URL_UPLOAD = "upload";
    public static final String URL_HANG = "hang";
    public static final String URL_COMMENT = "comment";
    public static final String URL_STAFF = "staff";

    public static class ServiceID {
        public static final String URL_HELP = URL + "wap/Index/app_problem";

        //代步车服务
        public static String CAR_MONEY_TYPE = "101";
        //代驳服务
        public static String DAI_BO_TYPE = "202";
        //加油服务
        public static String OIL_TYPE = "204";
        //自行服务
        public static String ZI_XING_TYPE = "206";
        //加油
        public static String oild_ID = "5";
        /**
         * Fuel grade labels; unlike the codes above, they carry the # sign as part of the text.
         */
        public static String oild_90 = "90#";
        public static String oild_92 = "92#";
        public static String oild_98 = "98#";
        //代驳
        public static String DAI_BO = "3";
        //添加机油
        public static String ADD_OIL_ID = "5";
        //一般洗车
        public static String WASH_WAR_1_ID = "6";
        //深度清洗
        public static String WASH_WAR_2_ID = "8";
        //打蜡
        public static String WASH_WAR_3_ID = "9";
        //本市接送机
        public static String ZHUANCHE_1_ID = "10";
        //高速接送机
        public static String ZHUANCHE_2_ID = "11";
    }
}
