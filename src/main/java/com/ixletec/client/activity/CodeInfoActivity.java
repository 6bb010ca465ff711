/*
 * Loads the coupon redemptions recorded for the child account and shows them as rows in a list.
 * onCreate builds the title bar with a back button, finds the list view, shows a loading dialog
 * and posts a message to mHandler. The handler sends a GET request to "coupon". The success
 * callback parses the JSON into a CouponhistoryListBean. Each coupon is paired by position with a
 * history entry to form one row of name, code, negated price and audit time.
 */
package com.ixletec.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.adapter.CodeInfoAdapter;
import com.ixletec.client.adapter.listAdapter.CodeInfoItem;
import com.ixletec.client.bean.CouponhistoryListBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CodeInfoActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_info, R.layout.title_back_progress);
        new TitleBar(this)
                .setTitle("核销明细")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        initUI();
        loadingDialog();
        //发送获取核销明细Message
        Message msg = Message.obtain();
        msg.what = 1;
        // A zero delay still queues the request on the main looper, so it starts only after
        // onCreate has returned and the loading dialog is up.
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so handleMessage and
     * the request it starts run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sendGetMessageList();
                    break;
            }
        }
    };

    /**
     * 请求获取核销明细列表
     */
    private void sendGetMessageList() {
        // The child account's token authorises the request. Rows are drawn only from the success
        // callback.
        sendJsonMessageForGet("coupon", getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject object) {
                CouponhistoryListBean couponhistoryListBean = new CouponhistoryListBean();
                couponhistoryListBean.parse(object);
                if(couponhistoryListBean.getData()==null&&couponhistoryListBean.getCoupons()==null){
                    makeShortText(CodeInfoActivity.this,"没有查到已核销数据");
                }else {
                    initDrawUI(couponhistoryListBean);
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }

    private void initDrawUI(CouponhistoryListBean couponhistoryListBean) {
        List<CodeInfoItem> lists = new ArrayList<>();
        // The coupon list drives the row count. The history list is read at the same index, so it
        // must hold at least as many entries as there are coupons.
        for(int i=0; i<couponhistoryListBean.getCoupons().size(); i++){
            CodeInfoItem codeInfoItem = new CodeInfoItem();
            CouponhistoryListBean.Coupon coupon = couponhistoryListBean.getCoupons().get(i);
            CouponhistoryListBean.DataBean.HistoryBean historyBean = couponhistoryListBean.getData().getHistory().get(i);

            codeInfoItem.setTitle(coupon.getCoupon_name());
            codeInfoItem.setCode(coupon.getCoupon_code());
            // The price string is parsed as an int, passed through chageMoney, and shown with a
            // leading minus sign.
            codeInfoItem.setPrice("-"+chageMoney(Integer.valueOf(coupon.getPrice())));//核销明细显示金额

            // Appending "000" to the audit time turns seconds into milliseconds before formatting.
            // For example, "1500000000" becomes 1500000000000.
            codeInfoItem.setUseTime(getTimeToJava(Long.parseLong(historyBean.getAudit_time()+"000")));
            lists.add(codeInfoItem);
        }

        //显示
        listView.setAdapter(new CodeInfoAdapter(this,lists));
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        listView = (ListView) findViewById(R.id.lv_code_info);
    }
}
