/*
 * Sends the caller's map as a PUT to "hang" and reports the reply to the handler as passId 1. No
 * loading dialog is opened before the request.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

import java.util.Map;

public class OrderInfoButtonModel extends BaseModel {
    public static final int PUT_EDIT_PICK_TIME = 1;

    public OrderInfoButtonModel(Context context) {
        super(context);
    }

    public void sendNoPick(Map<String, Object> maps,String token,ModelHandler handler){
        loadPutURL(PUT_EDIT_PICK_TIME, "hang", maps, token, handler);
    }
}
