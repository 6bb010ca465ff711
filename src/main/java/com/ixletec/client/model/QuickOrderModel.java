/*
 * Drives quick order creation: loads terminal, park, new-order park and service lists, posts the
 * order, and looks up past orders by phone or by order id. Every method opens the loading dialog
 * first, and the reply closes it. The reply reaches the shared handler with a distinct passId from
 * 1 to 7.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

import java.io.Serializable;
import java.util.Map;

public class QuickOrderModel extends BaseModel implements Serializable {


    /**
     * Distinct passIds; posting an order uses 1 here while OrderModel uses 3 for the same "order2"
     * POST, so handlers must match the model that sent the request.
     */
    public static final int PUT_SUBMIT = 1;
    public static final int GET_TERMINAL = 2;
    public static final int GET_PARK = 3;
    public static final int GET_PARK_RECORD_LIST = 4;
    public static final int GET_PARK_RECORD_DETAILS = 5;
    public static final int GET_SERVICE = 6;
    public static final int GET_NEW_PARK = 7;

    private Context context;

    public QuickOrderModel(Context context) {
        super(context);
        this.context = context;
    }

    public void sendSubmitMessage(Map<String,Object> maps,String token,ModelHandler handler){
        sendMessageDialog(1);
        loadPostURL(PUT_SUBMIT, "order2", maps, token, handler);
    }

    public void sendMessageTerminal(String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_TERMINAL, "dictionary?category=terminal&is_belong=1", token, handler);
    }

    public void sendMessagePark(String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_PARK, "dictionary?category=park&is_belong=1", token, handler);
    }
    /**
     * Uses the create_order_park category rather than park with is_belong=1, and returns as passId
     * 7.
     */
    public void sendMessageNewPark(String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_NEW_PARK, "dictionary?category=create_order_park", token, handler);
    }

    /**
     * Both record queries GET "order2" and differ only in the filter. This one matches on
     * contact_phone and returns as passId 4; the detail query matches on order_id and returns as
     * passId 5.
     */
    public void sendMessageRecordList(String phone,String token,ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_PARK_RECORD_LIST, "order2?contact_phone=" + phone, token, handler);
    }

    public void sendMessageRecordDetail(String order_id,String token,ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_PARK_RECORD_DETAILS, "order2?order_id=" + order_id, token, handler);
    }

    public void sendMessageService(String parkID, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_SERVICE, "service?park_id=" + parkID, token, handler);
    }
}
