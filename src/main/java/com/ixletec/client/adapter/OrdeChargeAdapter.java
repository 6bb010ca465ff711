/*
 * Turns an order's payment records and discounts into one list of name and amount rows: payments
 * first in their list order, then discounts. Each row shows the label the order's payment option
 * map gives for its pay method, or its own name when the map lacks that key. The stored money
 * string is shown divided by 100 as a float.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrdeChargeAdapter extends BaseAdapter {

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_money;
	}

	private Context context;

	private SelfOrderDetailsBean bean;
	private List<com.ixletec.client.bean.SelfOrderDetailsBean.DataBean.OrderBean.PaymentBean> paymentBeenList;
	private List<com.ixletec.client.bean.SelfOrderDetailsBean.DataBean.OrderBean.Discount> discountList;
	private com.ixletec.client.bean.SelfOrderDetailsBean.DataBean.OrderBean.PaymentOption paymentOption;

	/**
	 * Filled once in the constructor from new ServiceType1 objects. Later edits to the bean's
	 * lists do not add or remove rows.
	 */
	private List<ServiceType1> lists = new ArrayList<>();

	public OrdeChargeAdapter(Context context, SelfOrderDetailsBean bean) {

		this.context = context;
		this.bean = bean;
		// getData() and getOrder() are dereferenced without checks, so the bean must carry an
		// order. The payment and discount lists may be null and are then skipped.
		paymentBeenList = bean.getData().getOrder().getPaymentBeenList();
		discountList = bean.getData().getOrder().getDiscounts();
		paymentOption = bean.getData().getOrder().getPaymentOption();


		if (paymentBeenList != null) {
			for (int i = 0; i < paymentBeenList.size(); i++) {

				ServiceType1 serviceType1 = new ServiceType1(paymentBeenList.get(i).getPay_method(), paymentBeenList.get(i).getId(), paymentBeenList.get(i).getRemark(), paymentBeenList.get(i).getPay_amount());
				lists.add(serviceType1);
			}
		}

		if (discountList != null) {
			for (int i = 0; i < discountList.size(); i++) {
				// Discounts get an empty pay method, so they show their title unless the payment
				// option map has an empty-string key. The total becomes a string so getView can
				// parse all rows the same way.
				ServiceType1 serviceType1 = new ServiceType1("", "", discountList.get(i).getTitle(), String.valueOf(discountList.get(i).getTotal()));
				lists.add(serviceType1);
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
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.order_pay_detailed_item, null);
			viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final ServiceType1 serviceType1 = lists.get(position);
		// Read on every bind, so paymentOption must be non-null whenever rows are shown.
		Map<String, String> maps = paymentOption.getMaps();
		float amount = 0;
		if (maps.containsKey(serviceType1.pay_method)) {
			viewHolder.tv_name.setText(maps.get(serviceType1.pay_method));
			// A money value of "1550" shows as 15.5. A non-numeric value throws
			// NumberFormatException.
			amount = Float.parseFloat(serviceType1.money) / 100.0f;  //需要/100
			viewHolder.tv_money.setText(String.valueOf(amount));
		} else {
			viewHolder.tv_name.setText(serviceType1.name);
			amount = Float.parseFloat(serviceType1.money) / 100.0f;  //需要/100
			viewHolder.tv_money.setText(String.valueOf(amount));
		}

		return view;
	}


	class ServiceType1 {
		public String pay_method;
		public String id;
		public String name;
		public String money;

		public ServiceType1(String pay_method, String id, String name, String money) {
			this.pay_method = pay_method;
			this.name = name;
			this.money = money;
			this.id = id;
		}
	}

}
