/*
 * Runs a quick parking-order form and submits it through OrderModel. onCreate asks for the
 * terminal list, and requestSuccess routes each reply by passId: the terminal reply sets a default
 * leave terminal and asks for its parks, the park reply sets a default park, and the submit reply
 * opens the result screen or shows an error. Every chosen value goes into the shared maps, written
 * by the defaults, the popup callbacks and the service checkbox. sendOrder then adds the contact
 * fields and sends the whole map.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.DictionaryBean;
import com.ixletec.client.bean.TermialParkBean;
import com.ixletec.client.model.OrderModel;
import com.ixletec.client.popup.SelectParkWindow2;
import com.ixletec.client.popup.SelectTerminalWindow2;
import com.ixletec.client.utils.TimeUitls;
import com.ixletec.client.view.SelectDateTimePopupWindow;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickOrderActivity extends BaseActivity implements ModelHandler, View.OnClickListener, SelectTerminalWindow2.TerminalListaner, SelectParkWindow2.PopWindowListaner , SelectDateTimePopupWindow.SelectDateInterface {
	private TextView tv_plan_park_time, tv_leave_terminal, tv_park,tv_park_desc, tv_plan_pick_time, tv_back_terminal, tv_contact_name, tv_contact_phone,tv_contact_license_no;
	private LinearLayout ll_service;
	private RadioGroup rg_group_gender;
	private CheckBox cb_select = null;
	/**
	 * Holds "male" or "female" for contact_gender, set by the radio group listener.
	 */
	private String gender;
	private Button btnSubmit;
	private SelectTerminalWindow2 selectTerminalWindow;
	private SelectParkWindow2 popupParkWindow;
	private OrderModel orderModel;
	private SelectDateTimePopupWindow selectParkDate;
	/**
	 * Request body keyed by server field names. A later write to a key replaces the earlier one,
	 * so the latest selection is what gets submitted.
	 */
	private Map<String, Object> maps = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_order, R.layout.title_back_progress);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("快速下单").setRightText("下单记录").setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(QuickOrderActivity.this, OrderRecordActivity.class));
			}
		}).setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The views and popups must exist before any reply arrives, and orderModel must exist
		// before sendTerminal uses it.
		initUI();
		orderModel = new OrderModel(this);
		sendTerminal();
		initDrawTime();
		// The radio listener fires only on a change, so this default stands until the user picks
		// another button.
		gender = "male" ;

	}

	private void initUI() {
		tv_plan_park_time =  ( TextView)  findViewById( R.id.tv_plan_park_time) ;
		tv_leave_terminal = (TextView)  findViewById( R.id.tv_leave_terminal) ;
		tv_park =  ( TextView)  findViewById( R.id.tv_park) ;
		tv_park_desc =  ( TextView)  findViewById( R.id.tv_park_desc) ;
		tv_plan_pick_time = ( TextView) findViewById( R.id.tv_plan_pick_time) ;
		tv_back_terminal =  ( TextView)  findViewById( R.id.tv_back_terminal) ;
		rg_group_gender = ( RadioGroup) findViewById(R.id.rg_group_gender) ;
		cb_select = (CheckBox) findViewById(R.id.cb_select) ;
		btnSubmit = (Button) findViewById(R.id.btn_quick_submit) ;
		tv_contact_name = ( TextView)  findViewById( R.id.tv_contact_name) ;//联系人姓名
		tv_contact_phone = ( TextView)  findViewById( R.id.tv_contact_phone) ;//预留电话号码
		tv_contact_license_no = ( TextView)  findViewById( R.id.tv_contact_license_no) ;//预留车牌
		ll_service = (LinearLayout) findViewById(R.id.ll_service) ;

		
		tv_leave_terminal.setOnClickListener(this) ;
		tv_park.setOnClickListener(this) ;
		tv_plan_pick_time.setOnClickListener(this) ;
		tv_plan_park_time.setOnClickListener(this) ;
		tv_back_terminal.setOnClickListener(this) ;
		btnSubmit.setOnClickListener(this) ;
		selectTerminalWindow = new SelectTerminalWindow2(this) ;
		popupParkWindow = new SelectParkWindow2(this) ;
		selectParkDate = new SelectDateTimePopupWindow(this) ;
		rg_group_gender.setOnCheckedChangeListener(  new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves gender as it was.
				switch(checkedId){
				case R.id.man :
					gender = "male" ;
					break ;
				case R.id.lady :
					gender = "female" ;
					break ;	
				}
			}
		});
		cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking adds "service" as a JSON object mapping "7" to an empty string.
				// Unticking removes the key, so the submission carries no service field at all.
				if(isChecked){
					JSONObject jsonObject =  new JSONObject() ;
					try {
						jsonObject.put("7", "") ;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					maps.put("service", jsonObject) ;
				}else{
					maps.remove("service") ;
				}
			}
		}) ;
		
	}

	private void sendTerminal() {
		orderModel.sendTerminal(getChildToken(), this);
	}

	private void sendPark(String terminalID) {
		orderModel.sendTerminalPark(getChildToken(), terminalID, this);
	}

	@Override
	public void requestSuccess(int passId, JSONObject jsonObject) {
		// A null reply is ignored, whatever passId it carries.
		if (jsonObject != null) {
			if (passId == OrderModel.TERMINAL) {
				DictionaryBean dictionaryBean = new DictionaryBean();
				dictionaryBean.parse(jsonObject);
				// An empty terminal list leaves the form without a terminal. Otherwise the first one
				// becomes the default leave terminal, and its parks are requested next, which arrive
				// as OrderModel.PARK.
				if (!dictionaryBean.getListKey().isEmpty()) {
					initDrawTermal(dictionaryBean);
					sendPark(dictionaryBean.getListKey().get(0));
				}
			} else if (passId == OrderModel.PARK) {
				TermialParkBean termialParkBean = new TermialParkBean();
				termialParkBean.parse(jsonObject);
				initDrawPark(termialParkBean);
			} else if (passId == OrderModel.PUT_SUBMIT) {
				try {
					// If either field is missing, JSONException is caught and only printed, so the
					// user stays on the form with nothing shown.
					int error = jsonObject.getInt("error");
					jsonObject.getString("message");
					// Error 0 opens the result screen with value "0" and closes this form. Any
					// other code shows the text that task2Order holds for it.
					if (error == 0) {
						Intent intent = new Intent( this, QuickOrderResultActivity.class) ;
						intent.putExtra("value", "0") ;
						startActivity(intent);
						finish();
					} else {
						makeShortText(this, task2Order.get(error));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	private void initDrawTime(){
		// The park time defaults to TimeUitls.getTime(), and the same text is copied into maps.
		// The pick time starts as an empty string.
		tv_plan_park_time.setText(  TimeUitls.getTime() );
		maps.put("plan_park_time", tv_plan_park_time.getText().toString()) ;
		maps.put("plan_pick_time", "") ;
	}
	
	private void initDrawTermal(DictionaryBean dictionaryBean ) {
		// Uses index 0 of both lists, relying on the caller's non-empty check. Each load also
		// resets back_terminal_id to "".
		tv_leave_terminal.setText(dictionaryBean.getListValue().get(0));
		selectTerminalWindow.setAdapter(dictionaryBean.getListKey(), dictionaryBean.getListValue()) ;
		maps.put("leave_terminal_id", dictionaryBean.getListKey().get(0)) ;
		maps.put("back_terminal_id", "") ;
	}

	private void sendOrder() {
		// The contact fields are written before the name check, so a refused submit still updates
		// maps. Only an empty name blocks sending; phone and plate are not checked.
		maps.put("contact_name", tv_contact_name.getText().toString()) ;//联系人姓名
		maps.put("contact_gender", gender) ;
		maps.put("contact_phone", tv_contact_phone.getText().toString() ) ;
		maps.put("car_license_no", tv_contact_license_no.getText().toString() ) ;
		if( tv_contact_name.getText().toString().equals("") )
			makeShortText(this, "请输入名字");
		else
			orderModel.sendSubmitMessage(maps, getChildToken(), this);
	}
	
	private void initDrawPark(TermialParkBean termialParkBean) {
		// The first park of the reply becomes the default, with its name and remark shown and its
		// id stored.
		tv_park.setText(termialParkBean.getData().get(0).getName());
		tv_park_desc.setText("该车场收费标准为"+termialParkBean.getData().get(0).getRemark());
		popupParkWindow.setAdapter(termialParkBean.getData()) ;
		// The service row is shown only when the value is 1. Hiding it unticks cb_select, which
		// takes the "service" entry out of maps.
		if( termialParkBean.getData().get(0).getIs_support_oneself() == 0 ) {//0:不支持 1：支持
			ll_service.setVisibility(View.GONE) ;
			cb_select.setChecked(false) ;
		} else
			ll_service.setVisibility(View.VISIBLE) ;
		// Because each park load replaces park_id, changing the leave terminal resets the park to
		// the new terminal's first park.
		maps.put("park_id", termialParkBean.getData().get(0).getId()) ;
		
	}

	@Override
	public void onClick(View v) {
		// Terminal popups get type 1 for leave and 2 for back, and date popups get 1 for park time
		// and 2 for pick time. These types come back in onTerminaSelected and getDate.
		switch (v.getId()) {
		case R.id.tv_back_terminal:
			selectTerminalWindow.show(2,  this);
			break;
		
		case R.id.tv_plan_park_time :
			selectParkDate.showPopupWindow(1, tv_plan_park_time,  this );
			break ;
			
		case R.id.tv_leave_terminal:
			selectTerminalWindow.show( 1,  this );
			break;

		case R.id.tv_park:
			popupParkWindow.show(  this);
			break;
			
		case R.id.tv_plan_pick_time:
			selectParkDate.showPopupWindow(2, tv_plan_pick_time,  this );
			break;

		case R.id.btn_quick_submit:
			sendOrder();
			break;

		
		}
	}

	@Override
	public void onTerminaSelected(int type, String terminaKey, String terminaValue) {
		// Only the leave terminal reloads the park list. Any type other than 1 is treated as the
		// back terminal.
		if (type == 1) {
			tv_leave_terminal.setText(terminaValue);
			maps.put("leave_terminal_id", terminaKey) ;
			sendPark(terminaKey);
		} else {
			tv_back_terminal.setText(terminaValue);
			maps.put("back_terminal_id", terminaKey) ;
		}
	}

	@Override
	public void onPopSelected(String parkID, String parkName, String parkDesc, int is_support_oneself) {
		tv_park.setText(parkName);
		tv_park_desc.setText("该车场收费标准为"+parkDesc );
		maps.put("park_id", parkID) ;
		// Applies the same service-row rule as initDrawPark, this time to the user's chosen park.
		if( is_support_oneself == 0 ) {//0:不支持 1：支持
			ll_service.setVisibility(View.GONE) ;
			cb_select.setChecked(false) ;
		} else
			ll_service.setVisibility(View.VISIBLE) ;
	}

	@Override
	public void getDate( int type,  String itemDate, String itemHours) {
		// Joins the date, a space, the hours and ":00", so itemHours "14" gives itemDate followed
		// by " 14:00".
		String time = itemDate + " " +itemHours+":00" ;
		if( type == 1 ){
			tv_plan_park_time.setText(time);
			maps.put("plan_park_time", time) ;
		}else{
			tv_plan_pick_time.setText(time);
			maps.put("plan_pick_time", time) ;
		}
	}
	
}
