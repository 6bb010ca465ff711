/*
 * Loads comment lists and comment details with GET requests and submits replies with PUT, each
 * tagged with its own passId 1 to 3. No loading dialog is opened before these requests.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

import java.util.HashMap;
import java.util.Map;

public class EvaluateModel extends BaseModel {
    private Context context;
    public static final int GET_COMMENT_LIST = 1;
    public static final int GET_COMMENT_DETAIL = 2;
    public static final int PUT_SUBMIT = 3;

    public EvaluateModel(Context context) {
        super(context);
        this.context  =context;
    }

    /**
     * All three filters are always sent. Java string concatenation turns a null argument into the
     * literal text "null" in the query.
     */
    public void sendListMessage(String parkID, String score,String contact_phone, String token, ModelHandler handler){
        loadGetURL(GET_COMMENT_LIST, "comment?park_id=" + parkID + "&score=" + score+"&contact_phone="+contact_phone, token, handler);
    }

    public void sendDetailMessage(String id, String token, ModelHandler handler){
        loadGetURL(GET_COMMENT_DETAIL, "comment?id=" + id, token, handler);
    }

    /**
     * Sends the comment id and the reply text as the JSON keys comment_id and reply in a PUT to
     * the same "comment" path the GET calls use.
     */
    public void sendSubmitMessage(String id, String replayContext, String token, ModelHandler handler){
        Map<String,Object> maps = new HashMap<>();
        maps.put("comment_id", id);
        maps.put("reply", replayContext);
        loadPutURL(PUT_SUBMIT, "comment", maps, token, handler);
    }
}
