/*
 * Lists extra services for selection, each with a name and a price shown in whole units, and
 * records the user's picks in a map keyed by item id. Items whose charge type is the oil type get
 * a layout with a checkbox and up to three radio options read from the comma-separated remark; all
 * others get a checkbox alone. getView picks the layout from getItemViewType and recycles rows
 * through a per-type holder tag. It then binds through initFristView or initSecondView, which
 * restore the row from the map and attach click listeners. Each click updates the map and hands it
 * to the BackListener, with true for an add or update and false for a removal.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.bean.ServiceyType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多服务 的适配器
 */
public class MoreServiceAdapter extends BaseAdapter {
	private List<ServiceBean.DataBean.DataMulti> listDatas;
	private Context context;
	/**
	 * Called after every change to the selection; it receives the map itself, not a copy.
	 */
	private BackListener backListener;
	/**
	 * Holds at most one ServiceyType per item id, and a later pick for the same id replaces the
	 * earlier one. The map outlives row views, so scrolling does not lose selections.
	 */
	private Map<String, ServiceyType> selected = new HashMap<>();

	public MoreServiceAdapter(Context context, List<ServiceBean.DataBean.DataMulti> listData, BackListener backListener) {
		this.context = context;
		this.listDatas = listData;
		this.backListener = backListener;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1). ListView
		// then recycles a row only into a position of the same type, which keeps the holder casts
		// below valid.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The oil charge type uses the layout with three radio options. Every other type uses the
		// plain checkbox layout.
		return listDatas.get(position).getCharge_type().equals(Constants.ServiceID.OIL_TYPE) ? 0 : 1;
	}

	@Override
	public int getCount() {

		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ServiceBean.DataBean.DataMulti listItem = listDatas.get(position);
		// Computed once and used for both the inflate switch and the recycle switch.
		int type = getItemViewType(position);

		ViewHolderFirstType firstType = null;
		ViewHolderSecondType secondType = null;
		if (convertView == null) {
			switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.more_service_list_item_1, null);
					firstType = new ViewHolderFirstType();
					firstType.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);
					firstType.rg_radio_group = (RadioGroup) convertView.findViewById(R.id.rg_radio_group);
					firstType.radio1 = (RadioButton) convertView.findViewById(R.id.rb_check_1);
					firstType.radio2 = (RadioButton) convertView.findViewById(R.id.rb_check_2);
					firstType.radio3 = (RadioButton) convertView.findViewById(R.id.rb_check_3);
					firstType.checkBox = (CheckBox) convertView.findViewById(R.id.cb_box);
					firstType.tv_desc_1 = (TextView) convertView.findViewById(R.id.tv_desc_1);
					convertView.setTag(firstType);
					break;

				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.more_service_list_item_2, null);
					secondType = new ViewHolderSecondType();
					secondType.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold_2);
					secondType.checkBox = (CheckBox) convertView.findViewById(R.id.cb_box_2);
					secondType.tv_desc_1 = (TextView) convertView.findViewById(R.id.tv_desc_1);
					convertView.setTag(secondType);
					break;
			}
		} else {
			switch (type) {
				case 0:
					firstType = (ViewHolderFirstType) convertView.getTag();
					break;
				case 1:
					secondType = (ViewHolderSecondType) convertView.getTag();
					break;
			}
		}

		// Exactly one holder is set, matching the type chosen above.
		if (firstType != null) {
			initFristView(firstType, listItem);
		}
		if (secondType != null) {
			initSecondView(secondType, listItem);
		}

		return convertView;
	}

	private void initSecondView(final ViewHolderSecondType secondType, final ServiceBean.DataBean.DataMulti listItem) {

		// The strike price string is divided by 100 with integer division, so "1250" shows 12 and
		// any remainder is dropped; a non-numeric value throws NumberFormatException.
		int money = Integer.parseInt(listItem.getStrike_price()) / 100;
		secondType.tv_gold.setText(String.valueOf(money));
		secondType.tv_desc_1.setText(listItem.getName());
		// A recycled row shows this item's own selection.
		secondType.checkBox.setChecked(selected.containsKey(listItem.getId()));
		secondType.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (secondType.checkBox.isChecked()) {
					// Plain services have no option label, so the description is empty.
					ServiceyType serviceyType = new ServiceyType(listItem.getId(), listItem.getName(), listItem.getStrike_price(), "");
					selected.put(listItem.getId(), serviceyType);
					backListener.backMoreListener(true, selected);
				} else {
					// Unticking drops the item's entry, and the listener gets false with the
					// reduced map.
					selected.remove(listItem.getId());
					backListener.backMoreListener(false, selected);
				}

			}
		});
	}

	private void initFristView(final ViewHolderFirstType firstType, final ServiceBean.DataBean.DataMulti listItem) {
		int money = Integer.parseInt(listItem.getStrike_price()) / 100;
		firstType.tv_gold.setText(String.valueOf(money));
		firstType.tv_desc_1.setText(listItem.getName());
		//remark 数组
		String[] remark = listItem.getRemark().split(",");
		// A recycled row first drops the previous item's labels and choice, then shows this
		// item's selection: the box, and the button whose label was recorded.
		firstType.radio1.setText("");
		firstType.radio2.setText("");
		firstType.radio3.setText("");
		firstType.rg_radio_group.clearCheck();
		ServiceyType chosen = selected.get(listItem.getId());
		firstType.checkBox.setChecked(chosen != null);
		for (int i = 0; i < remark.length; i++) {
			if (i == 0) {
				firstType.radio1.setText(remark[0]);
				// A button is checked only if its label equals the description recorded for this
				// item.
				firstType.radio1.setChecked(chosen != null && remark[0].equals(chosen.desc));
			}
			if (i == 1) {
				firstType.radio2.setText(remark[1]);
				firstType.radio2.setChecked(chosen != null && remark[1].equals(chosen.desc));
			}
			if (i == 2) {
				firstType.radio3.setText(remark[2]);
				firstType.radio3.setChecked(chosen != null && remark[2].equals(chosen.desc));
			}
		}

		firstType.radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Choosing an option also ticks the box and stores the option's label, replacing
				// any earlier entry for the item.
				firstType.checkBox.setChecked(true);
				String label = firstType.radio1.getText().toString();
				ServiceyType serviceyType = new ServiceyType(listItem.getId(), listItem.getName(), listItem.getStrike_price(), label);
				selected.put(listItem.getId(), serviceyType);
				backListener.backMoreListener(true, selected);
			}
		});
		firstType.radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				firstType.checkBox.setChecked(true);
				String label = firstType.radio2.getText().toString();
				ServiceyType serviceyType = new ServiceyType(listItem.getId(), listItem.getName(), listItem.getStrike_price(), label);
				selected.put(listItem.getId(), serviceyType);
				backListener.backMoreListener(true, selected);
			}
		});
		firstType.radio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				firstType.checkBox.setChecked(true);
				String label = firstType.radio3.getText().toString();
				ServiceyType serviceyType = new ServiceyType(listItem.getId(), listItem.getName(), listItem.getStrike_price(), label);
				selected.put(listItem.getId(), serviceyType);
				backListener.backMoreListener(true, selected);
			}
		});

		firstType.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (firstType.checkBox.isChecked()) {
					// Ticking the box selects the first option, so the label read below is the
					// first button's text: the radio1 check runs last and overrides the radio2
					// one.
					firstType.radio1.setChecked(true);

					String label = "";
					if (firstType.radio2.isChecked()) {
						label = firstType.radio2.getText().toString();
					}
					if (firstType.radio1.isChecked()) {
						label = firstType.radio1.getText().toString();
					}
					ServiceyType serviceyType = new ServiceyType(listItem.getId(), listItem.getName(), listItem.getStrike_price(), label);
					selected.put(listItem.getId(), serviceyType);
					backListener.backMoreListener(true, selected);
				} else {
					// Unticking removes the item from the map and moves the group's check from the
					// first button to the second.
					firstType.radio1.setChecked(false);
					firstType.radio2.setChecked(true);
					selected.remove(listItem.getId());
					backListener.backMoreListener(false, selected);
				}
			}
		});
	}

	// 用于传递"更多dialog"的数据
	public interface BackListener {
		/**
		 * flag is true when an item was added or updated and false when one was removed. selected is
		 * the adapter's live selection map.
		 */
		void backMoreListener(boolean flag, Map<String, ServiceyType> selected);
	}

	/**
	 * Views of the oil-type row layout, kept as the row's tag.
	 */
	class ViewHolderFirstType {
		TextView tv_gold;
		RadioGroup rg_radio_group;
		RadioButton radio1;
		RadioButton radio2;
		RadioButton radio3;
		CheckBox checkBox;
		TextView tv_desc_1;
	}

	/**
	 * Views of the plain row layout; its price and box come from the _2 ids.
	 */
	class ViewHolderSecondType {
		TextView tv_gold;
		CheckBox checkBox;
		TextView tv_desc_1;
	}
}
