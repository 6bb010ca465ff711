/*
 * Inflates the pick-up picture layout as it is, with no data binding or listeners.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletec.client.R;

/**
 *  接车图片
 *
 */

public class OrderInfoPickPicture extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_info_pick_picture, container, false);
	}

}
