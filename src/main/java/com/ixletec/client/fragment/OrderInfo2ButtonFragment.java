/*
 * Provides the bottom button bar of an order detail screen, with remark, SMS and
 * clear-planned-pick-time buttons. onCreateView builds the OrderInfoButtonModel before initView,
 * which reads the order bean and token from the arguments and wires each button. Remark opens
 * RemarkActivity for a result, and onActivityResult hands the returned text to the
 * RemarkBackListener; SMS opens SelfSMSActivity with the whole bean. Clearing the pick time asks
 * for confirmation and then sends the request through the model with this fragment as
 * ModelHandler, where requestSuccess passes a zero error code to the RemarkNoPickListener. The
 * host supplies both listeners through the setters.
 */
package com.ixletec.client.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.activity.RemarkActivity;
import com.ixletec.client.activity.SelfSMSActivity;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.handler.RemarkBackListener;
import com.ixletec.client.handler.RemarkNoPickListener;
import com.ixletec.client.model.OrderInfoButtonModel;
import com.ixletec.client.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情：备注/短信区域底部按钮fragment
 */
public class OrderInfo2ButtonFragment extends Fragment implements ModelHandler {

    /**
     * Request code given to startActivityForResult for RemarkActivity and matched again in
     * onActivityResult.
     */
    private static final int FROM_REMARK_BACK = 10;         //备注返回

    private SelfOrderDetailsBean bean;  //详情bean

    private RemarkBackListener listener;    //备注回调
    private RemarkNoPickListener noPickListener;    //清除预计取车时间回调

    private String token;
    private OrderInfoButtonModel orderInfoButtonModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info2_button, container, false);
        // Built before initView because the clear-pick-time confirm handler calls sendNoPick on
        // it.
        orderInfoButtonModel = new OrderInfoButtonModel(getActivity());
        initView(view);
        return view;

    }

    /**
     * 初始化View
     *
     * @param view view
     */
    private void initView(View view) {

        // The arguments carry the serialized order bean under "bean" and the request token under
        // "token"; every button handler below reads the bean.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (SelfOrderDetailsBean) bundle.getSerializable("bean");
            token = bundle.getString("token");
        }

        //点击备注按钮
        view.findViewById(R.id.btn_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemarkActivity.class);
                intent.putExtra("from", "self");
                intent.putExtra("orderId", bean.getData().getOrder().getId());
                // The request code sends the returned remark to the FROM_REMARK_BACK case in
                // onActivityResult.
                startActivityForResult(intent, FROM_REMARK_BACK);
            }
        });


        //点击短信按钮
        view.findViewById(R.id.btn_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去发送短信页面
                Intent intent = new Intent(getActivity(), SelfSMSActivity.class);
                // The whole order bean is passed as a Serializable extra; no result is expected,
                // so plain startActivity is used.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });


        //点击取消预计交接车时间按钮
        TextView btn_no_pick = (TextView) view.findViewById(R.id.btn_no_pick);
        // A planned pick time containing "0000" hides the clear button, and INVISIBLE keeps its
        // layout space; any other value shows it.
        if (bean.getData().getOrder().getPlan_pick_time().contains("0000")) {
            btn_no_pick.setVisibility(View.INVISIBLE);
        } else {
            btn_no_pick.setVisibility(View.VISIBLE);
        }
        // The request parameters are built once from the order ID and "self" and captured by the
        // click handler, so every confirmation sends this same map.
        final Map<String, Object> maps = new HashMap<>();
        maps.put("order_id", bean.getData().getOrder().getId());
        maps.put("from", "self");
        btn_no_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //弹出对话框
                final CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
                dialog.setMessage("是否要清除'预计取车'时间");
                dialog.setTitle("提示");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //调用清除预计取车时间接口
                        dialog.dismiss();
                        // Runs only after the user confirms; this fragment is passed as the
                        // ModelHandler, so the reply is handled in requestSuccess.
                        orderInfoButtonModel.sendNoPick(maps, token, OrderInfo2ButtonFragment.this);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog is created inside the click handler, so each click builds and shows a
                // new one.
                dialog.create().show();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FROM_REMARK_BACK is handled. resultCode is not checked, so any returned Intent
        // passes its "data" string to the remark listener, while a null Intent, as when
        // RemarkActivity finishes without setResult, skips the callback.
        switch (requestCode) {
            case FROM_REMARK_BACK:      //备注返回
                if (data != null) {
                    String remark = data.getStringExtra("data");
                    listener.remarkListener(remark);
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

    //清除预计取车时间短信返回监听
    public void setRemarkNoPickListener(RemarkNoPickListener noPickListener) {
        this.noPickListener = noPickListener;
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            // A null response body and any passId other than PUT_EDIT_PICK_TIME are ignored.
            switch (passId) {

                case OrderInfoButtonModel.PUT_EDIT_PICK_TIME:
                    // optInt returns 0 when "error" is absent, so such a response counts as
                    // success. Code 0 notifies the no-pick listener, codes 1 and 10 show their own
                    // messages, and every other code shows the network error toast.
                    int error = jsonObject.optInt("error");
                    if (error == 0) {
                        noPickListener.noPickListener();
                    } else if (error == 1) {
                        Toast.makeText(getActivity(), "没有定义方法", Toast.LENGTH_SHORT).show();
                    } else if (error == 10) {
                        Toast.makeText(getActivity(), "服务类型不是停车场交接车", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
