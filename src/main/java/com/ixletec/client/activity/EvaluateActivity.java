/*
 * Lists evaluations and filters them by car, star level or a phone search, calling
 * EvaluateModel.sendListMessage with the main token each time a filter changes. The chosen car and
 * star are kept in fields, so a choice in one popup is sent together with the current value of the
 * other. The search and refresh buttons send their own values instead. Responses come back through
 * requestSuccess, which parses an EvaluateListBean and rebuilds the list adapter. Tapping a row
 * opens EvaluateReplyActivity with that row's id.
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
import com.ixletec.client.adapter.EvaluateAdatper;
import com.ixletec.client.bean.EvaluateListBean;
import com.ixletec.client.model.EvaluateModel;
import com.ixletec.client.popup.SelectCarWindow;
import com.ixletec.client.popup.SelectStarWindowDetailed;
import com.ixletec.client.view.MySearchView;
import com.ixletec.client.view.TitleBar;

import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements SelectCarWindow.PopWindowCarListaner, ModelHandler, SelectStarWindowDetailed.SelectStarInterface, AdapterView.OnItemClickListener {

    private MySearchView search_1;
    private ListView listView;
    private RelativeLayout btn_click1;
    private RelativeLayout btn_click2;
    /**
     * Car filter sent with each popup request; "" means no car filter, as set on create and on
     * refresh.
     */
    private String selectCar;
    /**
     * Star filter as a string; "0" is the unfiltered default, and getStar stores the popup index
     * plus one.
     */
    private String selectStar;
    /**
     * Text last searched; only the search button sends it, while car and star requests send "" in
     * its place.
     */
    private String selectPhone;
    private SelectCarWindow selectCarWindow;
    private SelectStarWindowDetailed selectStarWindowDetailed;
    private View view1;
    private View view2;
    private EvaluateModel evaluateModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate, R.layout.title_back_progress);
        new TitleBar(this).setTitle("评价管理").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateActivity.this.finish();
            }
        }).setRightText("刷新").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both filters before reloading so the list comes back unfiltered; the text
                // in the search box is kept but not sent.
                selectCar = "";
                selectStar = "0";
                evaluateModel.sendListMessage(selectCar, selectStar, "", getMainToken(), EvaluateActivity.this);
            }
        });
        search_1 = (MySearchView) findViewById(R.id.search_1);
        listView = (ListView) findViewById(R.id.lv_list_1);
        listView.setOnItemClickListener(this);
        btn_click1 = (RelativeLayout) findViewById(R.id.btn_click_1);
        btn_click2 = (RelativeLayout) findViewById(R.id.btn_click_2);
        view1 = findViewById(R.id.xina1);
        view2 = findViewById(R.id.xina2);
        btn_click1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabhost(1);
            }
        });
        btn_click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabhost(2);
            }
        });

        selectStarWindowDetailed = new SelectStarWindowDetailed(this);
        selectCarWindow = new SelectCarWindow(this);
        selectCarWindow.setPopListener(this);

        findViewById(R.id.btn_seach_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhone = search_1.getText().toString();
                // Clears car and star only in this request; selectCar and selectStar keep their
                // values, so the next popup choice filters by them again without the phone.
                evaluateModel.sendListMessage("", "0", selectPhone, getMainToken(), EvaluateActivity.this);
            }
        });

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box and the stored text; the list stays as it is until another
                // request is sent.
                search_1.setText("");
                selectPhone = "";
            }
        });

        selectCar = "";
        selectStar = "0";
        // The model is created after the listeners above are set, which works because those
        // listeners can only fire after onCreate returns.
        evaluateModel = new EvaluateModel(this);
        evaluateModel.sendListMessage(selectCar, selectStar, "", getMainToken(), this);
    }


    /**
     * Moves the highlight between the two filter tabs and opens the matching popup anchored on the
     * tab's text. Type 1 opens the car window and any other value opens the star window. The
     * listener is set again on each open so the popup reports back here.
     */
    private void updateTabhost(int type) {
        TextView tv_onclick_1 = (TextView) btn_click1.findViewById(R.id.tv_click_1);
        TextView tv_onclick_2 = (TextView) btn_click2.findViewById(R.id.tv_click_2);
        if (type == 1) {
            tv_onclick_1.setTextColor(getResources().getColor(R.color.bule));
            tv_onclick_2.setTextColor(getResources().getColor(R.color.blank));
            view1.setBackgroundColor(getResources().getColor(R.color.bule));
            view2.setBackgroundColor(getResources().getColor(R.color.grey_text));
            selectCarWindow.show(tv_onclick_1);
            selectCarWindow.setPopListener(this);
        } else {
            tv_onclick_1.setTextColor(getResources().getColor(R.color.blank));
            tv_onclick_2.setTextColor(getResources().getColor(R.color.bule));
            view1.setBackgroundColor(getResources().getColor(R.color.grey_text));
            view2.setBackgroundColor(getResources().getColor(R.color.bule));
            selectStarWindowDetailed.showPopupWindow(tv_onclick_2);
            selectStarWindowDetailed.setStarListener(this);
        }
    }


    private void initLists(EvaluateListBean bean) {
        if (bean.getData() != null && bean.getData().size() > 0) {
            // Each pass sets a new adapter over the whole list, so the result is one adapter with
            // all rows. A null or empty list clears the view.
            for (int i = 0; i < bean.getData().size(); i++) {
                EvaluateAdatper evaluateAdatper = new EvaluateAdatper(this, bean.getData());
                listView.setAdapter(evaluateAdatper);
            }
        } else {
            listView.setAdapter(null);
        }
    }

    /**
     * Only GET_COMMENT_LIST is handled; a null object or any other passId leaves the list
     * unchanged.
     */
    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                case EvaluateModel.GET_COMMENT_LIST:
                    EvaluateListBean bean = new EvaluateListBean();
                    bean.parse(jsonObject);
                    initLists(bean);
                    break;
            }
        }
    }

    @Override
    public void selectCar(int i, String id) {
        selectCar = id;
        evaluateModel.sendListMessage(selectCar, selectStar, "", getMainToken(), this);
    }

    @Override
    public void getStar(int type) {
        // Turns the popup's zero-based index into the request value, so index 0 becomes "1" and
        // index 4 becomes "5", leaving "0" free to mean no filter.
        selectStar = String.valueOf(type + 1);
        evaluateModel.sendListMessage(selectCar, selectStar, "", getMainToken(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter returning EvaluateListBean.DataBean items from getItem.
        EvaluateListBean.DataBean bean = (EvaluateListBean.DataBean) listView.getItemAtPosition(position);
        Intent intent = new Intent(this, EvaluateReplyActivity.class);
        // The reply screen reads this with getString("id"), so the key and the String type must
        // match on both sides.
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }
}
