/*
 * Lets the user pick or type a reason for suspending an order and posts it to the "hang" endpoint.
 * onCreate wires five radio buttons, then fetches the reason labels with a GET on "hang" and
 * paints them onto the buttons through initDrawUI. Choosing button 1 to 4 copies that button's
 * label into a hidden EditText, while button 5 clears the EditText and shows it for free text, so
 * the EditText is the only source of the reason sent. The OK button posts order_id, from and that
 * text; an error of 0 returns ok=1 with RESULT_OK.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.bean.HangBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主挂起功能
 */

public class SuspendActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private RadioButton[] radioBtn;
    private EditText editText;
    /**
     * 0 means the user has not touched the group since start; 1 to 5 name the button last chosen.
     * initDrawUI reads this value to decide whether to overwrite editText.
     */
    private int checkIndex;
    private String from,orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspend,R.layout.title_back_progress);
        new TitleBar(SuspendActivity.this).setTitle("挂起原因").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initUI();
        // Both values are sent unchanged with the submit; a missing extra puts null into the
        // request map.
        from = getIntent().getStringExtra("from");
        orderId = getIntent().getStringExtra("orderId");
        sendGetMessage();
        checkIndex = 0;
    }

    private void initUI(){
        radioBtn = new RadioButton[5];
        int []id_btn = new int[]{R.id.rb_sus_btn1, R.id.rb_sus_btn2,R.id.rb_sus_btn3,R.id.rb_sus_btn4,R.id.rb_sus_btn5};
        for(int i=0;i<id_btn.length;i++){
            radioBtn[i] = (RadioButton) findViewById(id_btn[i]);
        }
        // The button is checked before the listener is attached, so no callback runs, checkIndex
        // stays 0 and editText is not filled here.
        radioBtn[0].setChecked(true);

        radioGroup = (RadioGroup) findViewById(R.id.rg_sus_group);

        // editText holds the reason for every button. It starts disabled and hidden because button
        // 1 is the default choice.
        editText = (EditText) findViewById(R.id.editText_sus_hang);
        editText.setEnabled(false);
        editText.setVisibility(View.GONE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                switch(radioButtonId){
                    case R.id.rb_sus_btn1 :
                        checkIndex = 1;
                        editText.setText(rb.getText());
                        editText.setEnabled(false);
                        editText.setVisibility(View.GONE);
                        break;
                    case R.id.rb_sus_btn2 :
                        checkIndex = 2;
                        editText.setText(rb.getText());
                        editText.setEnabled(false);
                        editText.setVisibility(View.GONE);
                        break;
                    case R.id.rb_sus_btn3 :
                        checkIndex = 3;
                        editText.setText(rb.getText());
                        editText.setEnabled(false);
                        editText.setVisibility(View.GONE);
                        break;
                    case R.id.rb_sus_btn4 :
                        checkIndex = 4;
                        editText.setText(rb.getText());
                        editText.setEnabled(false);
                        editText.setVisibility(View.GONE);
                        break;
                    // Button 5 is the only one that makes editText visible and editable. Its text
                    // is cleared, so an untouched free-text choice sends an empty reason.
                    case R.id.rb_sus_btn5 :
                        checkIndex = 5;
                        editText.setText("");
                        editText.setEnabled(true);
                        editText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        findViewById(R.id.btn_sus_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSubmitMessage();
            }
        });
    }

    private void sendSubmitMessage(){
        Map<String,String> maps = new HashMap<>();
        maps.put("order_id",orderId);
        maps.put("from",from);
        // The reason is read from editText whichever button is chosen; appending "" turns the
        // Editable into a String.
        maps.put("hang_reason",editText.getText()+"");

        sendJsonMessageForPOST("hang", maps, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                // error starts at 0, so a reply whose error field cannot be read takes the success
                // path.
                int error = 0;
                try {
                    error = json.getInt("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(error==0){
                    makeShortText(SuspendActivity.this,"已提交");
                    Intent in = new Intent();
                    in.putExtra("ok",1);
                    setResult(RESULT_OK,in);
                    finish();
                }else{
                    // Any non-zero error keeps the screen open for another try.
                    makeShortText(SuspendActivity.this,"提交失败，请输入内容");
                }
            }
            // Network errors are ignored and the screen stays as it is.
            @Override
            public void error(VolleyError volleyError) {}
        });
    }
    private void sendGetMessage(){

        sendJsonMessageForGet("hang", getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {

                // The parsed labels replace the button texts. If the GET fails, nothing is drawn
                // and the buttons keep their layout labels.
                HangBean hangBean = new HangBean();
                hangBean.parse(json);
                initDrawUI(hangBean);
            }
            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }

    /**
     * Labels fill the buttons in order, and buttons past valueLength() keep their layout text.
     * The checked button's new label is copied into editText (button 1 when none was picked yet,
     * checkIndex 0), and free text typed for button 5 is kept.
     */
    private void initDrawUI(HangBean hangBean){

        // This relies on valueLength() being at most 5, the size of radioBtn.
        for(int i=0;i<hangBean.valueLength();i++){
            radioBtn[i].setText(hangBean.getValue(i));
        }
        if(checkIndex<5){
            // Examples: checkIndex 0 or 1 copies button 1's label, and 3 copies button 3's (index
            // 2). A checkIndex of 5 skips the copy, so typed text stays.
            editText.setText(radioBtn[Math.max(checkIndex,1)-1].getText());
        }
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes without setResult, so the caller gets no ok extra.
        super.onBackPressed();

    }
}
