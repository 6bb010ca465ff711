/*
 * Queries task lists filtered by status and service type, narrowed further by level or by contact
 * phone. Each call opens the loading dialog and the reply closes it. The string constants are the
 * values callers pass as status and service type.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

public class SelfAllOrderModel extends BaseModel {

    public static final String PICK = "pick";
    public static final String PARK = "park";
    public static final String CANCEL = "cancel";
    public static final String COMPLETED = "completed";

    public static final int SEND_HANDLER_ID = 1;

    public static final String serviceTypeOneself = "oneself";
    public static final String serviceTypeSelf = "self";
    public static final String serviceTypePending = "pending";
    public static final String serviceTypeHelp = "help";
    public static final String serviceFillOil = "fill_oil";
    public static final String serviceWashCar = "wash_car";

    private Context context;

    public SelfAllOrderModel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The passId comes from the caller rather than a constant, so several lists can share one
     * handler. For example, id 1 with "pick", "self" and "1" requests
     * "task2?status=pick&service_type=self&level=1".
     */
    public void sendTaskPendingList(int id,String btn_status,String serviceTypeID,String level,String token,ModelHandler handler){
        sendMessageDialog(1);
        String url = btn_status +"&service_type="+serviceTypeID;
        loadGetURL(id, "task2?status=" + url+"&level="+level, token, handler);
    }

    /**
     * Builds the same status and service_type query but filters by contact_phone, and always
     * replies with passId 1 no matter which list it loads.
     */
    public void sendTaskPendingPhoneList(String btn_status,String serviceTypeID,String phone,String token,ModelHandler handler){
        sendMessageDialog(1);
        String url = btn_status +"&service_type="+serviceTypeID;
        loadGetURL(SEND_HANDLER_ID, "task2?status=" + url+"&contact_phone="+phone, token, handler);
    }
}
