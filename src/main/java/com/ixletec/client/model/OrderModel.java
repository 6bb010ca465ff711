/*
 * Opens the loading dialog, then loads the terminal list, then the parks for a chosen terminal,
 * and finally posts the order map to "order2". Each reply closes the dialog and returns with
 * passId 1, 2 or 3.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

import java.util.Map;

public class OrderModel extends BaseModel {
    public static final int TERMINAL = 1;
    public static final int PARK = 2;
    public static final int PUT_SUBMIT = 3;



    public OrderModel(Context context) {
        super(context);
    }

    public void sendTerminal(String token, ModelHandler handler) {
        sendMessageDialog(1);
        loadGetURL(TERMINAL, "dictionary?category=terminal"+"&is_belong=1", token, handler);
    }

    /**
     * The chosen terminal is sent as leave_terminal_id, so the park list depends on a terminal id
     * from the earlier terminal reply.
     */
    public void sendTerminalPark(String token,String terminal_id,ModelHandler handler) {
        sendMessageDialog(1);
        loadGetURL(PARK, "dictionary?category=park" + "&leave_terminal_id=" + terminal_id, token, handler);
    }

    public void sendSubmitMessage(Map<String,Object> maps,String token,ModelHandler handler) {
        sendMessageDialog(1);
        loadPostURL(PUT_SUBMIT,"order2",maps,token,handler);
    }

}
