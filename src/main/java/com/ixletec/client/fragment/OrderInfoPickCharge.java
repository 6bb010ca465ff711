/*
 * Shows the pick-up charge summary. It displays the pre-discount total taken from the order bean
 * and the final amount passed in the arguments, and a tap on the description opens a PayDetailed
 * popup built from the same bean.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.popup.PayDetailed;

/**
 *  接车费用
 *
 */

public class OrderInfoPickCharge extends Fragment {
	TextView tv_pending_money;
	TextView tv_order_money;
	TextView tv_desc;
	TextView tv_member;
	private SelfOrderDetailsBean bean;
	private float actual_to_be_price;//最终总金额
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_info_pick_charge, container, false);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		tv_order_money = (TextView)view.findViewById(R.id.tv_order_money);
		tv_pending_money = (TextView)view.findViewById(R.id.tv_pending_money);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_member = (TextView) view.findViewById(R.id.tv_member);

		bean = (SelfOrderDetailsBean) getArguments().getSerializable("bean");

		// Bundle.getFloat returns 0 when "actual_to_be_price" is absent, so the pending amount
		// then reads ￥0.0.
		actual_to_be_price = getArguments().getFloat("actual_to_be_price");

		// The total is stored in hundredths and is cast to float before dividing, so the fraction
		// is kept: 12345 becomes 123.45.
		float before_discount_price = (float)bean.getData().getOrder().getChargeBean().getBefore_discount_total_price() / 100;
		tv_order_money.setText("￥" +  before_discount_price);
		tv_pending_money.setText("￥" + actual_to_be_price);

		tv_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayDetailed payDetailed = new PayDetailed(getActivity(),bean);
				payDetailed.showPopupWindow(v);
			}
		});
	}
}
