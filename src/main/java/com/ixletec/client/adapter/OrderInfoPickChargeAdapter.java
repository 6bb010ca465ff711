/*
 * Lists the order's chosen multi-service entries with a completion check box. It works like
 * OrderInfoParkChargeAdapter but keeps the service beans themselves and shows only their names.
 * Rows are the multi-service entries whose id is a key of the selection map, and a value of "1"
 * shows the service as done and locked. Checking an open box opens a confirmation dialog.
 * Confirming locks the box and sends a change-service request, and a success reply calls the
 * update listener.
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

public class OrderInfoPickChargeAdapter extends BaseAdapter implements ModelHandler {

	class ViewHolder{
		TextView tv_info; //服务名
		CheckBox cb_box;  //单选框
	}


	private Context context;
	/**
	 * Holds the matching beans themselves, in multiList order.
	 */
	private List<ServiceBean.DataBean.DataMulti> lists=new ArrayList<>() ; // 同步后的多项服务
	private String token;
	private String orderID;
	private Map<String,String> selects; //选中map
	private ServiceBean serviceBean;

	private SelfPendingModel selfPendingModel; //请求接口


	public OrderInfoPickChargeAdapter(Context context,ServiceBean serviceBean,String token,String orderID) {
		this.context = context;
		this.token   = token;
		this.orderID = orderID;
		this.serviceBean =serviceBean;

		// 把需要的服务放进来

		List<ServiceBean.DataBean.DataMulti> multiList = serviceBean.getMultiList();
		selects=serviceBean.getSelectList();
		this.selfPendingModel = new SelfPendingModel(context);

		for(int i=0;i<multiList.size();i++){
			for(Map.Entry<String,String> entry:selects.entrySet()){
				String key=entry.getKey();
				if(multiList.get(i).getId().equals(key)){
					lists.add(multiList.get(i));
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
			view=LayoutInflater.from(context).inflate(R.layout.order_info_pick_charge_item,null);
			viewHolder=new ViewHolder();
			viewHolder.tv_info=(TextView) view.findViewById(R.id.tv_info);
			viewHolder.cb_box=(CheckBox) view.findViewById(R.id.cb_box);

			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}

		// 复用的view上还挂着上一项的监听，先移除，避免设置状态时弹出确认框
		viewHolder.cb_box.setOnCheckedChangeListener(null);
		// Sets a default locked state, which initViewUI then replaces with the state read from
		// selects.
		viewHolder.cb_box.setChecked(true);
		viewHolder.cb_box.setEnabled(false);

		viewHolder.tv_info.setText(lists.get(position).getName()); // 显示服务名
		initViewUI(viewHolder,position);
		return view;
	}

	private void  initViewUI(final ViewHolder viewHolder, final int position) {

		for(int i=0;i<lists.size();i++){
			// Each row id is a selects key, so this always applies: "1" gives a checked, disabled
			// box marked done, and anything else gives an unchecked, enabled one.
			if(selects.containsKey(lists.get(position).getId())){
				if(selects.get(lists.get(position).getId()).equals("1")){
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


		// Set after the state, so the setChecked calls above cannot open the dialog. The cancel
		// button's setChecked(false) reaches here with isChecked false and is ignored.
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

							viewHolder.cb_box.setChecked(true);
							viewHolder.cb_box.setEnabled(false);

							Map<String,Object> maps =new HashMap();
							maps.put("order_id",orderID);
							// position was captured when the row was bound, so the id sent is that
							// row's service.
							maps.put("service_id",lists.get(position).getId());
							selfPendingModel.sendChangeService(maps,token,OrderInfoPickChargeAdapter.this);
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
		// Only the change-service reply is handled. Any non-zero error gets the same failure message
		// and leaves the box locked until the rows are rebound.
		if(passId==SelfPendingModel.PUT_CHANGE_SERVICE){
			try {
				// A missing error field throws JSONException, which is only printed, with no
				// message shown.
				int error = jsonObject.getInt("error");
				if (error == 0) { // 更新成功
					Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();

					// setUpdateListenr must have been called first, as the listener is used
					// without a null check.
					updateListenr.update();

				}else{
					Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Typed with OrderInfoParkChargeAdapter's listener interface, so one implementation can serve
	 * both adapters. The nested interface declared below is a separate type.
	 */
	private OrderInfoParkChargeAdapter.UpdateChargeSingleListener updateListenr;
	public void setUpdateListenr(OrderInfoParkChargeAdapter.UpdateChargeSingleListener updateListenr) {
		this.updateListenr = updateListenr;
	}
	public interface UpdateChargeSingleListener {
		public void update();
	}



}
