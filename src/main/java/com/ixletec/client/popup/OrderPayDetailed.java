/*
 * Shows the same cost breakdown as PayDetailed, minus the charge section.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;

import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;

/**
 * 停车费用明细：各项服务费用
 */
public class OrderPayDetailed extends PayDetailed {

    public OrderPayDetailed(Activity context, SelfOrderDetailsBean bean) {
        super(context, bean);
        // The base constructor has already added the charge rows. They are hidden here rather than
        // left unbuilt.
        getContentView().findViewById(R.id.tv_pay_charge_title).setVisibility(View.GONE);
        getContentView().findViewById(R.id.ll_pay_charge).setVisibility(View.GONE);
    }
}
