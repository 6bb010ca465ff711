/*
 * Collects an on-site order into an Order2Cache and hands it to QuickOrderServiceActivity. The
 * order covers the park, departure time and terminal, pick-up time, return terminal and passenger
 * count. onCreate requests the park list; the park reply fills the park popup, picks the first
 * park as default and then requests terminals, and the terminal reply makes its first entry the
 * default for both departure and return. The three popups report back through onPopSelected,
 * getDate and onTerminaSelected, each updating both the visible field and order2Cache. The cache,
 * not the text views, is what gets submitted, apart from the passenger count, which is read from
 * its field at submit time.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.DictionaryBean;
import com.ixletec.client.bean.DictionaryNewBean;
import com.ixletec.client.bean.Order2Cache;
import com.ixletec.client.model.QuickOrderModel;
import com.ixletec.client.popup.SelectParkWindow;
import com.ixletec.client.popup.SelectTerminalWindow;
import com.ixletec.client.view.SelectDateTimePopupWindow;
import com.ixletec.client.view.TitleBar;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 现场下单
 */
public class QuickOrder2Activity extends BaseActivity implements View.OnClickListener, SelectParkWindow.PopWindowListaner, SelectDateTimePopupWindow.SelectDateInterface, SelectTerminalWindow.TerminalListaner, ModelHandler {
    private Order2Cache order2Cache;
    private TextView tv_back_hzl;
    private TextView tv_park, tv_desc;
    private TextView tv_select_park;
    private EditText et_select_park_time;
    private EditText et_pick_time;
    private EditText et_input_number;

    private SelectParkWindow popupParkWindow;
    private SelectDateTimePopupWindow selectParkDate;
    private SelectTerminalWindow selectTerminalWindow;
    QuickOrderModel quickOrderModel;

    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static QuickOrder2Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_order2, R.layout.title_back_progress);
        new TitleBar(this).setTitle("现场下单").setRightText("下单记录").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuickOrder2Activity.this, OrderRecordActivity.class));
            }
        }).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickOrder2Activity.this.finish();
            }
        });
        instance = this;
        quickOrderModel = new QuickOrderModel(this);
        // A new cache is made on every onCreate, so selections are kept only for the life of this
        // activity instance.
        order2Cache = new Order2Cache();
        // Starts a chain of requests: the park reply sets the default park and then
        // requests terminals. initUI and initPupUp must have set the views and popups
        // before those replies are handled.
        quickOrderModel.sendMessageNewPark(getChildToken(), this);
        initUI();
        initPupUp();
        // Runs after initUI because it writes into the views bound there.
        initCache();
    }

    private void initCache() {
        // Each cached value is copied to its view only when it is not an empty string. The park id
        // is passed through getParkID and the other values through getTerminal before being shown.
        if (!order2Cache.getPark_id().equals("")) {
            tv_park.setText(getParkID(order2Cache.getPark_id()));
        }
        if (!order2Cache.getPlan_park_time().equals("")) {
            et_select_park_time.setText(order2Cache.getPlan_park_time());
        }
        if (!order2Cache.getLeave_terminal_id().equals("")) {
            tv_select_park.setText(getTerminal(order2Cache.getLeave_terminal_id()));
        }
        if (!order2Cache.getPlan_pick_time().equals("")) {
            et_pick_time.setText(getTerminal(order2Cache.getPlan_pick_time()));
        }
        if (!order2Cache.getBack_terminal_id().equals("")) {
            tv_back_hzl.setText(getTerminal(order2Cache.getBack_terminal_id()));
        }
        if (!order2Cache.getLeave_passenger_number().equals("")) {
            et_input_number.setText(getTerminal(order2Cache.getLeave_passenger_number()));
        }
    }

    private void initPupUp() {
        popupParkWindow = new SelectParkWindow(this);
        // Only the park popup gets a listener up front; the date and terminal popups receive this
        // activity as the callback on each show call.
        popupParkWindow.setPopListener(this);
        selectParkDate = new SelectDateTimePopupWindow(this);
        selectTerminalWindow = new SelectTerminalWindow(this);
    }

    private void initUI() {
        tv_park = findViewById(R.id.tv_park);
        et_select_park_time = findViewById(R.id.et_select_park_time);
        tv_select_park = findViewById(R.id.tv_select_park);
        et_pick_time = findViewById(R.id.et_pick_time);
        tv_back_hzl = findViewById(R.id.tv_back_hzl);
        et_input_number = findViewById(R.id.et_input_number);
        tv_desc = findViewById(R.id.tv_desc);

        tv_park.setOnClickListener(this);
        et_select_park_time.setOnClickListener(this);
        tv_select_park.setOnClickListener(this);
        et_pick_time.setOnClickListener(this);
        tv_back_hzl.setOnClickListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The departure time is the only field required here; terminals, pick-up time and
                // passenger count may still be empty when the order is sent on.
                if (order2Cache.getPlan_park_time().equals("")) {
                    makeShortText(QuickOrder2Activity.this, "请选择出行时间");
                } else {
                    // The passenger count is copied into the cache only at this point, since no
                    // listener tracks edits to that field.
                    order2Cache.setLeave_passenger_number(et_input_number.getText().toString());
                    Intent intent = new Intent(QuickOrder2Activity.this, QuickOrderServiceActivity.class);
                    // Passing the cache as an intent extra requires Order2Cache to be Serializable
                    // or Parcelable.
                    intent.putExtra("order", order2Cache);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Type 1 marks the departure side and type 2 the pick-up/return side, matching the type
        // checks in getDate and onTerminaSelected.
        switch (v.getId()) {
            case R.id.tv_park:
                popupParkWindow.show();
                break;
            case R.id.et_select_park_time:
                selectParkDate.showPopupWindow(1, et_select_park_time, this);
                break;
            case R.id.tv_select_park:
                selectTerminalWindow.show(1, this);
                break;
            case R.id.et_pick_time:
                selectParkDate.showPopupWindow(2, et_pick_time, this);
                break;
            case R.id.tv_back_hzl:
                selectTerminalWindow.show(2, this);
                break;
        }
    }

    @Override
    public void onPopSelected(String parkId, String parkName, String parkDesc) {
        Log.i("tag pop", "    " + parkName);
        popupParkWindow.dismiss();
        order2Cache.setPark_id(parkId);
        tv_park.setText(parkName);
        tv_desc.setText("该车场收费标准为" + parkDesc);
    }

    @Override
    public void getDate(int type, String itemDate, String itemHours) {
        Log.i("tag pop", "    " + itemDate + "   " + itemHours);
        // The seconds are appended, so an hour string of 09:30 is stored as the date, a space and
        // 09:30:00.
        String time = itemDate + " " + itemHours + ":00";
        // Any type other than 1 is treated as the pick-up time, and setting it also reveals the
        // return-terminal field.
        if (type == 1) {
            et_select_park_time.setText(time);
            order2Cache.setPlan_park_time(time);
        } else {
            et_pick_time.setText(time);
            order2Cache.setPlan_pick_time(time);
            tv_back_hzl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTerminaSelected(int type, String parkid, String parkName) {
        // As in getDate, any type other than 1 updates the return terminal.
        if (type == 1) {
            tv_select_park.setText(parkName);
            order2Cache.setLeave_terminal_id(parkid);
        } else {
            tv_back_hzl.setText(parkName);
            order2Cache.setBack_terminal_id(parkid);
        }
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                // A reply with a non-zero error is dropped and the chain stops there.
                case QuickOrderModel.GET_NEW_PARK:
                    DictionaryNewBean dictionaryBean = new DictionaryNewBean();
                    dictionaryBean.parse(jsonObject);
                    if (dictionaryBean.getError() == 0) {
                        initNewPark(dictionaryBean);
                    }
                    break;
                case QuickOrderModel.GET_TERMINAL:
                    DictionaryBean dictionaryBean2 = new DictionaryBean();
                    dictionaryBean2.parse(jsonObject);
                    if (dictionaryBean2.getError() == 0) {
                        initTerminal(dictionaryBean2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initNewPark(DictionaryNewBean dictionaryBean) {
        // An empty or missing park list only shows a toast and never requests terminals, so the
        // terminal popup is left without entries.
        if (dictionaryBean.getData() == null || dictionaryBean.getData().isEmpty()) {
            makeShortText(this, "停车场配置为空");
        } else {
            String[] parkKey = new String[dictionaryBean.getData().size()];
            String[] parkValue = new String[dictionaryBean.getData().size()];
            String[] parkDesc = new String[dictionaryBean.getData().size()];
            // The three arrays are filled in parallel, so index i holds the id, name and tariff
            // remark of the same park.
            for (int i = 0; i < dictionaryBean.getData().size(); i++) {
                parkKey[i] = dictionaryBean.getData().get(i).getId();
                parkValue[i] = dictionaryBean.getData().get(i).getName();
                parkDesc[i] = dictionaryBean.getData().get(i).getRemark();
            }
            // The first park becomes the default selection until the user picks another one in the
            // popup.
            order2Cache.setPark_id(parkKey[0]);
            tv_park.setText(parkValue[0]);
            popupParkWindow.setAdapter(parkKey, parkValue, parkDesc);
            // Terminals are requested only after a non-empty park list, which makes the second
            // step of the chain depend on the first.
            quickOrderModel.sendMessageTerminal(getChildToken(), this);
            tv_desc.setText("该车场收费标准为" + dictionaryBean.getData().get(0).getRemark());
        }
    }

    /**
     * Terminal ids and names follow the map's iteration order. The first entry becomes the default
     * for both departure and return; an empty map leaves both unset.
     */
    private void initTerminal(DictionaryBean dictionaryBean) {
        Map<String, String> maps = dictionaryBean.getMapList();
        Iterator<Map.Entry<String, String>> iterator;
        Set<Map.Entry<String, String>> set = maps.entrySet();
        iterator = set.iterator();
        int i = 0;
        // Both arrays are sized to the map and i advances once per entry, so every slot is filled
        // in iteration order.
        String[] parkKey = new String[maps.size()];
        String[] parkValue = new String[maps.size()];
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            parkKey[i] = entry.getKey();
            parkValue[i] = entry.getValue();
            i++;
        }
        if (parkKey.length > 0) {
            order2Cache.setLeave_terminal_id(parkKey[0]);
            order2Cache.setBack_terminal_id(parkKey[0]);
            tv_select_park.setText(parkValue[0]);
            tv_back_hzl.setText(parkValue[0]);
        }
        // The popup receives the arrays even when they are empty, so it always reflects the latest
        // reply.
        selectTerminalWindow.setAdapter(parkKey, parkValue);
    }

    /**
     * Builds park ids and names from a map-shaped dictionary in iteration order. The first entry
     * becomes the default park, and terminals are then requested even when the map is empty.
     */
    private void initPark(DictionaryBean dictionaryBean) {
        Map<String, String> maps = dictionaryBean.getMapList();
        Iterator<Map.Entry<String, String>> iterator;
        Set<Map.Entry<String, String>> set = maps.entrySet();
        iterator = set.iterator();
        int i = 0;
        String[] parkKey = new String[maps.size()];
        String[] parkValue = new String[maps.size()];
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            parkKey[i] = entry.getKey();
            parkValue[i] = entry.getValue();
            i++;
        }
        if (parkKey.length > 0) {
            order2Cache.setPark_id(parkKey[0]);
            tv_park.setText(parkValue[0]);
        }
        quickOrderModel.sendMessageTerminal(getChildToken(), this);
    }
}
