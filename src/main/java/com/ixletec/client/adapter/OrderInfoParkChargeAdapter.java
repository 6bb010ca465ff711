/*
 * Shows the order's chosen multi-service entries as rows with a completion check box and lets the
 * user mark a service done. The constructor keeps only the services whose id is a key of the
 * bean's selection map, where a value of "1" marks a finished service. Checking an open box asks
 * for confirmation. On confirm, the box locks and a change-service request goes out through
 * SelfPendingModel, with this adapter as the reply handler. A success reply calls the listener
 * passed to setUpdateListenr.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletec.client.Constants;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoParkChargeAdapter extends BaseAdapter implements ModelHandler {

	class ViewHolder{
		TextView tv_info; //服务名
		CheckBox cb_box;  //单选框
	}

	private Context context;
	/**
	 * Maps service id to state: "1" means finished, and any other value means still open.
	 */
	private Map<String,String> selects; //选中map
	private List<ServiceType2> lists=new ArrayList<>() ; // 同步后的多项服务

	private String token;
	private String oil;
	private String orderID;
	private SelfPendingModel selfPendingModel; //请求接口


	public OrderInfoParkChargeAdapter(Context context,ServiceBean serviceBean,String token,String orderID,String oil) {
		this.context = context;
		this.token   = token;
		this.orderID = orderID;
		this.oil     = oil;

		// 把需要的服务放进来

		List<ServiceBean.DataBean.DataMulti> multiList = serviceBean.getMultiList();
		serviceBean.getBasicList();
		selects=serviceBean.getSelectList();
		this.selfPendingModel = new SelfPendingModel(context);

		// Rows follow multiList order. Map keys are unique, so each service is added once for each
		// time it appears in multiList.
		for(int i=0;i<multiList.size();i++){
			for(Map.Entry<String,String> entry:selects.entrySet()){
				String key=entry.getKey();
				if(multiList.get(i).getId().equals(key)){
					ServiceType2 serviceType2 = new ServiceType2(multiList.get(i).getId(),multiList.get(i).getCharge_type(),multiList.get(i).getRemark(),multiList.get(i).getName());
					lists.add(serviceType2);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.order_info_singlecharge_item,null);
			viewHolder=new ViewHolder();
			viewHolder.tv_info=(TextView) view.findViewById(R.id.tv_info);
			viewHolder.cb_box=(CheckBox) view.findViewById(R.id.cb_box);

			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}

		final ServiceType2 serviceType2 = lists.get(position);
		if(serviceType2.id.equals(Constants.ServiceID.ADD_OIL_ID)){ // 加油服务
			// Only the fuel service gets the oil value appended after a space.
			viewHolder.tv_info.setText(serviceType2.name + " "+oil); //e.g: "加油" --> "加油 45"
		}else{
			viewHolder.tv_info.setText(serviceType2.name); // 显示服务名
		}

		initViewUI(viewHolder,serviceType2,position);
		return view;
	}

	private void  initViewUI(final ViewHolder viewHolder, final OrderInfoParkChargeAdapter.ServiceType2 serviceType2, int position) {

		// 复用的view上还挂着上一项的监听，先移除，避免设置状态时弹出确认框
		viewHolder.cb_box.setOnCheckedChangeListener(null);

		for(int i=0;i<lists.size();i++){
			// Every row id came from the selects keys, so this branch always runs. A finished
			// service shows checked, disabled and labelled done, and an open one shows unchecked
			// and enabled.
			if(selects.containsKey(serviceType2.id)){
				if(selects.get(serviceType2.id).equals("1")){
					viewHolder.cb_box.setText("已完成");
					viewHolder.cb_box.setChecked(true);
					viewHolder.cb_box.setEnabled(false);
				}else{
					viewHolder.cb_box.setChecked(false);
					viewHolder.cb_box.setEnabled(true);
					viewHolder.cb_box.setText("完成");
				}
			}
		}


		// Attached after the state is set, so the setChecked calls above raise no dialog.
		// Unchecking, including the cancel button's reset, arrives with isChecked false and does
		// nothing.
		viewHolder.cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){

					CustomDialog.Builder dialog = new CustomDialog.Builder(context);
					dialog.setMessage("是否确定完成此服务? 确认后不可修改。");
					dialog.setTitle("提示");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The box is already checked here, so only the disable takes effect.
							// It stays locked whatever the reply, until the rows are rebound.
							viewHolder.cb_box.setChecked(true);
							viewHolder.cb_box.setEnabled(false);

							Map<String,Object> maps =new HashMap();
							maps.put("order_id",orderID);
							maps.put("service_id",serviceType2.id);
							// The reply returns through requestSuccess with passId
							// PUT_CHANGE_SERVICE.
							selfPendingModel.sendChangeService(maps,token,OrderInfoParkChargeAdapter.this);
						}
					});
					dialog.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 取消
							dialog.dismiss();
							viewHolder.cb_box.setChecked(false);
						}
					});
					dialog.create().show();

				}
			}
		});

	}

	// 网络请求
	@Override
	public void requestSuccess(int passId, JSONObject jsonObject) {
		try {
			// Only the change-service reply is handled; other ids are ignored. Error codes other than
			// 0, 10 and 11 show nothing.
			if (passId == SelfPendingModel.PUT_CHANGE_SERVICE) { // 修改服务
				// A missing error field throws JSONException, which is only printed.
				int error = jsonObject.getInt("error");
				if (error == 0) {
					Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();

					// setUpdateListenr must have been called by now, as the listener is used
					// without a null check.
					updateListenr.update();
				} else if (error == 10) {
					Toast.makeText(context, "订单ID错误", Toast.LENGTH_LONG).show();
				} else if (error == 11) {
					Toast.makeText(context, "服务ID错误", Toast.LENGTH_LONG).show();
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}


	private OrderInfoParkChargeAdapter.UpdateChargeSingleListener updateListenr;
	/**
	 * OrderInfoPickChargeAdapter also takes this listener type, so one implementation can serve
	 * both adapters.
	 */
	public void setUpdateListenr(OrderInfoParkChargeAdapter.UpdateChargeSingleListener updateListenr) {
		this.updateListenr = updateListenr;
	}
	public interface UpdateChargeSingleListener {
		public void update();
	}



	public class ServiceType2{
		public String id;
		public String chargeType;
		public String desc;
		public String name;

		public ServiceType2(String id,String chargeType,String desc,String name){
			this.id=id;
			this.chargeType=chargeType;
			this.desc=desc;
			this.name=name;
		}
	}


}
