/*
 * Shared integer constants: request result codes 0 to 5 and service-stage codes 2 to 8. The two
 * ranges overlap, so a number's meaning depends on which field it was read from.
 */
package com.ixletec.client.handler;

public interface ExceptionCode {

    int EXCEPTION_SUCCESS = 0;
    //其它异常
    int EXCEPTION_UNDEFINED_REQUEST_METHOD = 1;
    //版本号异常
    int EXCEPTION_ERROR_APPLICATION_VERSION = 2;

    int EXCEPTION_TOKEN_EXPIRE = 3;
    //无权限
    int EXCEPTION_UNAUTHORIZED = 4;
    //不是管理员不可查看
    int EXCEPTION_NOT_MASTER = 5;


    int SERVICE_TYPE_DISTRIBUTION_PARK_2 = 2;
    int SERVICE_TYPE_CONTACT_USER_PARK_3 = 3;//已联系车主停车，待委托
    int SERVICE_TYPE_PARK_SUCCESS_4 = 4;//委托成功
    int SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5 = 5;//已分配加急取车人员 待取车
    int SERVICE_TYPE_CONTACT_USER_PICK_6 = 6;//已联系车主取车，待确认 仅加急取车显示此订单
    int SERVICE_TYPE_CONFIRM_PICK_7 = 7;//已取车，待确认
    int SERVICE_TYPE_PICK_CAR_SUCCESS_8 = 8;//取车成功

}
