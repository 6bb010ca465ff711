/*
 * Lists the user's orders, lets them filter the list and opens one in OrderInfoActivity. onCreate
 * requests the list with an empty search string, and the search button sends the same request
 * again with the text typed into search_1. requestSuccess either redraws the list through
 * initDrawUI or shows the empty-state layout through initDrawUINull. The lists field is shared
 * state: initDrawUI refills it and hands it to the adapter, and onItemClick maps a tapped position
 * back to an order id in it.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.adapter.OrderRecordAdapter;
import com.ixletec.client.bean.OrderRecordBean;
import com.ixletec.client.model.QuickOrderModel;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单记录
 */
public class OrderRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, ModelHandler {
    private ListView listView;
    private RelativeLayout null_order_layout;
    //下单数据
    private List<OrderRecordBean.DataBean> lists = new ArrayList<>();
    private QuickOrderModel quickOrderModel;
    TextView search_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record, R.layout.title_back_progress);
        new TitleBar(this).setTitle("下单记录").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderRecordActivity.this.finish();
            }
        });

        quickOrderModel = new QuickOrderModel(this);
        initUI();
        // The first load is the same call the search button makes, only with an empty string as
        // the keyword.
        quickOrderModel.sendMessageRecordList("", getChildToken(), this);

        // search_1 is read only when the search button is tapped, so binding it after the first
        // request is early enough.
        search_1 = findViewById(R.id.search_1);

        findViewById(R.id.btn_seach_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickOrderModel.sendMessageRecordList(search_1.getText().toString(),getChildToken(),OrderRecordActivity.this);
            }
        });

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field only; the shown list stays until the next search is
                // sent.
                search_1.setText("");
            }
        });
    }

    private void initUI() {
        listView = findViewById(R.id.listView_record_order1);
        listView.setOnItemClickListener(this);

        null_order_layout = findViewById(R.id.null_order_layout);

    }

    /**
     * The empty-state layout and the list are toggled together so that only one of them is
     * visible.
     */
    private void initDrawUINull() {
        null_order_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void initDrawUI(OrderRecordBean orderRecordBeen) {
        null_order_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The list is cleared and refilled in place rather than replaced, so onItemClick indexes
        // the same list object the new adapter was given.
        lists.clear();
        for (int i = 0; i < orderRecordBeen.getData().size(); i++) {
            lists.add(orderRecordBeen.getData().get(i));
        }
        // A new adapter is built on every successful reply instead of notifying the old one.
        listView.setAdapter(new OrderRecordAdapter(this, lists));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into lists, which holds the rows of the latest
        // reply.
        OrderRecordBean.DataBean listItem = lists.get(position);
        Intent intent = new Intent(this,OrderInfoActivity.class);
        intent.putExtra("order_id",listItem.getId());
        startActivity(intent);
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                case QuickOrderModel.GET_PARK_RECORD_LIST:
                    OrderRecordBean orderRecordBeen = new OrderRecordBean();
                    orderRecordBeen.parse(jsonObject);
                    // Only a null data list shows the empty-state layout; an empty but non-null
                    // list goes through initDrawUI and shows an empty list view instead.
                    if (orderRecordBeen.getData() != null){
                        initDrawUI(orderRecordBeen);
                    }else {
                        initDrawUINull();
                    }
                    break;
            }
        }
    }

}
