/*
 * Shows pending self-service orders for the child token and reloads them whenever a filter
 * changes. The spinner, the radio group, the level rows, the star box and a result from
 * SelfOrderInfoActivity each update the shared fields selectRadioStatus, selectServcieType or
 * level, then post SEND_HANDLER_ID so the handler asks SelfPendingModel for the list. The reply
 * comes back through requestSuccess, is parsed into selfPendingBean and drawn by initListView,
 * which also keeps the park and pick counts on the radio labels. Stars set in the adapter reach
 * backData, which records them by order id in parkCache or pickCache; a checked star box then
 * shows only starred orders.
 */
package com.ixletec.client.activity;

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
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.utils.CacheUtils;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the user's pending self-service orders, filtered by radio status, by service type from the
 * title spinner, by customer level and by the star checkbox. Every reload goes through mHandler
 * with what SEND_HANDLER_ID.
 */
public class SelfPendingActivity extends BaseActivity implements AdapterView.OnItemClickListener, ModelHandler, RadioGroup.OnCheckedChangeListener, SelfPendingAdapter.BackBoxListener ,CompoundButton.OnCheckedChangeListener{
    /**
     * Request code for SelfOrderInfoActivity; onActivityResult acts only on this code.
     */
    private final int BACK_SELF_ORDER_INFO = 10;
    private SelfPendingModel selfPendingModel;
    private SelfPendingBean selfPendingBean;
    private ListView listView;
    /**
     * Service type key sent to the server. onCreate starts it empty, then the spinner sets it from
     * keyType, or the detail screen's result restores it.
     */
    private String selectServcieType = "";
    /**
     * Status filter. onCreate starts it at "pending", the radio group turns it into "urgent_park"
     * or "urgent_pick", and a detail screen result may restore it.
     */
    private String selectRadioStatus = "";
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioGroup radio_group;
    private LinearLayout onclick_normal;
    private LinearLayout onclick_diamond;
    private TextView search_1;
	private TextView tv_no_order;								//dataList中没有数据的时候，展示这个
	private CheckBox cb_star;
	/**
	 * keyType and valueType are parallel arrays read from the cache. The spinner shows valueType
	 * while the selected position indexes keyType, so both need the same length and order.
	 */
	private String[] keyType;
	private String[] valueType;
    /**
     * Level filter sent with each reload: "0" after tapping onclick_normal and "3" after
     * onclick_diamond. The start value matches the normal row that initUI highlights first.
     */
    String level="0";
    /**
     * Each reload is queued on this handler, so the request reads the filter fields as they are
     * when the message runs, not when it was posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("选中的状态", "selectRadioStatus :" + selectRadioStatus + "  selectServcieType:" + selectServcieType);

            // Only SEND_HANDLER_ID is handled, and it reloads with the current filters. The same value
            // goes to the model as the request id, which requestSuccess matches.
            switch (msg.what) {
                case SelfPendingModel.SEND_HANDLER_ID:
                    selfPendingModel.sendTaskPendingList(msg.what, selectRadioStatus, selectServcieType, level, getChildToken(), SelfPendingActivity.this);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_pending, R.layout.title_back_progress);


		// Both cached lists have to be read before the title bar is built, because the spinner is
		// filled from valueType.
		ArrayList<String> serviceTypeKey = CacheUtils.readFileArray(this, "serviceTypeKey");
		ArrayList<String> serviceTypeValue = CacheUtils.readFileArray(this, "serviceTypeValue");
		keyType = serviceTypeKey.toArray(new String[serviceTypeKey.size()]);
		valueType = serviceTypeValue.toArray(new String[serviceTypeValue.size()]);

        new TitleBar(this).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }).setSpinner(this, valueType, itemSelectedListener);

        // Starting with "pending" makes the first drawn reply fill both counters and check
        // radioButton1, which then moves the list to urgent_park.
        selectRadioStatus = "pending";
        selectServcieType = "";
        initUI();
     	selfPendingModel = new SelfPendingModel(this);
     	// Search and clear call sendTaskPendingPhoneList directly instead of posting
     	// SEND_HANDLER_ID. They pass the text from search_1, or an empty string after clearing it.
     	findViewById(R.id.btn_seach_1).setOnClickListener(new View.OnClickListener() {

     		@Override
     		public void onClick(View v) {
     			selfPendingModel.sendTaskPendingPhoneList(selectRadioStatus, selectServcieType, search_1.getText().toString(), getChildToken(), SelfPendingActivity.this);
     			// Hides the soft keyboard opened for search_1 once the query has gone out.
     			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
     	        imm.hideSoftInputFromWindow(search_1.getWindowToken(),0); 
     		}
     	});
     	
     	findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
     		
     		@Override
     		public void onClick(View v) {
     			search_1.setText("");
     			selfPendingModel.sendTaskPendingPhoneList(selectRadioStatus, selectServcieType, "", getChildToken(), SelfPendingActivity.this);
     			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
     	        imm.hideSoftInputFromWindow(search_1.getWindowToken(),0); 
     		}
     	});
    }

    /**
     * 发送消息
     *
     * @param sendID
     */
    private void sendMessage(int sendID) {
        // Message.obtain reuses a pooled message; only what is set, since the handler reads
        // nothing else.
        Message msg = Message.obtain();
        msg.what = sendID;
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化View
     */
    private void initUI() {
        listView = (ListView) this.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(this);

        onclick_normal = (LinearLayout) findViewById(R.id.onclick_normal);
        onclick_diamond = (LinearLayout) findViewById(R.id.onclick_diamond);
        tv_no_order = (TextView) findViewById(R.id.tv_no_order);
        search_1 = (TextView) findViewById(R.id.search_1);
		cb_star= (CheckBox) findViewById(R.id.cb_star);
		cb_star.setOnCheckedChangeListener(this);
        
        final ImageView iv_normal = (ImageView) findViewById(R.id.iv_normal);
        final ImageView iv_diamond = (ImageView) findViewById(R.id.iv_diamond);
         // Matches level's start value of "0": the normal row starts highlighted.
         iv_normal.setImageResource(R.drawable.img_vip_check11);
        
        
        onclick_normal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // The two rows act as a pair. Each click highlights its own icon, clears the
                    // other, sets level and reloads.
                    iv_normal.setImageResource(R.drawable.img_vip_check11);
                    iv_diamond.setImageResource(R.drawable.img_vip_check3);
                    level="0";
                    sendMessage(SelfPendingModel.SEND_HANDLER_ID);
            }
        });
        onclick_diamond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_normal.setImageResource(R.drawable.img_vip_check1);
                iv_diamond.setImageResource(R.drawable.img_vip_check33);
                level="3";
                sendMessage(SelfPendingModel.SEND_HANDLER_ID);
            }
        });
    }


    /**
     * Draws one parsed reply. It first updates the counters and labels. Then the star flag chooses
     * between listing every record and listing only records starred in parkCache or pickCache.
     */
    private void initListView(SelfPendingBean selfPendingBean,boolean checked) {

        int count = selfPendingBean.getData().getRecord_count();
        int parkCount = selfPendingBean.getData().getPark_amount();
        // Pick orders are whatever the total leaves after parking. For example, record_count 12
        // with park_amount 5 gives 7.
        int pickCount = count - parkCount;



        // counts outlives each response. A "pending" reply sets both counters, while an urgent
        // reply updates only its own, so the other button keeps its last known number.
        if (selfPendingBean.getData().getStatus().equals("pending")) {
            counts.put("park", parkCount);
            counts.put("pick",  pickCount);
        }


        if (selfPendingBean.getData().getStatus().equals("urgent_park")) {
            counts.put("park", parkCount);
        }


        if (selfPendingBean.getData().getStatus().equals("urgent_pick")) {
            counts.put("pick", pickCount);
        }

        // Labels show the stored counters, e.g. 预约停车(5) and 预约取车(7) for the numbers above.
        radioButton1.setText("预约停车(" + String.valueOf(counts.get("park")) + ")");
        radioButton2.setText("预约取车(" + String.valueOf(counts.get("pick")) + ")");


        if (selfPendingBean.getData().getStatus().equals("pending")) {

            // A pending reply only feeds the counters, and its records are not drawn. Checking
            // radioButton1 fires onCheckedChanged, which sets urgent_park and reloads. If
            // radioButton1 is already checked, the group does not fire again.
            radioButton1.setChecked(true);
        } else {
			if (!checked) {
				// The old adapter is dropped before the new list is built. A null record list
				// shows tv_no_order instead.
				listView.setAdapter(null);
		        List<SelfPendingBean.DataBean.RecordBean> lists = new ArrayList<>();
		        lists.clear();
		        if (selfPendingBean.getData().getRecord() != null) {
		            visibleNoList(true);
		            // Records are copied in reply order, so list positions match the reply.
		            for (int i = 0; i < selfPendingBean.getData().getRecord().size(); i++) {
		                SelfPendingBean.DataBean.RecordBean recordBean = selfPendingBean.getData().getRecord().get(i);
		                lists.add(recordBean);
		            }
		            listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));
		        } else {
		            visibleNoList(false);
		        }
			}else {
				listView.setAdapter(null);
				List<SelfPendingBean.DataBean.RecordBean> lists = new ArrayList<>();
		        lists.clear();
		        if (selfPendingBean.getData().getRecord() != null) {
		        	// Only park_appoint records are looked up in parkCache, and only pick_appoint,
		        	// payment_sure and pick_sure records in pickCache. Records with any other
		        	// status are left out of the starred list.
		        	visibleNoList(true);
		        	//获取用户保存的信息
		        	for (int i = 0; i < selfPendingBean.getData().getRecord().size(); i++) {
						if (selfPendingBean.getData().getRecord().get(i).getOrder_status().equals("park_appoint")) {
							initParkStarList(selfPendingBean.getData().getRecord().get(i).getId(),lists,i);
						}else if (selfPendingBean.getData().getRecord().get(i).getOrder_status().equals("pick_appoint")||selfPendingBean.getData().getRecord().get(i).getOrder_status().equals("payment_sure")||selfPendingBean.getData().getRecord().get(i).getOrder_status().equals("pick_sure")) {
							initPickStarList(selfPendingBean.getData().getRecord().get(i).getId(),lists,i);
						}
					}
		        }else {
					visibleNoList(false);
				}
			}
    }
    }
    
    /**
     * 事务的取车数据
     * @param lists
     */

    private void initPickStarList(String id, List<SelfPendingBean.DataBean.RecordBean> lists, int i) {
    	// Adds record i only when pickCache holds "true" for its id, as backData writes on
    	// starring. Record i is read from the selfPendingBean field, which requestSuccess sets to
    	// the reply being drawn. The adapter is rebuilt after each call, so after the loop it
    	// holds every starred record found.
    	if (pickCache.getAsString(id)!=null) {
			if (pickCache.getAsString(id).equals("true")) {
				 SelfPendingBean.DataBean.RecordBean recordBean = selfPendingBean.getData().getRecord().get(i);
	                lists.add(recordBean);
			}
		}
    	listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));
	}
     /**
     * 添加预约停车事务数据
     */
    private void initParkStarList(String id,List<SelfPendingBean.DataBean.RecordBean> lists ,int i) {
    	// Same as initPickStarList, but checks parkCache, where backData stores starred
    	// park_appoint orders.
    	if (parkCache.getAsString(id)!=null) {
			if (parkCache.getAsString(id).equals("true")) {
				 SelfPendingBean.DataBean.RecordBean recordBean = selfPendingBean.getData().getRecord().get(i);
	                lists.add(recordBean);
			}
		} 
    	listView.setAdapter(new SelfPendingAdapter(this, lists, selfPendingBean.getData().getServiceTypeOption(), selfPendingBean.getData().getSourceOption(), this));
	}

    
    /**
     * 获取状态，判断是否有数据，有，去掉count，无 显示count
     *
     * @param isHave
     */
    private void visibleNoList(boolean isHave) {
        // true shows the list and hides tv_no_order, false does the reverse, so exactly one of the
        // two is visible.
        if (isHave) {
            tv_no_order.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            tv_no_order.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The result carries an empty intent. RESULT_OK is set for both the title back arrow and
        // the system back key.
        Intent in = new Intent();
        setResult(RESULT_OK, in);
        finish();
    }

    /**
     * 点击事务
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the adapter, so the cast matches the RecordBean lists built in
        // initListView.
        SelfPendingBean.DataBean.RecordBean bean = (SelfPendingBean.DataBean.RecordBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(SelfPendingActivity.this, SelfOrderInfoActivity.class);
        // The current filters travel with the order id so the detail screen can hand them back in
        // its result.
        intent.putExtra("orderID", bean.getId());
        intent.putExtra("selectServcieType", selectServcieType);
        intent.putExtra("selectRadioStatus", selectRadioStatus);
        startActivityForResult(intent, BACK_SELF_ORDER_INFO);
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                case SelfPendingModel.SEND_HANDLER_ID:

                    // The field is replaced before drawing, so a later star toggle filters this
                    // latest reply without a new request. The reply is drawn under the star box
                    // as it stands.
                    selfPendingBean = new SelfPendingBean();
                    selfPendingBean.parse(jsonObject);
                    // A nonzero error leaves the list views unchanged.
                    if (selfPendingBean.getError() == 0) {
                        initListView(selfPendingBean,cb_star.isChecked());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 正常状态切换， RadioButton 切换 时调用此方法
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking radioButton1 selects the urgent_park list and radioButton2 the urgent_pick
        // list. Either one reloads with the other filters unchanged.
        int radioButtonId = radio_group.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.radioButton1:
                selectRadioStatus = "urgent_park";
                sendMessage(SelfPendingModel.SEND_HANDLER_ID);
                break;
            case R.id.radioButton2:
                selectRadioStatus = "urgent_pick";
                sendMessage(SelfPendingModel.SEND_HANDLER_ID);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BACK_SELF_ORDER_INFO:
                // With no result data, the filters and the list stay as they are.
                if (data != null) {
                    // Both filters are taken from the returned extras, and the list reloads with
                    // them and the current level.
                    selectServcieType = data.getStringExtra("selectServcieType");
                    selectRadioStatus = data.getStringExtra("selectRadioStatus");
                    sendMessage(SelfPendingModel.SEND_HANDLER_ID);
                }
                break;
        }
    }
    
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Log.i("tag", position+" ");
			// position indexes keyType, the key array parallel to the shown valueType. For
			// example, picking the third label sends keyType[2].
			selectServcieType = keyType[position];
			sendMessage(SelfPendingModel.SEND_HANDLER_ID);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	/**
	 * Holds only the keys "park" and "pick" and persists across replies.
	 */
	private Map<String, Integer> counts = new HashMap<>();
	
	@Override
	public void backData(boolean isChecked, SelfPendingBean.DataBean.RecordBean bean) {
		// Called from the adapter when a row's star changes. Starring stores "true" under the
		// order id and unstarring removes it: in parkCache for park_appoint, and in pickCache for
		// pick_appoint, payment_sure or pick_sure. Other statuses change neither store.
		if (isChecked) {
			if (bean.getOrder_status().equals("park_appoint")) {
                parkCache.put(bean.getId(), "true");
			}else if (bean.getOrder_status().equals("pick_appoint")||bean.getOrder_status().equals("payment_sure")||bean.getOrder_status().equals("pick_sure")) {
                pickCache.put(bean.getId(), "true");
			}
		}else {
			if(bean.getOrder_status().equals("park_appoint")){
                parkCache.remove(bean.getId());
			}else if (bean.getOrder_status().equals("pick_appoint")||bean.getOrder_status().equals("payment_sure")||bean.getOrder_status().equals("pick_sure")) {
                pickCache.remove(bean.getId());
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// cb_star is the only button initUI registers with this listener.
		switch (buttonView.getId()) {
		case R.id.cb_star:
			// Checking filters the already loaded reply locally. Unchecking, or checking before
			// a reply with data has arrived, asks the server for the list again.
			if (isChecked && selfPendingBean != null && selfPendingBean.getData() != null) {
				initListView(selfPendingBean,true);
	        	
			}else {
				sendMessage(SelfPendingModel.SEND_HANDLER_ID);
			}
			break;
		
		default:
			break;
		}
	}
}
