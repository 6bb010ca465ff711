/*
 * Builds a bottom popup listing an order's costs. Service rows come from an adapter over the
 * order's service bean, and charge rows from an adapter over the whole reply. Both are added as
 * plain rows to linear layouts rather than scrolled lists. Touching outside the content closes the
 * popup, and showPopupWindow opens it at the bottom of the given parent.
 */
package com.ixletec.client.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixletec.client.R;
import com.ixletec.client.adapter.OrdeChargeAdapter;
import com.ixletec.client.adapter.OrderPayDetailedAdapter;
import com.ixletec.client.bean.SelfOrderDetailsBean;

/**
 * 费用明细：各项服务费用，以及已支付和优惠
 */
public class PayDetailed extends PopupWindow {

    @SuppressLint("InflateParams")
    public PayDetailed(Activity context, SelfOrderDetailsBean bean) {
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_pay_detailed, null);
        // bean.getData() and its order must be non-null, or this line throws before any view is
        // built.
        SelfOrderDetailsBean.DataBean.OrderBean order = bean.getData().getOrder();
        // Service rows are added only when the order has a service bean. Otherwise that section
        // stays empty.
        if (order.getServiceBean() != null) {
            addRows((LinearLayout) mMenuView.findViewById(R.id.ll_pay_service),
                    new OrderPayDetailedAdapter(context, order.getServiceBean(), bean, order.getpark_day()));
        }
        // Charge rows are always built, whatever the service bean holds.
        addRows((LinearLayout) mMenuView.findViewById(R.id.ll_pay_charge), new OrdeChargeAdapter(context, bean));

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Any touch reaching the root, outside whatever the rows consume, closes the popup and is
        // consumed.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * Asks the adapter for every row at once, with no view to reuse. Each row is added in position
     * order, so row i appears i-th. An adapter with a count of zero adds nothing.
     */
    private static void addRows(LinearLayout layout, Adapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            layout.addView(adapter.getView(i, null, layout));
        }
    }

    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
