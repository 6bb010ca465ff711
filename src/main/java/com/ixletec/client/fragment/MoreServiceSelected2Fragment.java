/*
 * Inflates the second-step service selection layout, and initView then looks up its ListView and
 * builds a two-entry string list. The fragment also implements the adapter's BackListener, so it
 * can be handed to that adapter as the receiver of selection callbacks.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixletec.client.R;
import com.ixletec.client.adapter.MoreServiceSelected2Adapter;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceSelected2Fragment extends Fragment implements MoreServiceSelected2Adapter.BackListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_service_selected2, container, false);
        initView(view);
        return view;

    }

    private void initView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.lv_list);
        List<String> lists = new ArrayList<>();
        lists.add("a");
        lists.add("b");
    }

    /**
     * Receives whether an item was checked, together with that item's type ID and description.
     */
    @Override
    public void selectServiceback(boolean isChecked, String typeID, String desc) {

    }
}
