/*
 * Collects the contact's name, gender, phone and plate for an order received by intent, lets the
 * user tick one basic service and pick extra services, then submits everything as one request.
 * onCreate asks QuickOrderModel for the park's services, and requestSuccess stores the reply in
 * serviceBean and builds the basic-service list. That list's adapter reports ticks through
 * selectServiceback, while extras come back from MoreServiceActivity in onActivityResult. Both
 * paths write into the order's mapService, keyed by service id, which becomes the "service" JSON
 * object at submit time after the contact fields pass their checks.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.adapter.MoreServiceSelected2Adapter;
import com.ixletec.client.adapter.SelectService2Adapter;
import com.ixletec.client.bean.Order2Cache;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.bean.ServiceyType;
import com.ixletec.client.model.QuickOrderModel;
import com.ixletec.client.model.SerializableMap;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in contact details and service choices on the Order2Cache passed in as "order", loads the
 * park's service list and submits the order. Only PUT_SUBMIT and GET_SERVICE replies are handled.
 */
public class QuickOrderServiceActivity extends BaseActivity implements View.OnClickListener, ModelHandler,
		MoreServiceSelected2Adapter.BackListener {

	private EditText et_name;
	private TextView tv_phone, tv_license;
	private Button btn_submit;
	private RadioGroup rg_goup;
	private RadioButton man, lady;
	/**
	 * Holds the gender radio choice; it starts true in onCreate and is only read at submit, where
	 * it becomes "male" or "female".
	 */
	private boolean isMan;
	private QuickOrderModel orderModel;
	private Order2Cache order2Cache;
	private ServiceBean serviceBean;
	private LinearLayout ontouch_more;
	private ListView tv_list;
	/**
	 * Request code that ties onActivityResult to MoreServiceActivity; both launch points, in
	 * onClick and in initMoreListView, use it.
	 */
	private final int BACK_MORE_SERVICE_ACTIVITY = 1;
	/**
	 * Id of the currently ticked basic service, or null when none is ticked; it lets the code tell
	 * the basic entry in mapService apart from the extras.
	 */
	private String basicTypeID;

	private RelativeLayout rlLayout;

	private ListView lv_list_2;

	private LinearLayout llLyout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_order_service,
				R.layout.title_back_progress);
		new TitleBar(this).setTitle("现场下单").setLeftOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		orderModel = new QuickOrderModel(this);
		// initCache calls equals on each contact field of this object, so those fields must be
		// non-null.
		order2Cache = (Order2Cache) getIntent().getExtras().getSerializable(
				"order");
		// The reply arrives in requestSuccess as GET_SERVICE. serviceBean is assigned only there.
		orderModel.sendMessageService(order2Cache.getPark_id(),
				getChildToken(), this);
		isMan = true;
		// Because male is set before initCache runs, the male button always starts checked,
		// whatever gender the incoming order had.
		order2Cache.setContact_gender("male");
		initUI();
		initCache();
		// Starts with rlLayout shown and the extras list hidden; setvisible(true) swaps them once
		// extras are chosen.
		setvisible(false);


	}

	/**
	 * true shows llLyout and hides rlLayout, false does the reverse, so exactly one of the two is
	 * visible.
	 */
	private void setvisible(boolean b) {
		if(b){
			rlLayout.setVisibility(View.GONE);
			llLyout.setVisibility(View.VISIBLE);
		}else{
			rlLayout.setVisibility(View.VISIBLE);
			llLyout.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefills the form from the incoming order; a field equal to "" leaves that view's layout
	 * text in place.
	 */
	private void initCache() {
		if (!order2Cache.getContact_name().equals("")) {
			et_name.setText(order2Cache.getContact_name());
		}
		if (!order2Cache.getContact_phone().equals("")) {
			tv_phone.setText(order2Cache.getContact_phone());
		}
		if (!order2Cache.getCar_license_no().equals("")) {
			tv_license.setText(order2Cache.getCar_license_no());
		}
		if (!order2Cache.getContact_gender().equals("")) {
			if (order2Cache.getContact_gender().equals("male")) {
				man.setChecked(true);
			} else {
				lady.setChecked(true);
			}
		}

	}

	private void initUI() {
		et_name = (EditText) findViewById(R.id.et_name);
		rg_goup = (RadioGroup) findViewById(R.id.rg_goup);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_license = (TextView) findViewById(R.id.tv_license);
		man = (RadioButton) findViewById(R.id.man);
		lady = (RadioButton) findViewById(R.id.lady);
		tv_list = (ListView) findViewById(R.id.tv_list);

		rlLayout= (RelativeLayout) findViewById(R.id.rl_layout);
		llLyout= (LinearLayout) findViewById(R.id.ll_layout);
		
		ontouch_more = (LinearLayout) findViewById(R.id.ontouch_more);
		lv_list_2 = (ListView) findViewById(R.id.lv_list_2);
		ontouch_more.setOnClickListener(this);
		// Only isMan changes here; order2Cache's gender is written at submit.
		rg_goup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.man:
					isMan = true;
					break;
				case R.id.lady:
					isMan = false;
					break;
				}
			}
		});

		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			initBtnSubmit();
			break;
		case R.id.ontouch_more:
			// serviceBean is null until the service reply arrives; a tap before then
			// does nothing.
			if (serviceBean == null) {
				break;
			}
			if (serviceBean.getMultiList() != null) {
				Intent intent = new Intent(this, MoreServiceActivity.class);
				intent.putExtra("serviceBean", serviceBean);
				startActivityForResult(intent, BACK_MORE_SERVICE_ACTIVITY);
			} else {
				makeShortText(this, "没有配置服务项");
			}
			break;
		}
	}

	/**
	 * The form is copied into order2Cache before validation, so a rejected submit still leaves the
	 * typed values in the cached order.
	 */
	private void initBtnSubmit() {
		order2Cache.setContact_name(et_name.getText().toString());
		order2Cache.setContact_gender(isMan ? "male" : "female");
		order2Cache.setContact_phone(tv_phone.getText().toString());
		order2Cache.setCar_license_no(tv_license.getText().toString());
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("contact_name", order2Cache.getContact_name());
		maps.put("contact_gender", order2Cache.getContact_gender());
		maps.put("contact_phone", order2Cache.getContact_phone());
		maps.put("car_license_no", order2Cache.getCar_license_no());
		maps.put("park_id", order2Cache.getPark_id());
		maps.put("leave_terminal_id", order2Cache.getLeave_terminal_id());
		maps.put("back_terminal_id", order2Cache.getBack_terminal_id());
		// leave_flight_no is always sent empty, while back_flight_no carries whatever order2Cache
		// holds, which selectServiceback overwrites with the ticked basic service's description.
		maps.put("leave_flight_no", "");
		maps.put("back_flight_no", order2Cache.getBack_flight_no());
		maps.put("plan_park_time", order2Cache.getPlan_park_time());
		maps.put("plan_pick_time", order2Cache.getPlan_pick_time());
		maps.put("leave_passenger_number",
				order2Cache.getLeave_passenger_number());
		JSONObject jsonObject = new JSONObject();
		try {
			// Each mapService entry becomes one key of the service object, e.g. id "3" with remark
			// "wash" gives {"3":"wash"}; a JSONException ends the loop with the entries added so
			// far.
			for (Map.Entry<String, String> entry : order2Cache.getMapService()
					.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		maps.put("service", jsonObject);
		// Checks run in the order name, phone, plate; only the first failure is shown, and the
		// request goes out only when all three pass.
		if (order2Cache.getContact_name().equals("")) {
			makeShortText(QuickOrderServiceActivity.this, "请输入正确名字");
		} else if (order2Cache.getContact_phone().equals("")
				|| !isMobileNum(order2Cache.getContact_phone())) {
			makeShortText(QuickOrderServiceActivity.this, "请输入正确手机号");
		} else if (order2Cache.getCar_license_no().equals("")
				|| !isLicense(order2Cache.getCar_license_no())) {
			makeShortText(QuickOrderServiceActivity.this, "请输入正确车牌号");
		} else {
			orderModel.sendSubmitMessage(maps, getChildToken(), this);
		}
	}

	@Override
	public void requestSuccess(int passId, JSONObject jsonObject) {
		if (jsonObject != null) {
			// error 0 closes the QuickOrder2Activity instance and this screen, then opens the
			// result screen with value "0"; any other code is shown through task2Order.
			if (passId == QuickOrderModel.PUT_SUBMIT) {
				try {
					int error = jsonObject.getInt("error");
					String message = jsonObject.getString("message");
					if (error == 0) {
						QuickOrder2Activity.instance.finish();
						finish();
						Intent in = new Intent(this,
								QuickOrderResultActivity.class);
						in.putExtra("value", "0");
						startActivity(in);
					} else {
						makeShortText(this, task2Order.get(error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(passId == QuickOrderModel.GET_SERVICE){
				// serviceBean is replaced on every GET_SERVICE reply, even one with a non-zero
				// error, but the basic list is built only for error 0.
				serviceBean = new ServiceBean();
				serviceBean.parse(jsonObject);
				if(serviceBean.getError() == 0)
					initParkList(serviceBean);
			}
		}
	}
	
	/**
	 * Passes this activity as the adapter's BackListener, so ticks in the basic list reach
	 * selectServiceback; when there is no basic list, the adapter is cleared and a toast is shown.
	 */
	private void initParkList(ServiceBean serviceBean){
		if(serviceBean.getBasicList() != null){
			tv_list.setAdapter(new MoreServiceSelected2Adapter(this,serviceBean.getBasicList(),this));
			setListViewHeightBasedOnChildren(tv_list);
		}else{
			tv_list.setAdapter(null);
			makeShortText(this,"没有配置服务项");
		}
		
	}

	/**
	 * Only the basic service ticked before is taken out of mapService, so the last ticked basic
	 * service is kept beside the extras added from MoreServiceActivity. Unticking leaves only the
	 * extras. The description is also stored as back_flight_no.
	 */
	@Override
	public void selectServiceback(boolean isChecked, String typeID, String desc) {
		order2Cache.getMapService().remove(basicTypeID);
		// Example: ticking id 5 after id 2 removes 2 and stores 5 with its description; unticking
		// 5 then removes it and leaves basicTypeID null.
		basicTypeID = isChecked ? typeID : null;
		if(isChecked){
			order2Cache.setBack_flight_no(desc);
			order2Cache.getMapService().put(typeID, desc);
		}
		setListViewHeightBasedOnChildren(tv_list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == BACK_MORE_SERVICE_ACTIVITY){
			if(data != null){
				// When no data intent comes back, mapService and both lists stay as they were; the
				// result code is not checked.
				SerializableMap myMap = (SerializableMap) data.getSerializableExtra("maps");
				Map<String, ServiceyType> map = myMap.getMapServiceType();
				// The earlier extras leave mapService, so it holds the basic service and the extras
				// listed. A null map hides the extras list.
				order2Cache.getMapService().keySet().retainAll(Collections.singleton(basicTypeID));
				if(map!=null){
					setvisible(true);
					// Values are copied into a list, in the map's iteration order, for the
					// adapter.
					List<ServiceyType> listMap = new ArrayList<ServiceyType>();
					for(Map.Entry<String, ServiceyType> entry : map.entrySet()){
						listMap.add(entry.getValue());
					}
					for(int i=0;i<listMap.size();i++){
						ServiceyType maplist = listMap.get(i);
						String id = maplist.id;
						String remark = maplist.desc;
						// Entries are keyed by service id, so choosing the same service again
						// replaces its remark.
						order2Cache.getMapService().put(id, remark);
					}
					initMoreListView(listMap);
				}else{
					setvisible(false);
				}
			}
		}
	}

	/**
	 * Row taps here reopen MoreServiceActivity with the same request code, so a new choice
	 * replaces the earlier extras through onActivityResult.
	 */
	private void initMoreListView(List<ServiceyType> listMap) {
		SelectService2Adapter selectService2Adapter = new SelectService2Adapter(this,listMap);
		selectService2Adapter.setSelectServiceTouchListener(new SelectService2Adapter.SelctServiceOnTouchListener() {
			
			@Override
			public void onTouchListener() {
				// serviceBean is set by this point, because this list is only built after
				// MoreServiceActivity returns, and that activity is only launched once serviceBean
				// exists.
				if (serviceBean.getMultiList() != null) {
					Intent intent = new Intent(QuickOrderServiceActivity.this, MoreServiceActivity.class);
					intent.putExtra("serviceBean", serviceBean);
					startActivityForResult(intent, BACK_MORE_SERVICE_ACTIVITY);
				} else {
					makeShortText(QuickOrderServiceActivity.this, "数据出错,请联系客服");
				}
			}
		});
		lv_list_2.setAdapter(selectService2Adapter);
		setListViewHeightBasedOnChildren(lv_list_2);
	}
}
