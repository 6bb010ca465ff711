/*
 * Holds the text field for the parking location and passes its whole current text to
 * BackParkListener on every edit. The listener must be registered through setBackParkListener
 * before the user types, since each change calls it directly.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixletec.client.R;

/**
 * 停车位置输入
 */
public class OrderInfoParkPlaceFragment extends Fragment {

    EditText et_input;

    private BackParkListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info_park_place,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        et_input = view.findViewById(R.id.et_input);
        et_input.addTextChangedListener(new TextWatcher() {
            // Only onTextChanged does any work; the other two callbacks are required by
            // TextWatcher.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full field text is sent rather than the changed range, so the listener
                // always has the latest whole value. An emptied field sends an empty string.
                listener.back(et_input.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public interface BackParkListener{
        void back(String value);
    }

    public void setBackParkListener(BackParkListener listener){
        this.listener = listener;
    }
}
