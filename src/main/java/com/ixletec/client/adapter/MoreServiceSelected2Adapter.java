/*
 * Lists selectable services with two row layouts: rows whose charge type equals DAI_BO_TYPE get a
 * check box plus a text box, and all others get only a check box. Each click reports the row's id
 * and text to BackListener, then rewrites the states map so that at most one position is marked
 * checked, and refreshes the list. getView rebuilds every visible row's check state from that map.
 * Rows bound through initHolder1 also report the text box again on focus changes while checked.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceBean;

import java.util.HashMap;
import java.util.List;

public class MoreServiceSelected2Adapter extends BaseAdapter {


	@Override
	public int getItemViewType(int position) {
		// Type 0 selects the layout with the text box, and any other charge type falls to 1.
		// getCharge_type() must return non-null, since equals is called on it.
		ServiceBean.DataBean.DataBasic bean = lists.get(position);
		if (bean.getCharge_type().equals(Constants.ServiceID.DAI_BO_TYPE)) {
			return 0; // 代泊服务
		} else {
			return 1; // 普通服务
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, so the list only hands back a recycled
		// view of the same type and the getTag casts in getView match the holder stored there.
		return 2; // 这句很重要，总共的item的类型个数，有几个就返回几
	}

	class ViewHolader1{
		public CheckBox cb_box;
		public TextView tv_title;
		public TextView tv_money;
		public TextView tv_desc;
		public EditText et_edit;
	}
	
	class ViewHolader2{
		public CheckBox cb_box;
		public TextView tv_title;
		public TextView tv_money;
		public TextView tv_desc;
	}



	private Context context;
	private List<ServiceBean.DataBean.DataBasic> lists;
	private BackListener listener;

	/**
	 * Check state keyed by position as a decimal string such as "3". A missing key means
	 * unchecked. It is keyed by position, not id, so it follows rows only while lists keeps its
	 * order.
	 */
	HashMap<String, Boolean> states=new HashMap<String, Boolean>();



	public MoreServiceSelected2Adapter(Context context,List<ServiceBean.DataBean.DataBasic> lists,final BackListener listener) {
		this.context = context;
		this.lists = lists;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Exactly one holder ends up non-null, chosen by the row type, so only the matching init
		// method runs below.
		ViewHolader1 holader1 = null;
		ViewHolader2 holader2 = null;
		final ServiceBean.DataBean.DataBasic bean = lists.get(position);
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.more_service_selected1_item, null);
				holader1 = new ViewHolader1();
				holader1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holader1.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holader1.tv_desc  = (TextView) convertView.findViewById(R.id.tv_desc);
				holader1.cb_box = (CheckBox) convertView.findViewById(R.id.cb_box);
				holader1.et_edit = (EditText) convertView.findViewById(R.id.et_edit);
				convertView.setTag(holader1);
			} else {
				holader1 = (ViewHolader1) convertView.getTag();
			}
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.more_service_selected2_item, null);
				holader2 = new ViewHolader2();
				holader2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holader2.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holader2.tv_desc  = (TextView) convertView.findViewById(R.id.tv_desc);
				holader2.cb_box    = (CheckBox) convertView.findViewById(R.id.cb_box);
				convertView.setTag(holader2);
			} else {
				holader2 = (ViewHolader2) convertView.getTag();
			}
		}

		if (holader1 != null) {
			initHolder1(position, bean, holader1);
 		}

		if (holader2 != null) {
			initHolder2(position, bean, holader2);
		}

		return convertView;
	}

	private void initHolder1(final int position, final ServiceBean.DataBean.DataBasic bean,final  ViewHolader1 holader1) {
		holader1.tv_title.setText(bean.getName());
		holader1.tv_desc.setText(bean.getRemark());
		// Integer division drops the remainder, so a strike price of "1999" shows as ￥19. A
		// non-numeric price throws NumberFormatException.
		int money = Integer.parseInt(bean.getStrike_price())/100 ;
		holader1.tv_money.setText("￥"+String.valueOf(money));


		// A new listener replaces the recycled view's old one on each bind, so position and bean
		// inside it always refer to the row being bound now.
		holader1.cb_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (holader1.cb_box.isChecked()) {
					holader1.et_edit.setVisibility(View.VISIBLE);
					// The text is read at the moment of checking and may still be empty. Later
					// typing reaches the callback through the focus listener below.
					listener.selectServiceback(true,bean.getId(),holader1.et_edit.getText().toString());

					// Reports the current edit text again on every focus change while the box stays
					// checked, so the callback gets what was typed after checking. It is registered
					// only once the box is checked.
					holader1.et_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (holader1.cb_box.isChecked()) {
								listener.selectServiceback(true, bean.getId(), holader1.et_edit.getText().toString());
							}
						}
					});

				} else {
					listener.selectServiceback(false, bean.getId(), ""); // check标记清除
					holader1.et_edit.setVisibility(View.GONE);
				}

				//处理单选
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox)v;
					//一开始都清空，再把需要的设置为选中
					states.clear();
					if (cb.isChecked()) {
						states.put(String.valueOf(position), true);//保存当然选中的position
						//如果选中，即可得到所有Map集合中的keys
						for (String key : states.keySet()) {
							//将不等于当前选中的Position的状态  全部设置为false
							if (!key.equals(String.valueOf(position))) {
								states.put(key, false);
							}
						}
						//通知数据适配器，更新状态
						notifyDataSetChanged(); //刷新
					}
				}
			}
		});


		//判断position 如果item与当前保存的position值相等则选中
		Boolean checked= states.get(String.valueOf(position));
		// A missing entry counts as unchecked. Both branches set the state and the edit box because
		// recycled views keep the previous row's, and an unchecked row drops the focus listener a
		// former check left. setChecked does not fire the click listener, so rebinding never calls
		// BackListener.
		if(checked!=null&&checked){
			holader1.cb_box.setChecked(true);
			holader1.et_edit.setVisibility(View.VISIBLE);
		}else {
			holader1.cb_box.setChecked(false);
			holader1.et_edit.setOnFocusChangeListener(null);
			holader1.et_edit.setVisibility(View.GONE);
		}

	}

	private void initHolder2(final int position, final ServiceBean.DataBean.DataBasic bean, final ViewHolader2 holader2) {
		holader2.tv_title.setText(bean.getName());
		holader2.tv_desc.setText(bean.getRemark());
		int money = Integer.parseInt(bean.getStrike_price()) / 100 ;
		// Shows the same whole-unit amount as type-0 rows but with a leading minus sign, so "500"
		// becomes -￥5.
		holader2.tv_money.setText("-￥"+String.valueOf(money));


		holader2.cb_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(holader2.cb_box.isChecked()){
					// Ordinary rows have no text box, so the edit argument is empty in both
					// branches.
					listener.selectServiceback(true,bean.getId(),"");
				}else{
					listener.selectServiceback(false,bean.getId(),""); // check标记清除
				}


				//处理单选
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox)v;
					//一开始都清空，再把需要的设置为选中
					states.clear();
					if (cb.isChecked()) {
						states.put(String.valueOf(position), true);//保存当然选中的position
						//如果选中，即可得到所有Map集合中的keys
						for (String key : states.keySet()) {
							//将不等于当前选中的Position的状态  全部设置为false
							if (!key.equals(String.valueOf(position))) {
								states.put(key, false);
							}
						}
						//通知数据适配器，更新状态
						notifyDataSetChanged(); //刷新
					}
				}


			}
		});

		//判断position 如果item与当前保存的position值相等则选中
		Boolean checked= states.get(String.valueOf(position));
		if(checked!=null&&checked){
			holader2.cb_box.setChecked(true);
		}else {
			holader2.cb_box.setChecked(false);
		}
	}








	/**
	 * Receives each check or uncheck with the service id. edit holds the text box content for
	 * type-0 rows when checked, and is empty for ordinary rows and for every uncheck.
	 */
	public interface BackListener {
		public void selectServiceback(boolean isSelect, String id, String edit);
	}



}
