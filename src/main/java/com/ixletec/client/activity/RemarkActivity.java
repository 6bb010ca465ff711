/*
 * Loads and edits the lot remark for one order, identified by the "from" and "orderId" extras.
 * onCreate shows a loading dialog and posts GET_MESSAGE to mHandler, which fetches the current
 * remark and puts it in the text box. The save button posts POST_MESSAGE, which sends the edited
 * text. A successful save returns the stored text as the "data" extra with RESULT_OK and closes
 * the screen.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.bean.RemarkBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemarkActivity extends BaseActivity {

    private EditText editText;
    private String urlParam;
    private String from;
    private String orderId;
    /**
     * Message codes for mHandler: GET_MESSAGE loads the remark, and POST_MESSAGE saves it.
     */
    private final int GET_MESSAGE = 1;
    private final int POST_MESSAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark, R.layout.title_back_progress);
        new TitleBar(this).setTitle("填写车场备注")
                .setLeftOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        initUI();
        loadingDialog();
        from = getIntent().getStringExtra("from");
        orderId = getIntent().getStringExtra("orderId");
        Message msg = Message.obtain();
        msg.what = GET_MESSAGE;
        // Even with zero delay the message is queued, so the load runs after onCreate returns
        // rather than inside it.
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Each code triggers only its own request; the two checks are independent, and any other code
     * is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_MESSAGE) {
                sendRequest();
            }
            if (msg.what == POST_MESSAGE) {
                sendSubmitRequest();
            }
        }
    };

    private void initUI() {
        editText = (EditText) findViewById(R.id.editText_remark_input);
        findViewById(R.id.btn_remark_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Empty text is refused with a toast before any dialog is shown or request is
                // sent.
                if (TextUtils.isEmpty(editText.getText())) {
                    makeShortText(RemarkActivity.this, "请输入内容");
                }   else {
                    loadingDialog();
                    Message msg = Message.obtain();
                    msg.what = POST_MESSAGE;
                    mHandler.sendMessageDelayed(msg, 0);
                }

            }
        });
    }

    private void sendSubmitRequest() {
        Map<String, String> maps = new HashMap<>();
        maps.put("order_id", orderId);
        maps.put("from", from);
        maps.put("manager_remark", editText.getText().toString());
        // On success the reply's data replaces the box text and is also what the caller receives,
        // so the caller gets the stored form rather than the typed one.
        sendJsonMessageForPOST("remark", maps, getChildToken(), new SendResponseListener() {

            @Override
            public void success(final JSONObject json) {
                final RemarkBean remarkBean = new RemarkBean();
                remarkBean.parse(json);
                if (remarkBean.getError() == 0) {
                    editText.setText(remarkBean.getData());
                    makeShortText(RemarkActivity.this,"已经保存");
                    Intent in = new Intent();
                    in.putExtra("data",remarkBean.getData());
                    setResult(RESULT_OK,in);
                    finish();
                } else {
                    makeShortText(RemarkActivity.this, "保存失败，输入内容有问题请重试");
                }
            }

            @Override
            public void error(final VolleyError volleyError) {

            }
        });
    }

    private void sendRequest() {
        // Values go into the query as they are, e.g. from "self" and orderId "12" give
        // "?from=self&order_id=12".
        urlParam = "?" + "from=" + from + "&" + "order_id=" + orderId;
        sendJsonMessageForGet("remark" + urlParam, getChildToken(), new SendResponseListener() {

            @Override
            public void success(final JSONObject json) {
                final RemarkBean remarkBean = new RemarkBean();
                remarkBean.parse(json);
                if (remarkBean.getError() == 0) {
                    initDrawUI(remarkBean);
                } else {
                    makeShortText(RemarkActivity.this, "请求数据出错");
                }
            }

            @Override
            public void error(final VolleyError volleyError) {

            }
        });
    }

    private void initDrawUI(final RemarkBean remarkBean) {
        editText.setText(remarkBean.getData());
    }
}
