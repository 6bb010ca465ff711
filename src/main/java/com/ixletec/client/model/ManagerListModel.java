/*
 * Opens the loading dialog and then requests the park dictionary or a park's manager list, or
 * posts a manager change. The reply closes the dialog. The passIds 1 to 3 let one handler tell the
 * three replies apart.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

import java.util.Map;

public class ManagerListModel extends BaseModel {

    public static final int GET_MANANGER_LIST = 2;
    public static final int GET_DICTIONARY_LIST = 1;
    public static final int POST_MANANGER_TO_ORDINARY = 3;

    private Context context;

    public ManagerListModel(Context context) {
        super(context);
        this.context = context;
    }

    public void sendDictionaryMsg(String token,ModelHandler handler){
        sendMessageDialog(1);
        // Asks only for park entries with is_belong=1; the reply arrives as passId 1.
        loadGetURL(GET_DICTIONARY_LIST,"dictionary?category="+"park&is_belong=1", token,handler);
    }

    /**
     * The terminal_id argument is sent as the park_id query value.
     */
    public void sendMessageForManagerList(String token,String terminal_id,ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_MANANGER_LIST,"manager?park_id=" + terminal_id, token,handler);
    }

    public void sendMessageForOrdinary(Map<String, Object> maps, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadPostURL(POST_MANANGER_TO_ORDINARY,"manager" ,maps,token,handler);
    }
}
