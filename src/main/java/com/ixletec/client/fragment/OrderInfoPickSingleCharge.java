/*
 * Lists the per-item pick-up charges of an order. initView reads the token and order id from the
 * arguments and requests the service list from SelfPendingModel. Each GET_SERVICE reply that
 * reaches requestSuccess is parsed into a new ServiceBean and shown through an
 * OrderInfoPickChargeAdapter. The list is then sized to fit all of its rows. When an item changes,
 * the adapter calls update, which sends the same request again so the list is rebuilt from fresh
 * data.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.adapter.OrderInfoParkChargeAdapter;
import com.ixletec.client.adapter.OrderInfoPickChargeAdapter;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.model.SelfPendingModel;

import org.json.JSONObject;

/**
 * 接车单项收费
 *
 */

public class OrderInfoPickSingleCharge extends Fragment implements ModelHandler, OrderInfoParkChargeAdapter.UpdateChargeSingleListener
{
	private ListView listView;
	private String token;
	private String orderID;
	private SelfPendingModel selfPendingModel;
	private ServiceBean serviceBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_order_info_pick_single_charge, container, false);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		token = getArguments().getString("token");
		orderID = getArguments().getString("orderID");
		selfPendingModel=new SelfPendingModel(getActivity());
		// The request is sent before listView is assigned. setServiceList depends on the reply
		// arriving after initView has returned.
		selfPendingModel.sendMessageService(orderID,token,this);
		listView = (ListView) view.findViewById(R.id.lv_lists);
	}

	private void setServiceList(ServiceBean serviceBean) {
		if(serviceBean!=null)
		{
			// A new adapter is created on each reply, so rows always reflect the latest parsed
			// bean.
			OrderInfoPickChargeAdapter adapter = new OrderInfoPickChargeAdapter(getActivity(), serviceBean,token,orderID);
			adapter.setUpdateListenr(this);
			listView.setAdapter(adapter);
			// Must follow setAdapter, because the height is measured from the adapter the ListView
			// now holds.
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
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider fewer than the row count: 4 rows of 50 px with a 1 px divider give 200 + 3 =
		// 203 px, and an empty list gives 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)); //listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void requestSuccess(int passId, JSONObject jsonObject) {
		if (jsonObject != null && isAdded())
		{
			switch (passId)
			{
				// Only service-list replies rebuild the list. Null bodies, other ids and replies that come
				// after the fragment has left its screen are ignored.
				case SelfPendingModel.GET_SERVICE:
					serviceBean=new ServiceBean();
					serviceBean.parse(jsonObject);
					setServiceList(serviceBean);
					break;
			}
		}
	}

	@Override
	public void update()
	{
		// Re-fetches the service list; the reply goes through requestSuccess and replaces both
		// serviceBean and the adapter.
		selfPendingModel.sendMessageService(orderID,token,this);
	}
}
