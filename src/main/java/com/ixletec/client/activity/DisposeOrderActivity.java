/*
 * Shows task orders for the child account in a pull-to-refresh list, with two radio tabs, a
 * title-bar spinner and a phone-number search. The "state" extra picks one of two modes:
 * reservation mode (pending, park and pick lists) or all-orders mode (in-progress and completed
 * lists). Tab changes, spinner selections, pull refreshes and returns from detail screens all go
 * through initGetMessageForTask, which posts a message to mHandler. The handler records the last
 * key and service type, then calls sendTaskList, which builds a "task?status=" query. A successful
 * response updates the tab labels with counts and refills the list. Tapping a row opens
 * ParkingActivity or PickActivity, depending on the row's service status.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.adapter.OrderListAdapter;
import com.ixletec.client.bean.TaskBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理订单页面
 */
public class DisposeOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * These are the message codes for mHandler and also the keys stored in list_item_key. In
     * handleMessage, 1 to 5 map to the status strings pending, doing, park, pick and completed.
     * Code 6 is a search, which keeps the previously stored key.
     */
    private final int GET_PENDING = 1;//未处理订单
    private final int GET_DOING = 2;//处理中订单
    private final int GET_PARK = 3;//预约泊车订单
    private final int GET_PICK = 4;//预约取车订单
    private final int GET_COMPLETE = 5;//已完成订单
    private final int GET_SEARCH_MESSAGE = 6;//搜索对应订单
    /**
     * 存储上次list_item_key的值
     */
    private int list_item_key;
    /**
     * 存储上次list_item_key_type的值
     */
    private int list_item_key_type;

    /**
     * sendTaskList shows either this container or dispose_view_null, never both. An empty list
     * result hides this one.
     */
    private LinearLayout dispose_list_view;//listView父View

    private RelativeLayout dispose_view_null;//没有任务view

    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;

    private ListView listView;

    /**
     * This list backs the adapter. initListView replaces its contents on each load, and
     * onItemClick reads it at the adapter position minus one.
     */
    private List<TaskBean.DataBean.RecordBean> lists = new ArrayList<>();

    /**
     * Set from the spinner position, 0 to 2. Tab changes reuse it, so switching tabs keeps the
     * spinner's service type.
     */
    private int service_type;//服务类型
    /**
     * Stays 0 until a tab is chosen. onItemSelected then falls back to the pending or in-progress
     * list.
     */
    private int checkedTab;//当前选中的单选按钮
    private int pickNum;//取车数量
    /**
     * These are the numbers shown in the tab labels. In all-orders mode parkNum holds the
     * in-progress count and pickNum the completed count.
     */
    private int parkNum;//停车数量

    //从前一个页面传过来，判断显示预约订单还是所有订单
    //true:预约订单，未处理订单，预约停车、预约取车订单
    //false:所有订单列表下的，进行中，已完成订单
    private boolean statePager;

    //更新订单参数
    private String list_item_name;

    private PullToRefreshListView mPullToRefreshListView;//下拉刷新控件
    /**
     * 搜索电话号码控件
     */
    private EditText search_1;
    private Button btn_seach_1;
    private ImageView btn_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispose_order, R.layout.title_back_progress);
        // initUI must run first, because initTitleAll uses radioButton1, which initUI looks up.
        initUI();
        // Defaults to true, so an intent without the extra opens reservation mode.
        statePager = getIntent().getBooleanExtra("state", true);
        initTitle(statePager);

        // The count buffers start empty, so the first initDrawUI reads the count of the first
        // response.
        lastPark.clear();
        lastPick.clear();
    }

    /**
     * 根据key获取数据
     */
    private void initGetMessageForTask(int key, int type) {
        // The key selects the list and type is carried as service_type. Any other key, such as the
        // initial list_item_key of 0, falls back to the in-progress list without a loading dialog.
        Log.d("task",key+"  "+type);
        switch (key) {
            case GET_PENDING:
                //发送获取预约订单Message-未处理订单
                Message msg1 = Message.obtain();
                msg1.what = GET_PENDING;
                msg1.getData().putInt("service_type", type);
                // Posting instead of calling sendTaskList directly lets mHandler store the key and
                // type before each request. In the default case, key 0 is stored as GET_DOING,
                // which is 2.
                mHandler.sendMessageDelayed(msg1, 0);
                loadingDialog();
                break;
            case GET_DOING:
                //发送获取预约订单Message-处理中订单
                Message msg2 = Message.obtain();
                msg2.what = GET_DOING;
                msg2.getData().putInt("service_type", type);
                mHandler.sendMessageDelayed(msg2, 0);
                loadingDialog();
                break;
            case GET_PARK:
                //发送获取预约订单Message-预约停车订单
                Message msg3 = Message.obtain();
                msg3.what = GET_PARK;
                msg3.getData().putInt("service_type", type);
                mHandler.sendMessageDelayed(msg3, 0);
                loadingDialog();
                break;
            case GET_PICK:
                //发送获取预约订单Message-预约取车订单
                Message msg4 = Message.obtain();
                msg4.what = GET_PICK;
                msg4.getData().putInt("service_type", type);
                mHandler.sendMessageDelayed(msg4, 0);
                loadingDialog();
                break;
            case GET_COMPLETE:
                //发送获取预约订单Message-已完成订单
                Message msg5 = Message.obtain();
                msg5.what = GET_COMPLETE;
                msg5.getData().putInt("service_type", type);
                mHandler.sendMessageDelayed(msg5, 0);
                loadingDialog();
                break;
            default:
                //默认发送获取进行中
                Message msg6 = Message.obtain();
                msg6.what = GET_DOING;
                msg6.getData().putInt("service_type", type);
                mHandler.sendMessageDelayed(msg6, 0);
                break;
        }
    }

    /**
     * 标题
     */
    private void initTitle(boolean state) {
        // Only the spinner array differs between the two modes. The tab labels in reservation mode
        // are set later by initDrawUI.
        if (state) {
            initTitleDispose();
        } else {
            initTitleAll();
        }
    }

    private void initTitleDispose() {
        new TitleBar(this)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back();
                    }
                })
                .setSpinner(this,
                        getResources().getStringArray(R.array.spinner_disponse_order_list),
                        this);//设置标题栏下拉菜单
    }

    private void initTitleAll() {
        // The group listener is already registered in initUI, so this fires onCheckedChanged at
        // once. It requests in-progress orders with service type 0 and sets checkedTab to 1.
        radioButton1.setChecked(true);
        radioButton1.setText("进行中");
        radioButton2.setText("已完成");
        new TitleBar(this)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back();
                    }
                })
                .setSpinner(this,
                        getResources().getStringArray(R.array.spinner_all_order_list),
                        this);//设置标题栏下拉菜单
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        dispose_list_view = (LinearLayout) findViewById(R.id.dispose_list_view);
        dispose_view_null = (RelativeLayout) findViewById(R.id.dispose_view_null);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group_dispose_order);
        radioGroup.setOnCheckedChangeListener(this);
        radioButton1 = (RadioButton) radioGroup.findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) radioGroup.findViewById(R.id.radioButton2);

        search_1 = (EditText) findViewById(R.id.search_1);
        btn_seach_1 = (Button) findViewById(R.id.btn_seach_1);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);

        try {
            mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_bespoke);
            // The adapter and item-click listener attach to the inner ListView, not to the
            // pull-to-refresh wrapper.
            listView = mPullToRefreshListView.getRefreshableView();
            // PULL_FROM_START allows only pull-down refresh. Scrolling stays enabled while the
            // refresh runs.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
            listView.setOnItemClickListener(this);
        } catch (NullPointerException e) {
            makeShortText(this, "网络连接出错,请重试");
        }

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The background step only sleeps for 1.5 seconds. onPostExecute then runs on the
                // main thread, reissues the last request and closes the indicator. The new data
                // arrives later, through the request callback.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // This reloads the list recorded by mHandler. Before any load the key is
                        // 0, which falls back to in-progress orders.
                        initGetMessageForTask(list_item_key, list_item_key_type);
                        //刷新之后显示加载完成
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }.execute();
            }
        });

        /**
         * 搜索功能
         */
        btn_seach_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送搜索订单Message
                loadingDialog("搜索中...");
                Message msg = Message.obtain();
                msg.what = GET_SEARCH_MESSAGE;
                // The search reuses the status string and service type of the list last loaded, so
                // it narrows that same list by phone number.
                msg.getData().putString("list_item_name", list_item_name);
                msg.getData().putInt("list_item_key_type", list_item_key_type);
                // The raw text is sent here; sendTaskList encodes it into the query.
                msg.getData().putString("client_phone", search_1.getText().toString());
                mHandler.sendMessageDelayed(msg, 0);
            }
        });
        /**
         * 清除搜索框内容
         */
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the text field is cleared. The list keeps its last search result until the
                // next load.
                search_1.setText("");
            }
        });
    }

    /**
     * 获取未完成列表数量临时变量
     */
    private List<Integer> lastPark = new ArrayList<>();
    /**
     * These buffers hold tab counts between responses. In reservation mode both grow on every
     * response. In all-orders mode only the checked tab's buffer grows.
     */
    private List<Integer> lastPick = new ArrayList<>();

    /**
     * 绘制UI
     */
    private void initDrawUI(TaskBean bean) {
        if (statePager) {
            int count = bean.getData().getRow_count();
            int park = bean.getData().getPark_amount();
            // Park and pick counts come from one response. For example, a row_count of 10 with
            // park_amount 4 gives park 4 and pick 6, and the labels read 预约停车(4) and 预约取车(6).
            int pick = count - park;
            parkNum = park;
            pickNum = pick;

            lastPark.add(parkNum);//预约停车订单数量集合
            lastPick.add(pickNum);//预约取车订单数量集合

            //预约订单
            String name1;
            String name2;
            // The checked tab shows the count from this response. The other tab shows the latest
            // count buffered since its buffer was cleared, and that buffer is then emptied.
            if (radioButton1.isChecked()) {
                //List清空
                pickNum = lastPick.get(lastPick.size() - 1);
                lastPick.clear();
            }
            if (radioButton2.isChecked()) {
                parkNum = lastPark.get(lastPark.size() - 1);
                lastPark.clear();
            }
            name1 = "预约停车" + "(" + String.valueOf(parkNum) + ")";
            name2 = "预约取车" + "(" + String.valueOf(pickNum) + ")";
            radioButton1.setText(name1);
            radioButton2.setText(name2);
        } else {
            // Here row_count counts only the status that was loaded, so one response updates only
            // the checked tab's number.
            int number = bean.getData().getRow_count();

            //所有订单
            String name1;
            String name2;
            // Only the checked tab's buffer grows and the other one is cleared. The checked label
            // shows the latest count, and the unchecked label keeps its previous number.
            if (radioButton1.isChecked()) {
                // For example, with tab 1 checked and row_count 7, lastPark ends in 7 and the
                // label reads 进行中(7). 已完成 keeps whatever pickNum held before.
                lastPark.add(number);
                parkNum = lastPark.get(lastPark.size() - 1);
                lastPick.clear();
            } else {
                lastPark.clear();
            }
            if (radioButton2.isChecked()) {
                lastPick.add(number);
                pickNum = lastPick.get(lastPick.size() - 1);
                lastPark.clear();
            } else {
                lastPick.clear();
            }
            name1 = "进行中" + "(" + String.valueOf(parkNum) + ")";
            name2 = "已完成" + "(" + String.valueOf(pickNum) + ")";
            radioButton1.setText(name1);
            radioButton2.setText(name2);
        }

        //初始化listView
        initListView(bean);
    }

    /**
     * 填充listView数据
     */
    private void initListView(TaskBean bean) {
        // The field list is cleared and refilled, then a new adapter is built over it. A stale
        // adapter therefore never sees partial data.
        lists.clear();
        // getRecord must not be null here; both callers check its size before drawing.
        for (int i = 0; i < bean.getData().getRecord().size(); i++) {
            lists.add(bean.getData().getRecord().get(i));
        }
        listView.setAdapter(new OrderListAdapter(this, lists));
    }

    /**
     * 发送请求，通过子账号token请求数据
     */
    private void sendTaskList(String status, int service_type) {
        //url拼接
        String url = status + "&service_type=" + service_type;
        sendJsonMessageForGet("task?status=" + url, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject object) {
                TaskBean bean = new TaskBean();
                bean.parse(object);
                //0：没有错误
                if (bean.getError() == 0) {
                    // An empty result only swaps in the empty view. initDrawUI is skipped, so the
                    // tab labels keep their previous counts.
                    if (bean.getData().getRecord().size() != 0) {

                        dispose_list_view.setVisibility(View.VISIBLE);
                        dispose_view_null.setVisibility(View.GONE);

                        //正常绘制
                        initDrawUI(bean);
                    } else {
                        dispose_list_view.setVisibility(View.GONE);
                        dispose_view_null.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }

    /**
     * 搜索用户手机号码对应的订单
     */
    private void sendTaskList(String status, int service_type, String client_phone) {
        //url拼接，输入的手机号需编码
        String url = status + "&service_type=" + service_type + "&client_phone=" + Uri.encode(client_phone);
        sendJsonMessageForGet("task?status=" + url, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject object) {
                TaskBean bean = new TaskBean();
                bean.parse(object);
                //0：没有错误
                if (bean.getError() == 0) {
                    // Unlike the plain list load, a search checks for missing data. An empty match
                    // shows a message and leaves the current list on screen.
                    if(bean.getData()!=null){
                        //正常绘制
                        if (bean.getData().getRecord().size() > 0) {
                            dispose_list_view.setVisibility(View.VISIBLE);
                            dispose_view_null.setVisibility(View.GONE);
                            // The matched rows go through the same drawing path, so the tab counts
                            // take this search's row_count.
                            initDrawUI(bean);
                        } else {
                            makeShortText(DisposeOrderActivity.this, "搜索不到数据，请输入正确手机号");
                        }
                    }else {
                        makeShortText(DisposeOrderActivity.this, "没有数据");
                    }
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // checkedTab records the chosen tab (1 or 2) so spinner changes can reuse it. The
        // request takes the service type currently selected in the spinner.
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        // In reservation mode, tab 1 loads park orders and tab 2 loads pick orders. In all-orders
        // mode, tab 1 loads in-progress orders and tab 2 loads completed orders.
        if (statePager) {//预约订单
            switch (radioButtonId) {
                case R.id.radioButton1:
                    checkedTab = 1;
                    initGetMessageForTask(GET_PARK, service_type);
                    break;
                case R.id.radioButton2:
                    checkedTab = 2;
                    initGetMessageForTask(GET_PICK, service_type);
                    break;
            }
        } else {//所有订单
            switch (radioButtonId) {
                case R.id.radioButton1:
                    checkedTab = 1;
                    initGetMessageForTask(GET_DOING, service_type);
                    break;
                case R.id.radioButton2:
                    checkedTab = 2;
                    initGetMessageForTask(GET_COMPLETE, service_type);
                    break;
            }
        }

    }

    //ViewPager监听
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 标题下拉点击事件监听
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i becomes service_type 0 to 2. Position 0 always loads pending or in-progress
        // orders. At 1 or 2, checkedTab is 0 until a tab has been chosen, so those positions
        // fall back the same way.
        if (statePager) {//预约订单
            switch (i) {
                case 0:
                    service_type = 0;
                    // Position 0 ignores checkedTab. The list switches to pending orders while the
                    // tab selection stays unchanged.
                    initGetMessageForTask(GET_PENDING, service_type);
                    break;
                case 1:
                    service_type = 1;
                    if (checkedTab == 1) {
                        initGetMessageForTask(GET_PARK, service_type);
                    } else if (checkedTab == 2) {
                        initGetMessageForTask(GET_PICK, service_type);
                    } else {
                        initGetMessageForTask(GET_PENDING, service_type);
                    }
                    break;
                case 2:
                    service_type = 2;
                    if (checkedTab == 1) {
                        initGetMessageForTask(GET_PARK, service_type);
                    } else if (checkedTab == 2) {
                        initGetMessageForTask(GET_PICK, service_type);
                    } else {
                        initGetMessageForTask(GET_PENDING, service_type);
                    }
                    break;
            }
        } else {//所有订单
            switch (i) {
                case 0:
                    service_type = 0;
                    initGetMessageForTask(GET_DOING, service_type);
                    break;
                case 1:
                    service_type = 1;
                    // Here both tab 1 and the fallback load in-progress orders, so only checkedTab
                    // 2 loads completed orders.
                    if (checkedTab == 1) {
                        initGetMessageForTask(GET_DOING, service_type);
                    } else if (checkedTab == 2) {
                        initGetMessageForTask(GET_COMPLETE, service_type);
                    } else {
                        initGetMessageForTask(GET_DOING, service_type);
                    }
                    break;
                case 2:
                    service_type = 2;
                    if (checkedTab == 1) {
                        initGetMessageForTask(GET_DOING, service_type);
                    } else if (checkedTab == 2) {
                        initGetMessageForTask(GET_COMPLETE, service_type);
                    } else {
                        initGetMessageForTask(GET_DOING, service_type);
                    }
                    break;
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            lists.get(i - 1);
            // Position i maps to lists at i - 1. Position 0, or a position past the end, throws
            // IndexOutOfBoundsException, which the catch below turns into a message.
            TaskBean.DataBean.RecordBean recordBean = lists.get(i - 1);
            // A status below 5 opens ParkingActivity with request code 1; any other status opens
            // PickActivity with code 2. Both screens get the record and the current key and type,
            // so they can return those for a reload.
            if (recordBean.getService_status() < 5) {
                //跳转到详情界面
                Intent intent = new Intent(DisposeOrderActivity.this, ParkingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("recordBean", recordBean);
                bundle.putSerializable("task", lists.get(i - 1));
                bundle.putInt("list_item_key", list_item_key);
                bundle.putInt("list_item_key_type", list_item_key_type);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
            } else {
                //跳转到详情界面
                Intent intent = new Intent(DisposeOrderActivity.this, PickActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("recordBean", recordBean);
                bundle.putSerializable("task", lists.get(i - 1));
                bundle.putInt("list_item_key", list_item_key);
                bundle.putInt("list_item_key_type", list_item_key_type);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 2);
            }

        } catch (IndexOutOfBoundsException e) {
            makeShortText(this, "数据出错,请刷新重试");
        }

    }

    /**
     * 处理数据Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //拿到bundle数据
            int service_type = msg.getData().getInt("service_type");
            // A search keeps the key, type and list_item_name of the list it searched, so a
            // refresh or a return from a detail screen reloads that list.
            if (msg.what != GET_SEARCH_MESSAGE) {
                // A search is not stored as the current list, so a later refresh reloads the list
                // that was searched, not the search itself.
                list_item_key = msg.what;
                list_item_key_type = service_type;
            }
            switch (msg.what) {
                case GET_PENDING:
                    sendTaskList(pending, service_type);
                    // The status string is kept so the search button can query the same status.
                    list_item_name = pending;
                    break;
                case GET_DOING:
                    sendTaskList(doing, service_type);
                    list_item_name = doing;
                    break;
                case GET_PARK:
                    sendTaskList(parkIng, service_type);
                    list_item_name = parkIng;
                    break;
                case GET_PICK:
                    sendTaskList(pickIng, service_type);
                    list_item_name = pickIng;
                    break;
                case GET_COMPLETE:
                    sendTaskList(completed, service_type);
                    list_item_name = completed;
                    break;
                case GET_SEARCH_MESSAGE:
                    //搜索用户
                    String listItemName = msg.getData().getString("list_item_name");
                    int listItemKeyType = msg.getData().getInt("list_item_key_type");
                    String client_phone = msg.getData().getString("client_phone");
                    // A search takes its status and type from the message, not from the fields,
                    // and goes through the overload that adds client_phone.
                    sendTaskList(listItemName, listItemKeyType, client_phone);
                    break;
            }
        }
    };

    /**
     * These strings are the status values placed in the "task?status=" query.
     */
    final String pending = "pending";
    final String parkIng = "park";
    final String pickIng = "pick";
    final String doing = "doing";
    final String completed = "completed";

    /**
     * 页面跳转回来，数据刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so both detail screens trigger the same reload. A result
        // other than RESULT_OK leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // If either extra is missing, its default is 1. A missing key reloads pending
                // orders, and a missing type sends service type 1.
                int list_item_key_back = data.getIntExtra("list_item_key", 1);
                int list_item_key_type_back = data.getIntExtra("list_item_key_type", 1);
                initGetMessageForTask(list_item_key_back, list_item_key_type_back);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back button and the title-bar back arrow both go through back(), which reports
        // RESULT_OK with an empty intent.
        back();
    }

    private void back() {
        Intent in = new Intent();
        setResult(RESULT_OK, in);

        finish();
    }
}
