/*
 * Shows the outcome of a quick order, chosen by the "value" intent extra. "0" shows the success
 * text and a button to the order records. Any other value shows the failure text and hides that
 * button.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.view.TitleBar;

public class QuickOrderResultActivity extends BaseActivity{
	private TextView tv_order_result_text, tv_order_result_content ;
	private Button btn_result_btn ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_order_result, R.layout.title_back_progress);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("提交提示").setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initUI() ;
		// QuickOrderActivity sends "0" only after the server reports error 0.
		if( getIntent().getStringExtra("value").equals("0") ){
			tv_order_result_text.setText("提交成功！"); 
			tv_order_result_content.setText("订单提交成功，如需修改订单，请关注【星河出行】微信公众号或在各大应用商店下载【星河出行】客户端进行操作，如在停车过程中有任何疑问，请联系客服。");
			btn_result_btn.setVisibility(View.VISIBLE) ;
		}
		else{
			tv_order_result_text.setText("提交失败！");
			tv_order_result_content.setText("您的预约由于网络等原因提交失败，请稍后重新提交！");
			btn_result_btn.setVisibility(View.GONE) ;
		}
		/*点击跳转到下单记录
		 */
		
		btn_result_btn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen before opening the order records, so going back from the
				// records skips this result page.
				finish();
				startActivity(new Intent(QuickOrderResultActivity.this, OrderRecordActivity.class));
				
			}
		});
	}
	
	private void initUI(){
		tv_order_result_text = (TextView) findViewById( R.id.tv_order_result_text) ;
		tv_order_result_content = (TextView) findViewById( R.id.tv_order_result_content) ;
		btn_result_btn = (Button) findViewById( R.id.btn_result_btn) ;
	}
}
