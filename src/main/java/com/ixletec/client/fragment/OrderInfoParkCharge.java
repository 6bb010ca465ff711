/*
 * Shows the order's pre-discount total price, taken from the "bean" argument. When the description
 * view is tapped, it opens an OrderPayDetailed popup for the same bean, anchored to that view.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.popup.OrderPayDetailed;

/**
 * 停车费用
 */
public class OrderInfoParkCharge extends Fragment {
    private SelfOrderDetailsBean bean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info_park_charge, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The arguments must hold a SelfOrderDetailsBean under "bean"; neither the bundle nor the
        // bean is checked for null here.
        bean = (SelfOrderDetailsBean) getArguments().getSerializable("bean");
        TextView tv_money = view.findViewById(R.id.tv_money_1);
        // The stored pre-discount total is divided by 100 and shown after "¥".
        tv_money.setText("¥" + String.valueOf(bean.getData().getOrder().getChargeBean().getBefore_discount_total_price() / 100));
        View tv_desc = view.findViewById(R.id.tv_desc);

        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, and getActivity is read at tap time, so the
                // fragment must still be attached.
                OrderPayDetailed orderPayDetailed = new OrderPayDetailed(getActivity(), bean);
                orderPayDetailed.showPopupWindow(v);
            }
        });
    }
}
