/*
 * Lists the per-item charges of an order and lets the user open an editor for them. initView reads
 * the token, order id, oil value and help flag from the arguments and asks SelfPendingModel for
 * the service list. Each GET_SERVICE reply that reaches requestSuccess is parsed into a new
 * ServiceBean, which rebuilds the list and is kept for the edit screen. The adapter calls update
 * when an item changes, and update re-sends the same request. The edit button starts
 * SingleChargeActivity for a result, and onActivityResult passes the returned map to the listener
 * given through setOrderInfoParkHandler.
 */
package com.ixletec.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.activity.SingleChargeActivity;
import com.ixletec.client.adapter.OrderInfoParkChargeAdapter;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.utils.SerializableHashMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * 送车单项收费
 *
 */

public class OrderInfoParkSingleCharge extends Fragment implements ModelHandler, OrderInfoParkChargeAdapter.UpdateChargeSingleListener
{
	private ListView listView;
	private String token;
	private String orderID;
	private String oil;
	/**
	 * Request code that onActivityResult matches to recognise results coming back from
	 * SingleChargeActivity.
	 */
	private final int BACK_SINGLE_CHARGE_ACTIVITY=101;
	private SelfPendingModel selfPendingModel;
	private ServiceBean serviceBean;
    private boolean isHelp=false;

	/**
	 * Receives the map returned by the edit screen; onActivityResult calls it without a null
	 * check, so it has to be set before a result can arrive.
	 */
	private OrderInfoParkListener orderInfoParkHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_order_info_single_charge, container, false);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		selfPendingModel=new SelfPendingModel(getActivity());
		token=getArguments().getString("token");
		orderID=getArguments().getString("orderID");
		oil=getArguments().getString("oil");
		// Bundle.getBoolean returns false when "ishelp" is absent.
		isHelp=getArguments().getBoolean("ishelp");
		// The request goes out before listView is assigned on the next lines, so setInitListView
		// depends on the reply arriving after initView has returned.
		selfPendingModel.sendMessageService(orderID,token,this);
		listView = (ListView) view.findViewById(R.id.lv_lists);
		View tv_edit = view.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SingleChargeActivity.class);
				// serviceBean stays null until the first service-list reply has been parsed, so a tap
				// before that sends a null extra.
				intent.putExtra("serviceBean",serviceBean);
				intent.putExtra("orderID",orderID);
				intent.putExtra("oil",oil);
				intent.putExtra("ishelp",isHelp);
				startActivityForResult(intent, BACK_SINGLE_CHARGE_ACTIVITY);
			}
		});
	}

	private void setInitListView(ServiceBean serviceBean) {
		// When the parsed bean has no multi list, the adapter is cleared and the list shows no
		// rows.
		if(serviceBean.getMultiList()!=null)
		{
			OrderInfoParkChargeAdapter adapter = new OrderInfoParkChargeAdapter(getActivity(), serviceBean,token,orderID,oil);
			adapter.setUpdateListenr(this);
			listView.setAdapter(adapter);
			// Runs after setAdapter because setListViewHeightBasedOnChildren reads the adapter
			// back from the ListView.
			setListViewHeightBasedOnChildren(listView);
		}
		else
		{
			listView.setAdapter(null);
		}
	}
	/**
	 *  重新计算ListView的高度，解决和ScrollView的兼容问题
	 */
	protected void setListViewHeightBasedOnChildren(ListView listView) {  //重新计算ListView的高度，解决和ScrollView的兼容问题
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing a null convertView makes the adapter build a fresh row view, so each row is
			// measured on its own.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so there is one fewer than the row count; for example 3
		// rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px. Math.max keeps an empty
		// list at 0 dividers rather than -1.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)); //listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case BACK_SINGLE_CHARGE_ACTIVITY:
				// data is null when the edit screen finishes without setting a result intent, for
				// example on back, and then nothing is forwarded.
				if(data!=null)
				{
					SerializableHashMap serializableHashMap = (SerializableHashMap) data.getSerializableExtra("serializableHashMap");
					Map<String,Object> maps = serializableHashMap.getMap();
					orderInfoParkHandler.parkHandler(maps);
				}
				break;
		}
	}

	public void setOrderInfoParkHandler(OrderInfoParkListener orderInfoParkHandler)
	{
		this.orderInfoParkHandler = orderInfoParkHandler;
	}

	public interface OrderInfoParkListener
	{
		void parkHandler(Map<String,Object> map);
	}

	@Override
	public void requestSuccess(int passId, JSONObject jsonObject) {
		if (jsonObject != null && isAdded())
		{
			switch (passId)
			{
				// Only replies tagged GET_SERVICE are handled. Other ids, null bodies and replies that
				// come after the fragment has left its screen leave the list unchanged.
				case SelfPendingModel.GET_SERVICE:
					serviceBean=new ServiceBean();
					serviceBean.parse(jsonObject);
					setInitListView(serviceBean);
					break;
			}
		}
	}

	@Override
	public void update()
	{
		// Re-fetches the whole service list; the reply passes through requestSuccess, which
		// replaces serviceBean and the adapter.
		selfPendingModel.sendMessageService(orderID,token,this);
	}
}
