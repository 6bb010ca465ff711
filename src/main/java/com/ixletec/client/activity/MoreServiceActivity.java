/*
 * Lists extra services from a ServiceBean passed in the intent under "serviceBean" and lets the
 * user pick some of them. The adapter reports each change through backMoreListener, which replaces
 * maps. Submit wraps maps in a SerializableMap and returns it under "maps" with RESULT_OK. Back
 * and the title's left button finish without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.adapter.MoreServiceAdapter;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.bean.ServiceyType;
import com.ixletec.client.model.SerializableMap;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class MoreServiceActivity extends BaseActivity implements MoreServiceAdapter.BackListener {
    private ListView listView;
    private ServiceBean serviceBean;
    private SerializableMap serializableMap=new SerializableMap();
    /**
     * Starts empty, so submitting before any selection returns an empty map.
     */
    private Map<String, ServiceyType>maps=new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_service,R.layout.title_back_progress);
        new TitleBar(this).setTitle("选择更多服务").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView= (ListView) findViewById(R.id.lv_list);
        serviceBean= (ServiceBean) getIntent().getSerializableExtra("serviceBean");
        // Without a bean the list stays empty, but submit still returns a result.
        if (serviceBean!=null){
            listView.setAdapter(new MoreServiceAdapter(this,serviceBean.getMultiList(),this));
        }

                findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        serializableMap.setMapServiceType(maps);
                        Intent intent=new Intent();
                        intent.putExtra("maps",serializableMap);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void backMoreListener(boolean ischeck, Map<String, ServiceyType> maps) {
        // Keeps the adapter's map reference as passed, without copying it; submit reads whatever
        // that map holds at the time.
        this.maps=maps;
    }
}
