/*
 * Provides the remark, suspend and SMS buttons for an order detail screen. initView reads the
 * order bean from the arguments. Remark and suspend open their activities for a result, passing
 * the order ID and "from" = "self", while SMS opens SelfSMSActivity with the bean.
 * onActivityResult routes each request code to its listener: a remark string goes to
 * RemarkBackListener, and a RESULT_OK from SuspendActivity goes to SuspendBackListener. The host
 * supplies both listeners through the setters.
 */
package com.ixletec.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletec.client.R;
import com.ixletec.client.activity.RemarkActivity;
import com.ixletec.client.activity.SelfSMSActivity;
import com.ixletec.client.activity.SuspendActivity;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.handler.RemarkBackListener;
import com.ixletec.client.handler.SuspendBackListener;

/**
 * 订单详情：备注/挂账/短信区域底部按钮fragment
 */
public class OrderInfo3ButtonFragment extends Fragment {

    /**
     * The two request codes differ, so onActivityResult can tell remark results from suspend
     * results.
     */
    private static final int FROM_REMARK_BACK = 10;         //备注返回
    private static final int ACT_BACK_SUS = 101;            //挂账返回

    private SelfOrderDetailsBean bean;  //详情bean

    private RemarkBackListener listener;    //备注回调
    private SuspendBackListener suspendBackListener;    //挂账回调


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info_button, container, false);
        initView(view);
        return view;

    }

    /**
     * 初始化View
     * @param view
     */
    private void initView(View view) {

        Bundle bundle=getArguments();
        if (bundle!=null){
            // The bean read here is used by every button handler below.
            bean = (SelfOrderDetailsBean) bundle.getSerializable("bean");
        }

        //点击备注按钮
        view.findViewById(R.id.btn_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemarkActivity.class);
                intent.putExtra("from", "self");
                intent.putExtra("orderId", bean.getData().getOrder().getId());
                startActivityForResult(intent, FROM_REMARK_BACK);
            }
        });

        //点击挂账按钮
        view.findViewById(R.id.btn_hang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), SuspendActivity.class);
                intent1.putExtra("from", "self");
                intent1.putExtra("orderId", bean.getData().getOrder().getId());
                // ACT_BACK_SUS sends this result to the suspend case in onActivityResult.
                startActivityForResult(intent1, ACT_BACK_SUS);
            }
        });

        //点击短信按钮
        view.findViewById(R.id.btn_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去发送短信页面
                Intent intent = new Intent(getActivity(), SelfSMSActivity.class);
                // The whole bean is passed as a Serializable extra; no result is expected, so
                // plain startActivity is used.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FROM_REMARK_BACK:      //备注返回
                // A remark result only needs a non-null Intent. resultCode is ignored, and the
                // remark is read from the "data" extra.
                if (data != null) {
                    String remark = data.getStringExtra("data");
                    listener.remarkListener(remark);
                }
                break;
            case ACT_BACK_SUS:          //挂账返回
                // A suspend result carries no data; only RESULT_OK notifies the listener, so a
                // cancelled SuspendActivity changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    suspendBackListener.suspendListener();
                }
                break;
            default:
                break;
        }
    }

    //备注返回监听
    public void setRemarkBackListener(RemarkBackListener listener) {
        this.listener = listener;
    }

    //挂账返回监听
    public void setSuspendBackListener(SuspendBackListener suspendBackListener) {
        this.suspendBackListener = suspendBackListener;
    }

}
