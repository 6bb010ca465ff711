/*
 * Handles the task workflow: task lists, details, staff lists, image upload, submission, service
 * changes, price refreshes, VIP binding and member discounts. Most calls open the loading dialog
 * first, but sendChangeService, sendChangeSingleCharge, sendMemberDiscount, sendVIP and
 * updateXQMoney do not, though their replies still close any open dialog. Each request returns
 * with a distinct passId from 1 to 13, so one handler can route every reply.
 */
package com.ixletec.client.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.ixletec.client.ModelHandler;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelfPendingModel extends BaseModel {

    /**
     * Narrower callback for sendMemberDiscount that receives only the JSON, which is null when the
     * request failed.
     */
    public interface MemberDiscontHandler{
        void updateMemberDiscount(JSONObject json);
    }

    public static final String serviceTypeOneself = "oneself";
    public static final String serviceTypeSelf = "self";
    public static final String serviceTypePending = "pending";
    public static final String serviceTypeHelp = "help";


    /**
     * Urgent status values, separate from the plain "pick" and "park" used in SelfAllOrderModel.
     */
    public static final String PICK = "urgent_pick";
    public static final String PARK = "urgent_park";

    public static final int SEND_HANDLER_ID = 1;
    public static final int SEND_HANDLER_DETAILS = 2;
    public static final int SEND_HANDLER_PICTURE = 3;
    public static final int PUT_MESSAGE_SUBMIT = 4;
    public static final int GET_SERVICE = 5;
    public static final int PUT_CHANGE_SERVICE = 6;
    public static final int POST_CHANGE_SINGLE_CHARGE = 7;
    public static final int UPDATE_MONEY = 8;
    /**
     * Not numbered in order of declaration; every passId from 1 to 13 is used exactly once, and a
     * new constant must avoid all of them.
     */
    public static final int GET_XQ_UPDATE_MONEY = 12;
    public static final int SEND_SELECTER_PERSON = 9;
    public static final int SEND_SELECTER_PARK_PERSON = 10;
    public static final int SEND_VIP = 11;
    public static final int GET_MEMBER_DISCOUNT = 13;


    private Context context;

    public SelfPendingModel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The same query building as SelfAllOrderModel.sendTaskPendingList: the caller's id becomes
     * the passId, and status, service_type and level are joined into the query.
     */
    public void sendTaskPendingList(int id,String btn_status,String serviceTypeID,String level,String token,ModelHandler handler){
        sendMessageDialog(1);
        String url = btn_status +"&service_type="+serviceTypeID;
        loadGetURL(id, "task2?status=" + url+"&level="+level, token, handler);
    }

    public void sendTaskPendingPhoneList(String btn_status,String serviceTypeID,String phone,String token,ModelHandler handler){
        sendMessageDialog(1);
        String url = btn_status +"&service_type="+serviceTypeID;
        loadGetURL(SEND_HANDLER_ID, "task2?status=" + url+"&contact_phone="+phone, token, handler);
    }

    /**
     * Requests "task2?from=self&id=" plus the order id; sendUpdateMoney sends the identical URL
     * under passId 8, so the handler can treat the same reply as a price refresh.
     */
    public void sendDetails(String orderId, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(SEND_HANDLER_DETAILS, "task2?from=self&id="+orderId, token, handler);
    }

    /**
     * The map is posted to "upload" as JSON, so any image in it must already be text, such as the
     * output of Bitmap2StrByBase64.
     */
    public void sendUploadPicture(String token,Map<String, Object> maps,ModelHandler handler){
        sendMessageDialog(1);
        loadPostURL(SEND_HANDLER_PICTURE,"upload",maps,token,handler);
    }


    /**
     * Submits the task as a PUT to "task2"; sendVIP posts to the same path with POST.
     */
    public void sendSubmit(String token,Map<String, Object> maps,ModelHandler handler){
        sendMessageDialog(1);
        loadPutURL(PUT_MESSAGE_SUBMIT, "task2",maps,token,handler);
    }

    public void sendUpdateMoney(String orderId, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(UPDATE_MONEY, "task2?from=self&id="+orderId, token, handler);
    }

    /**
     * Both staff queries send the same URL and differ only in passId, 9 here and 10 in
     * sendSelecterParkPerson, so the handler can fill different pickers from identical data.
     */
    public void sendSelecterPerson(String map_id, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(SEND_SELECTER_PERSON, "staff"+"?map_id="+map_id, token, handler);
    }

    public void sendSelecterParkPerson(String map_id, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(SEND_SELECTER_PARK_PERSON, "staff"+"?map_id="+map_id, token, handler);
    }

    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        // Quality 40 trades image detail for a smaller upload body.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output, and these become part of the
        // returned string.
        return Base64.encodeToString(bytes, Base64.DEFAULT);

    }

    public void sendMessageService(String order_id, String token, ModelHandler handler){
        sendMessageDialog(1);
        loadGetURL(GET_SERVICE, "service?order_id=" + order_id, token, handler);
    }

    /**
     * Service changes use PUT here and POST in sendChangeSingleCharge, both on the "service" path,
     * with passIds 6 and 7.
     */
    public void sendChangeService(Map<String, Object> maps, String token, ModelHandler handler){
        loadPutURL(PUT_CHANGE_SERVICE, "service", maps, token, handler);
    }


    public void sendChangeSingleCharge(Map<String, Object> maps, String token, ModelHandler handler){
        loadPostURL(POST_CHANGE_SINGLE_CHARGE, "service", maps, token, handler);
    }

    /**
     * Wraps the MemberDiscontHandler in a ModelHandler that drops the passId and forwards only the
     * JSON, null on failure included.
     */
    public void sendMemberDiscount(String token,String orderid,final MemberDiscontHandler handler){
        loadGetURL(GET_MEMBER_DISCOUNT,"task2/get?from=member_discount&id="+orderid,token,new ModelHandler() {
            @Override
            public void requestSuccess(int passId, JSONObject jsonObject) {
                handler.updateMemberDiscount(jsonObject);
            }
        });
    }

    public void getImageView(String url,ImageView imageView){
        loadImageUrl(url,imageView);
    }


    /**
     * Posts client_id and order_id as JSON keys to "task2"; the reply returns with passId 11.
     */
    public void sendVIP(String client_id,String order_id,String token,ModelHandler handler){
        Map<String,Object> maps = new HashMap<>();
        maps.put("client_id",client_id);
        maps.put("order_id",order_id);
        loadPostURL(SEND_VIP,"task2",maps,token,handler);
    }

    /**
     * Uses from=xqpark instead of from=self, and returns as passId 12.
     */
    public void updateXQMoney(String token,String orderID,ModelHandler handler){
        loadGetURL(GET_XQ_UPDATE_MONEY,"task2?from=xqpark&id="+orderID,token,handler);
    }
}
