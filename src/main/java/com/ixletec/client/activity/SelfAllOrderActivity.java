/*
 * Shows the user's own orders in four status tabs (park, pick, completed, cancel), narrowed by a
 * service-type spinner, a normal or diamond level toggle, a search box and a star box. Tab,
 * spinner, level, star and return-from-detail changes store the filter in fields and post a
 * message to mHandler, which asks SelfAllOrderModel for the list. The model answers through
 * requestSuccess, which parses a SelfPendingBean and passes it to initListView. initListView
 * updates the tab counts and shows either every record or, with the star box checked, only records
 * marked "true" in the park, pick, complete or cancel cache. Row star toggles reach backData,
 * which writes those marks, and a row tap opens a detail screen whose result restores the filter
 * and reloads.
 */
package com.ixletec.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.adapter.SelfPendingAdapter;
import com.ixletec.client.bean.SelfPendingBean;
import com.ixletec.client.model.SelfAllOrderModel;
import com.ixletec.client.utils.CacheUtils;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for the tabs, the star box, row taps, row star toggles
 * (BackBoxListener) and model replies (ModelHandler), so all of these callbacks share the filter
 * fields below.
 */
public class SelfAllOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ModelHandler, AdapterView.OnItemClickListener, SelfPendingAdapter.BackBoxListener, CompoundButton.OnCheckedChangeListener {


    private RadioGroup radio_group;
    private ListView listView;
    private TextView tv_no_order;
    private TextView search_1;
    private SelfAllOrderModel selfAllorderModel;
    /**
     * Parallel arrays: valueType supplies the spinner labels and keyType holds the key sent for
     * the item at the same position.
     */
    private String[] keyType;
    private String[] valueType;
    /**
     * Request code used for both detail screens, so onActivityResult handles their results the
     * same way.
     */
    private final int BACK_SELF_ORDER_INFO = 10;
    /**
     * Service-type key sent with each request; replaced from keyType when the spinner picks an
     * item, or from a detail screen's result.
     */
    private String selectServcieType = "";
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    /**
     * One of park, pick, completed or cancel when set by a tab; a detail screen's result can
     * replace it with whatever it returns.
     */
    private String selectRadioStatus = "";     //当前选中的按钮状态
    /**
     * Last parsed response; the star-list helpers read records from this field by index.
     */
    private SelfPendingBean selfPendingBean;
    private CheckBox cb_star;
    private LinearLayout onclick_normal, onclick_diamond;
    /**
     * 最新的等级
     */
    String level = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_all_order, R.layout.title_back_progress);
        //获取服务类型
        ArrayList<String> serviceTypeKey = CacheUtils.readFileArray(this, "serviceTypeKey");
        ArrayList<String> serviceTypeValue = CacheUtils.readFileArray(this, "serviceTypeValue");
        // Converting both lists to arrays of their own size keeps key i and label i aligned for
        // the spinner listener.
        keyType = serviceTypeKey.toArray(new String[serviceTypeKey.size()]);  //服务类别
        valueType = serviceTypeValue.toArray(new String[serviceTypeValue.size()]);

        new TitleBar(this).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }).setSpinner(this, valueType,itemSelectedListener);
        //实例化网络请求处理类
        selfAllorderModel = new SelfAllOrderModel(this);
        // The starting filter is set before initUI attaches the listeners, so any load they
        // trigger already uses it.
        selectRadioStatus = "park";
        selectServcieType = "";
        initUI();
        // Search calls the model directly rather than through mHandler. It sends the status, the
        // service type and the typed text, but not the level.
        findViewById(R.id.btn_seach_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击搜索按钮
                selfAllorderModel.sendTaskPendingPhoneList(selectRadioStatus, selectServcieType, search_1.getText().toString(), getChildToken(), SelfAllOrderActivity.this);
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_1.getWindowToken(), 0);
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is emptied first so it matches the empty search text sent on the next
                // line.
                search_1.setText("");
                selfAllorderModel.sendTaskPendingPhoneList(selectRadioStatus, selectServcieType, "", getChildToken(), SelfAllOrderActivity.this);
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_1.getWindowToken(), 0);
            }
        });
    }

    /**
     * Every reload goes through mHandler with what = SEND_HANDLER_ID. The handler reads the status,
     * service type and level when it runs, so callers must set those fields before calling this.
     */
    private void sendMessage(int sendID) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = sendID;
        mHandler.sendMessage(msg);
    }


    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, and an
     * activity is constructed on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("选中的状态", "selectRadioStatus :" + selectRadioStatus + "  selectServcieType:" + selectServcieType);
            switch (msg.what) {
                case SelfAllOrderModel.SEND_HANDLER_ID:
                    // msg.what is passed as the request id, and requestSuccess only handles this id.
                    selfAllorderModel.sendTaskPendingList(msg.what, selectRadioStatus, selectServcieType,level, getChildToken(), SelfAllOrderActivity.this);
                    break;
            }
        }
    };

    /**
     * The title-bar arrow and the system back key both come here, so the caller always receives
     * RESULT_OK with an empty intent.
     */
    private void back() {
        Intent in = new Intent();
        setResult(RESULT_OK, in);
        finish();
    }

    private void initUI() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
        listView = (ListView) findViewById(R.id.lv_list);
        onclick_normal  = (LinearLayout) findViewById(R.id.onclick_normal);
        onclick_diamond = (LinearLayout) findViewById(R.id.onclick_diamond);
        listView.setOnItemClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        tv_no_order = (TextView) findViewById(R.id.tv_no_order);
        search_1 = (TextView) findViewById(R.id.search_1);
        cb_star = (CheckBox) findViewById(R.id.cb_star);
        cb_star.setOnCheckedChangeListener(this);
        // Tabs 2 to 4 start at a count of 0. The park label changes only when a park response
        // arrives.
        radioButton3.setText("已完成" + "\n(" + "0" + ")");
        radioButton4.setText("已取消" + "\n(" + "0" + ")");
        radioButton2.setText("待取车" + "\n(" + "0" + ")");
        final ImageView iv_normal = (ImageView) findViewById(R.id.iv_normal);
        final ImageView iv_diamond = (ImageView) findViewById(R.id.iv_diamond);
        // The normal level starts out marked, matching the level field's start value "0".
        iv_normal.setImageResource(R.drawable.img_vip_check11);
        onclick_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_normal.setImageResource(R.drawable.img_vip_check11);
                iv_diamond.setImageResource(R.drawable.img_vip_check3);

                // The normal toggle sets level "0" and the diamond toggle sets "3". Each then
                // reloads, keeping the current tab and service type.
                level = "0";
                sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);
            }
        });
        onclick_diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_normal.setImageResource(R.drawable.img_vip_check1);
                iv_diamond.setImageResource(R.drawable.img_vip_check33);

                level = "3";
                sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);

            }
        });
    }

    /**
     * Holds the latest park and pick counts, keyed by status. Only initListView writes to it.
     */
    private Map<String, Integer> counts = new HashMap<>();

    private void initListView(SelfPendingBean selfPendingBean, boolean checked) {
        int count = selfPendingBean.getData().getRecord_count();    //总记录数
        int parkCount = selfPendingBean.getData().getPark_amount(); //返回的停车的记录

        // Example: record_count 10 and park_amount 4 give a pickCount of 6.
        int pickCount = count - parkCount;
        //初始化待停车数
        if (selfPendingBean.getData().getStatus().equals("park")) {
            counts.put("park", parkCount);
            parkCount = counts.get("park") != null ? parkCount : 0;
            radioButton1.setText("待停车" + "\n(" + parkCount + ")");
        }
        //初始化待取车数
        if (selfPendingBean.getData().getStatus().equals("pick")) {
            counts.put("pick", pickCount);
            pickCount = counts.get("pick") != null ? pickCount : 0;
            radioButton2.setText("待取车" + "\n(" + pickCount + ")");
        }
        //初始化已完成数
        if (selfPendingBean.getData().getStatus().equals("completed")) {
            // The completed and cancel tabs show the total record count as it stands.
            radioButton3.setText("已完成" + "\n(" + count + ")");
        }
        //初始化已取消数
        if (selfPendingBean.getData().getStatus().equals("cancel")) {
            radioButton4.setText("已取消" + "\n(" + count + ")");
        }
        // With the star box unchecked, every returned record is copied into a new list under one
        // adapter.
        if (!checked) {
            listView.setAdapter(null);
            List<SelfPendingBean.DataBean.RecordBean> lists = new ArrayList<>();
            lists.clear();
            // A null record list shows the no-order text and hides the list. An empty but non-null
            // list leaves the list visible with no rows.
            if (selfPendingBean.getData().getRecord() != null) {
                visibleNoList(true);
                for (int i = 0; i < selfPendingBean.getData().getRecord().size(); i++) {
                    SelfPendingBean.DataBean.RecordBean recordBean = selfPendingBean.getData().getRecord().get(i);
                    lists.add(recordBean);
                }
                // This activity is passed as BackBoxListener, so toggling a row's star calls
                // backData.
                listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));
            } else {
                visibleNoList(false);
            }
        } else {
            // With the star box checked, each record is sorted into one category, and its helper
            // keeps it only if that category's cache marks its id "true".
            listView.setAdapter(null);
            List<SelfPendingBean.DataBean.RecordBean> lists = new ArrayList<>();
            lists.clear();
            if (selfPendingBean.getData().getRecord() != null) {
                visibleNoList(true);
                for (int i = 0; i < selfPendingBean.getData().getRecord().size(); i++) {
                    SelfPendingBean.DataBean.RecordBean record = selfPendingBean.getData().getRecord().get(i);
                    // The categories never overlap: park, pick and finish all need state normal,
                    // while the cancel branch needs cancel, hang or close. A normal record with
                    // any other status is left out.
                    if (record.getOrder_status().equals("park_appoint") && record.getOrder_state().equals("normal")) {
                        // Only the index is passed, and the helper reads record i from the field
                        // selfPendingBean, so the bean given to initListView must be that field,
                        // as it is in both callers.
                        initParkStarList(selfPendingBean.getData().getRecord().get(i).getId(), lists, i);
                    } else if ((record.getOrder_status().equals("pick_appoint") || record.getOrder_status().equals("payment_sure") || record.getOrder_status().equals("pick_sure")) && record.getOrder_state().equals("normal")) {
                        initPickStarList(selfPendingBean.getData().getRecord().get(i).getId(), lists, i);
                    } else if (record.getOrder_state().equals("cancel")||record.getOrder_state().equals("hang")||record.getOrder_state().equals("close")) {

                        initCancelStarList(selfPendingBean.getData().getRecord().get(i).getId(), lists, i);
                    }else    if (record.getOrder_status().equals("finish")&&(record.getOrder_state().equals("normal"))) {

                        initStarCompleteList(selfPendingBean.getData().getRecord().get(i).getId(), lists, i);
                    }



                }
            } else {
                visibleNoList(false);
            }
        }
    }

    /**
     * Adds record i when pickCache holds "true" for its id, then sets a fresh adapter over the
     * growing list, so the adapter made for the last kept record shows them all. If no record
     * qualifies, no adapter is set and the visible list stays empty.
     */
    private void initPickStarList(String id, List<SelfPendingBean.DataBean.RecordBean> lists, int i) {
        SelfPendingBean.DataBean.RecordBean recordBean;
        // The null check comes first so that equals is never called on a missing entry.
        if (pickCache.getAsString(id) != null) {
            if (pickCache.getAsString(id).equals("true")) {
                recordBean = selfPendingBean.getData().getRecord().get(i);
                lists.add(recordBean);
            }
        }
        listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));

    }

    /**
     * Same steps as initPickStarList, using cancelCache for cancel, hang and close orders.
     */
    private void initCancelStarList(String id, List<SelfPendingBean.DataBean.RecordBean> lists, int i) {
        SelfPendingBean.DataBean.RecordBean recordBean;
        if (cancelCache.getAsString(id) != null) {
            if (cancelCache.getAsString(id).equals("true")) {
                recordBean = selfPendingBean.getData().getRecord().get(i);
                lists.add(recordBean);
            }
        }
            listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));

    }
    /**
     * Same steps as initPickStarList, using completeCache for finished normal orders.
     */
    private void initStarCompleteList(String id, List<SelfPendingBean.DataBean.RecordBean> lists, int i) {
        SelfPendingBean.DataBean.RecordBean recordBean;
        if (completeCache.getAsString(id) != null) {
            if (completeCache.getAsString(id).equals("true")) {
                recordBean = selfPendingBean.getData().getRecord().get(i);
                lists.add(recordBean);
            }
        }
        listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));

    }
    /**
     * Same steps as initPickStarList, using parkCache for park_appoint normal orders.
     */
    private void initParkStarList(String id, List<SelfPendingBean.DataBean.RecordBean> lists, int i) {
        SelfPendingBean.DataBean.RecordBean recordBean;
        if (parkCache.getAsString(id) != null) {
            if (parkCache.getAsString(id).equals("true")) {
                recordBean = selfPendingBean.getData().getRecord().get(i);
                lists.add(recordBean);
            }
        }
        listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));

    }

    /**
     * Passing true shows the list and hides the no-order text; passing false does the opposite.
     */
    private void visibleNoList(boolean isHave) {
        if (isHave) {
            tv_no_order.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            tv_no_order.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the group. Each of the four tabs sets its status and reloads;
        // any other id does nothing.
        int radioButtonId = radio_group.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.radioButton1:
                selectRadioStatus = "park";    //待停车
                sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);
                break;
            case R.id.radioButton2:
                selectRadioStatus = "pick";    //待取车
                sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);
                break;
            case R.id.radioButton3:
                selectRadioStatus = "completed"; //已完成
                sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);
                break;
            case R.id.radioButton4:
                selectRadioStatus = "cancel";   //已取消
                sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);
                break;
        }
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        // A null response, or one without data, is ignored and the current list stays as it is.
        if (jsonObject != null) {
            switch (passId) {
                case SelfAllOrderModel.SEND_HANDLER_ID:
                    // The new bean replaces the field before initListView runs, so the star
                    // helpers index into this response and not an older one.
                    selfPendingBean = new SelfPendingBean();
                    selfPendingBean.parse(jsonObject);
                    // Fresh data is rendered under the star box as it stands.
                    if (selfPendingBean.getData() != null) {
                        initListView(selfPendingBean, cb_star.isChecked());
                    }
                    break;

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelfPendingBean.DataBean.RecordBean bean = (SelfPendingBean.DataBean.RecordBean) parent.getItemAtPosition(position);
        // Closed orders (state hang, cancel or close, or status finish) open FinshOrderActivity;
        // all others open SelfOrderInfoActivity. Both screens receive the current filter so they
        // can send it back.
        if (bean.getOrder_state().equals("hang") || bean.getOrder_state().equals("cancel") || bean.getOrder_state().equals("close") || bean.getOrder_status().equals("finish")) {
            Intent intent = new Intent(this, FinshOrderActivity.class);
            intent.putExtra("orderID", bean.getId());
            intent.putExtra("selectServcieType", selectServcieType);  //传递搜索服务条件
            intent.putExtra("selectRadioStatus", selectRadioStatus);    //当前选中的按钮状态
            startActivityForResult(intent, BACK_SELF_ORDER_INFO);
        } else {
            Intent intent1 = new Intent(this, SelfOrderInfoActivity.class);
            intent1.putExtra("orderID", bean.getId());
            intent1.putExtra("selectServcieType", selectServcieType);  //传递搜索服务条件
            intent1.putExtra("selectRadioStatus", selectRadioStatus);    //当前选中的按钮状态
            startActivityForResult(intent1, BACK_SELF_ORDER_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BACK_SELF_ORDER_INFO:
                // With no returned intent nothing reloads. Otherwise both filter fields are
                // replaced by the returned extras before the reload is posted.
                if (data != null) {
                    selectServcieType = data.getStringExtra("selectServcieType");
                    selectRadioStatus = data.getStringExtra("selectRadioStatus");
                    sendMessage(SelfAllOrderModel.SEND_HANDLER_ID); //刷新列表
                }
                break;

        }
    }
    @Override
    public void backData(boolean isChecked, SelfPendingBean.DataBean.RecordBean bean) {

        // Marks or unmarks the row's id in the cache for its category. The branch order differs
        // from initListView, but the categories are disjoint, so each record maps to the same
        // cache in both places.
        if (isChecked) {
            if (bean.getOrder_status().equals("park_appoint") && bean.getOrder_state().equals("normal")) {
                parkCache.put(bean.getId(), "true");
            } else if ((bean.getOrder_status().equals("payment_sure") || bean.getOrder_status().equals("pick_sure") || bean.getOrder_status().equals("pick_appoint")) && bean.getOrder_state().equals("normal")) {
                pickCache.put(bean.getId(), "true");
            }  else if (bean.getOrder_status().equals("finish") && (bean.getOrder_state().equals("normal"))) {
                completeCache.put(bean.getId(), "true");
            }else if (bean.getOrder_state().equals("cancel")||bean.getOrder_state().equals("hang")||bean.getOrder_state().equals("close")) {
                    cancelCache.put(bean.getId(), "true");
            }

        } else {
            // Unchecking removes the id, so the record drops out of the next starred view.
            if (bean.getOrder_status().equals("park_appoint") && bean.getOrder_state().equals("normal")) {
                parkCache.remove(bean.getId());
            } else if ((bean.getOrder_status().equals("payment_sure") || bean.getOrder_status().equals("pick_sure") || bean.getOrder_status().equals("pick_appoint")) && bean.getOrder_state().equals("normal")) {
                pickCache.remove(bean.getId());
            } else if (bean.getOrder_status().equals("finish") && (bean.getOrder_state().equals("normal"))) {
                completeCache.remove(bean.getId());
            }else if (bean.getOrder_state().equals("cancel")||bean.getOrder_state().equals("hang")||bean.getOrder_state().equals("close")) {
                cancelCache.remove(bean.getId());
            }
        }
    }
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.i("tag",position+" ");
            // Uses the position as an index into keyType, so keyType must be at least as long as
            // the valueType labels shown in the spinner.
            selectServcieType = keyType[position];
            sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Checking the star box filters the last loaded response locally with no request. Unchecking
     * it, or checking it before a response with data has arrived, reloads from the server.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_star:
                // The parsed data is required because initListView reads it directly. After an
                // uncheck, the reload's reply passes through requestSuccess with the box off, so
                // all records are shown.
                if (isChecked && selfPendingBean != null && selfPendingBean.getData() != null) {
                    // 收藏
                    initListView(selfPendingBean, true);

                } else {
                    // 取消收藏
                    sendMessage(SelfAllOrderModel.SEND_HANDLER_ID);
                }
                break;

            default:

                break;
        }

    }
}
