/*
 * Shows an amount-entry dialog with the pending amount, an editable amount and a remark, and
 * reports which button was tapped to a ClickListenerInterface. Constructing it shows it at once,
 * focuses the amount field and raises the keyboard 300 ms later.
 */
package com.ixletec.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletec.client.R;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	EditText ed_money;
	TextView tv_money;
	EditText et_input;

	private float pendingMoney;
 
	public ConfirmDialog(Context context,float pendingMoney) {
		super(context, R.style.customDialog);
		this.context = context;
		this.pendingMoney=pendingMoney;
		initDialog();
		setCanceledOnTouchOutside(false);

	}

	private void initDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_1, null);
		setContentView(view);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		ed_money = (EditText) view.findViewById(R.id.ed_money);
		et_input = (EditText) view.findViewById(R.id.et_input);
		// A zero pending amount prefills the editable field with 0; otherwise the field starts as
		// the layout leaves it.
		if(pendingMoney==0){
			ed_money.setText(String.valueOf(0));
		}
		ed_money.requestFocus();
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel);
		tv_money.setText(pendingMoney+" 元");
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		show();
		ed_money.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 300);
	}
	public void showKeyboard() {
        if (ed_money != null) {
            ed_money.setFocusable(true);
            ed_money.setFocusableInTouchMode(true);
            ed_money.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) ed_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(ed_money, 0);
        }
    }

	private ClickListenerInterface clickListenerInterface;// 按钮监听接口

	public interface ClickListenerInterface {

		public void ok(float pendingMoney,String useMoney,String comment);

		public void cancel();

	}

	/**
	 * Must be called before a button is tapped, since onClick calls the listener without a null
	 * check.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK passes the pending amount plus the raw, unvalidated text of both fields, and leaves
		// the dialog open, so the listener must close it if needed. Cancel notifies the listener
		// and then dismisses.
		case R.id.btn_ok:
			clickListenerInterface.ok(pendingMoney,ed_money.getText().toString(),
					et_input.getText().toString());
			break;
		case R.id.cancel:
			clickListenerInterface.cancel();
			this.dismiss();
			break;
		default:
			break;
		}

	}

}
