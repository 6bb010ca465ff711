/*
 * Lets the user edit the single-charge services on an order and submits the change. onCreate
 * splits the ServiceBean's multi-service list into three ListViews: the ADD_OIL_ID item, the
 * WASH_WAR items and the ZHUANCHE items. Any id already in the bean's select list starts out
 * checked. Taps and adapter callbacks in each group record the chosen ids in that group's own map.
 * The submit button merges the three maps into backService, builds a request of order_id plus a
 * service JSON object and, after a confirmation dialog, sends it through SelfPendingModel. A reply
 * with error 0 reaches requestSuccess, which calls back() to return backService to the caller.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.Constants;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.adapter.SingleChargeAdapter1;
import com.ixletec.client.adapter.SingleChargeAdapter2;
import com.ixletec.client.adapter.SingleChargeAdapter3;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.utils.SerializableHashMap;
import com.ixletec.client.view.DialogUtils;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主单项收费的页面，金额
 *
 */

public class SingleChargeActivity extends BaseActivity implements ModelHandler{

    /**
     * Only the submit button fills this map, from the three group maps. back() returns whatever it
     * holds, so it stays empty until a submit is tried. It also keeps the last merge when that
     * submit was stopped by validation or never confirmed.
     */
    private Map<String,Object> backService = new HashMap<>(); //保存最后的服务项

    private ListView listView,listView2,listView3;
    /**
     * Each group map holds service id to value: an empty string for a plain pick, or the style
     * chosen through adapter1 for the oil item. Ids reach these maps only through taps and adapter
     * callbacks, so items pre-checked from the select list are not submitted until one of those
     * adds them.
     */
    private Map<String,Object> mapService1 = new HashMap<>();   //标记有哪些服务选中
    private Map<String,Object> mapService2 = new HashMap<>();
    private Map<String,Object> mapService3 = new HashMap<>();
    private ServiceBean serviceBean;
    private SelfPendingModel selfPendingModel;
    private String orderID;
    private String oil;
    private boolean isHelp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_charge,R.layout.title_back_progress);
        new TitleBar(this).setTitle("单项收费").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // serviceBean must be present, because the loop below reads its lists with no null check.
        // oil is applied to the oil item only when that item is already in the select list.
        serviceBean = (ServiceBean) getIntent().getSerializableExtra("serviceBean");
        orderID = getIntent().getStringExtra("orderID");
        oil = getIntent().getStringExtra("oil");
        isHelp = getIntent().getBooleanExtra("ishelp",false);

        listView = (ListView) findViewById(R.id.lv_list);
        listView2 = (ListView) findViewById(R.id.lv_list2);
        listView3 = (ListView) findViewById(R.id.lv_list3);

        ArrayList<ServiceBean.DataBean.DataMulti> list1 = new ArrayList<ServiceBean.DataBean.DataMulti>();
        final ArrayList<ServiceBean.DataBean.DataMulti> list2 = new ArrayList<ServiceBean.DataBean.DataMulti>();
        final ArrayList<ServiceBean.DataBean.DataMulti> list3 = new ArrayList<>();
        // An id that matches none of the constants appears in no list. Items are added by
        // reference, so setCheck here also changes the objects the adapters display.
        for (int i=0;i<serviceBean.getMultiList().size();i++){

            String id = serviceBean.getMultiList().get(i).getId();

            if(id.equals(Constants.ServiceID.ADD_OIL_ID)){   //加油btn
                if(serviceBean.getSelectList().containsKey(id)){
                    serviceBean.getMultiList().get(i).setCheck(true);
                    serviceBean.getMultiList().get(i).setSelectOildStyle(oil);
                }
                list1.add(serviceBean.getMultiList().get(i));
            }

            if(id.equals(Constants.ServiceID.WASH_WAR_1_ID) ||
                    id.equals(Constants.ServiceID.WASH_WAR_2_ID) ||
                    id.equals(Constants.ServiceID.WASH_WAR_3_ID) ){ //洗车btn
                if(serviceBean.getSelectList().containsKey(id))
                    serviceBean.getMultiList().get(i).setCheck(true);
                list2.add(serviceBean.getMultiList().get(i));
            }
            if(id.equals(Constants.ServiceID.ZHUANCHE_1_ID) ||
                    id.equals(Constants.ServiceID.ZHUANCHE_2_ID)){
                if(serviceBean.getSelectList().containsKey(id))
                    serviceBean.getMultiList().get(i).setCheck(true);
                list3.add(serviceBean.getMultiList().get(i));
            }

        }

        final SingleChargeAdapter1 adapter1 = new SingleChargeAdapter1(this,list1,serviceBean.getSelectList());
        listView.setAdapter(adapter1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                ServiceBean.DataBean.DataMulti dataMulti = (ServiceBean.DataBean.DataMulti) parent.getItemAtPosition(i);

                // Only this item's own select-list value matters: "1" blocks the tap with a toast,
                // while "0" or an absent id lets it toggle.
                if(serviceBean.getSelectList().containsKey(dataMulti.getId())){ //检测对应的服务有没有被选中过、被选中后是否已经完成
                    if(serviceBean.getSelectList().get(dataMulti.getId()).equals("1")){
                        Toast.makeText(SingleChargeActivity.this,"服务已经完成，不能修改",Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if(serviceBean.getSelectList().get(dataMulti.getId()).equals("0")){ //被选中，没有完成

                    }

                }

                // Unlike groups two and three, this toggle leaves the other items in the group as
                // they are, and a newly checked id is stored with an empty value until a style is
                // picked.
                if(dataMulti.isCheck()){
                    dataMulti.setCheck(false);
                    mapService1.remove(dataMulti.getId());
                }else{
                    dataMulti.setCheck(true);
                    mapService1.put(dataMulti.getId(),"");
                }
                adapter1.notifyDataSetChanged();

            }
        });
        // adapter1 reports a chosen style for an item. Storing it overwrites the empty value a tap
        // put there, and the item becomes checked even if it was not before.
        adapter1.setIOildStyleHandler(new SingleChargeAdapter1.IOildStyleHandler() {
            @Override
            public void getOildStyle(ServiceBean.DataBean.DataMulti dataMulti, String style) {

                mapService1.put(dataMulti.getId(),style);
                dataMulti.setCheck(true);
                adapter1.notifyDataSetChanged();
            }
        });

        final SingleChargeAdapter2 adapter2 = new SingleChargeAdapter2(this,list2,serviceBean.getSelectList());
        listView2.setAdapter(adapter2);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                ServiceBean.DataBean.DataMulti dataMulti = (ServiceBean.DataBean.DataMulti) parent.getItemAtPosition(i);

                // The whole wash group is locked once any one of its three ids is marked "1" in
                // the select list, whichever item was tapped.
                if(serviceBean.getSelectList().containsKey(Constants.ServiceID.WASH_WAR_1_ID)&&
                        serviceBean.getSelectList().get(Constants.ServiceID.WASH_WAR_1_ID).equals("1")){
                    Toast.makeText(SingleChargeActivity.this,"服务已经完成，不能选中重复",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(serviceBean.getSelectList().containsKey(Constants.ServiceID.WASH_WAR_2_ID)&&
                        serviceBean.getSelectList().get(Constants.ServiceID.WASH_WAR_2_ID).equals("1")){
                    Toast.makeText(SingleChargeActivity.this,"服务已经完成，不能选中重复",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(serviceBean.getSelectList().containsKey(Constants.ServiceID.WASH_WAR_3_ID)&&
                        serviceBean.getSelectList().get(Constants.ServiceID.WASH_WAR_3_ID).equals("1")){
                    Toast.makeText(SingleChargeActivity.this,"服务已经完成，不能选中重复",Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Single choice: checking an item first unchecks every wash item and drops its id.
                // Example: with item 1 checked, tapping item 2 leaves mapService2 = {item 2 id:
                // ""}, and tapping item 2 again empties the map.
                if(dataMulti.isCheck()){
                    dataMulti.setCheck(false);
                    mapService2.remove(dataMulti.getId());
                }else{
                    for(ServiceBean.DataBean.DataMulti data: list2){
                        data.setCheck(false);
                        mapService2.remove(data.getId());
                    }
                    dataMulti.setCheck(true);
                    mapService2.put(dataMulti.getId(),"");
                }
                adapter2.notifyDataSetChanged();
            }
        });
        // adapter2 calls this with an item to add. It only records the id with an empty value: it
        // changes no check marks and leaves other wash ids in the map.
        adapter2.setIBackServiceInterface(new SingleChargeAdapter2.IBackServiceInterface() {
            @Override
            public void getServcieHandler(ServiceBean.DataBean.DataMulti dataMulti) {
                mapService2.put(dataMulti.getId(),"");
            }
        });

        final SingleChargeAdapter3 adapter3 = new SingleChargeAdapter3(this,list3,serviceBean.getSelectList());
        listView3.setAdapter(adapter3);
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                ServiceBean.DataBean.DataMulti dataMulti = (ServiceBean.DataBean.DataMulti) parent.getItemAtPosition(i);

                // The same lock as the wash group, applied to the two ZHUANCHE ids.
                if(serviceBean.getSelectList().containsKey(Constants.ServiceID.ZHUANCHE_1_ID)&&
                        serviceBean.getSelectList().get(Constants.ServiceID.ZHUANCHE_1_ID).equals("1")){
                    Toast.makeText(SingleChargeActivity.this,"服务已经完成，不能选中重复",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(serviceBean.getSelectList().containsKey(Constants.ServiceID.ZHUANCHE_2_ID)&&
                        serviceBean.getSelectList().get(Constants.ServiceID.ZHUANCHE_2_ID).equals("1")){
                    Toast.makeText(SingleChargeActivity.this,"服务已经完成，不能选中重复",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(dataMulti.isCheck()){
                    dataMulti.setCheck(false);
                    mapService3.remove(dataMulti.getId());
                }else{
                    // The same single-choice rule as the wash group, applied to list3 and
                    // mapService3.
                    for(ServiceBean.DataBean.DataMulti data: list3){
                        data.setCheck(false);
                        mapService3.remove(data.getId());
                    }
                    dataMulti.setCheck(true);
                    mapService3.put(dataMulti.getId(),"");
                }
                adapter3.notifyDataSetChanged();
            }
        });
        // Like adapter2's callback, this records the id with an empty value and nothing else.
        adapter3.setIBackServiceInterface(new SingleChargeAdapter3.IBackServiceInterface() {
            @Override
            public void getServcieHandler(ServiceBean.DataBean.DataMulti dataMulti) {
                mapService3.put(dataMulti.getId(),"");
            }
        });

        setListViewHeightBasedOnChildren(listView);
        setListViewHeightBasedOnChildren(listView2);
        setListViewHeightBasedOnChildren(listView3);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Merges the three groups into backService. A later group overwrites the same id
                // from an earlier one.
                backService.clear();
                Iterator ite1 = mapService1.keySet().iterator();
                while(ite1.hasNext()){
                    String key = (String)ite1.next();
                    // The cast means the group maps must hold only String values.
                    String value = (String) mapService1.get(key);
                    backService.put(key,value);
                }
                Iterator ite2 = mapService2.keySet().iterator();
                while(ite2.hasNext()){
                    String key = (String)ite2.next();
                    String value = (String) mapService2.get(key);
                    backService.put(key,value);
                }
                Iterator ite3 = mapService3.keySet().iterator();
                while(ite3.hasNext()){
                    String key = (String)ite3.next();
                    String value = (String) mapService3.get(key);
                    backService.put(key,value);
                }


                // The dialog callback captures maps and sends it as built: order_id plus a service
                // JSON object mapping each id to its value, for example {oil id: style, wash id:
                // ""}.
                Map<String,Object> maps = new HashMap<>();
                maps.put("order_id",orderID);
                JSONObject jsonObject = new JSONObject();
                try {
                    for(Map.Entry<String,Object> entry : backService.entrySet()){
                        jsonObject.put(entry.getKey(),entry.getValue());
                    }
                    // When the caller passed ishelp, each basic-list entry with the DAI_BO id is
                    // added to the JSON with an empty value. It goes into the request only, not
                    // into backService, so back() does not return it.
                    if(isHelp)
                        for(int i =0;i<serviceBean.getBasicList().size();i++){
                            if(serviceBean.getBasicList().get(i).getId().equals(Constants.ServiceID.DAI_BO)){
                                jsonObject.put(serviceBean.getBasicList().get(i).getId(),"");
                            }
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                maps.put("service",jsonObject);

                // This check runs after backService has been rebuilt but before the dialog. An
                // oild_ID value that is empty or contains a comma is refused with a prompt, and
                // nothing is sent.
                if(backService.containsKey(Constants.ServiceID.oild_ID)){
                    String oildDesc = (String) backService.get(Constants.ServiceID.oild_ID);
                    if(oildDesc.contains(",")||oildDesc.equals("")){
                        makeShortText(SingleChargeActivity.this,"请选择汽油型号");
                        return ;
                    }
                }
                DialogUtils.dialogBuilder(SingleChargeActivity.this, "提示", "是否要提交修改?", new DialogUtils.DialogCallBack() {
                    @Override
                    public void callBack() {
                        // The empty check comes after confirmation and tests only backService's
                        // size, so DAI_BO entries alone do not count as a selection.
                        if(backService.size()>0){
                            selfPendingModel.sendChangeSingleCharge(maps,getChildToken(),SingleChargeActivity.this);
                        }else{
                            makeShortText(SingleChargeActivity.this,"没有选中单项服务");
                        }
                    }
                });

            }
        });

        // Created last, but used only inside click and dialog callbacks, which cannot run before
        // onCreate returns.
        selfPendingModel = new SelfPendingModel(this);

    }

    /**
     * Used by the title's back button and after a successful submit. In both cases the caller gets
     * RESULT_OK and backService wrapped in a SerializableHashMap, which may be empty.
     */
    private void back(){
        Intent in = new Intent();
        SerializableHashMap serializableHashMap = new SerializableHashMap();
        serializableHashMap.setMap(backService);
        in.putExtra("serializableHashMap",serializableHashMap);
        setResult(RESULT_OK,in);
        finish();
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        // A null reply and any passId other than POST_CHANGE_SINGLE_CHARGE are ignored.
        if(jsonObject!=null)
        switch(passId){
            case SelfPendingModel.POST_CHANGE_SINGLE_CHARGE :
                try {
                    int error = jsonObject.getInt("error");
                    // Error 0 closes the screen through back(). Any other code is looked up in
                    // servicePost for the toast text, and the screen stays open.
                    if(error==0){
                        back();
                    }else{
                        makeShortText(SingleChargeActivity.this,servicePost.get(error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
