/*
 * Shows the details of one evaluation and lets the user submit or change a reply. onCreate
 * requests the details using the "id" extra, and initDrawView fills the views when the response
 * arrives. The submit button sends the reply text through EvaluateModel. A PUT_SUBMIT response
 * with error 0 closes the screen.
 */
package com.ixletec.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.EvaluateDetails;
import com.ixletec.client.model.EvaluateModel;
import com.ixletec.client.view.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateReplyActivity extends BaseActivity implements ModelHandler {

    private TextView tv_name;
    private TextView tv_tingchechang;
    private TextView tv_park_type;
    private TextView tv_park_time;
    private TextView tv_pick_time;
    private RatingBar rb_rating;
    private TextView tv_time;
    private TextView tv_singe;
    private TextView tv_desc;
    private EditText et_input_replay;
    private Button btn_submit;
    private EvaluateModel evaluateModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_reply, R.layout.title_back_progress);
        new TitleBar(this).setTitle("回复评价").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateReplyActivity.this.finish();
            }
        });
        // The launching intent must carry extras with an "id" string, as EvaluateActivity puts
        // there; missing extras would throw here.
        String id = getIntent().getExtras().getString("id");

        evaluateModel = new EvaluateModel(this);
        evaluateModel.sendDetailMessage(id, getMainToken(), this);

        // initDrawView writes to the fields set here, so the detail response must be handled after
        // initUI has run.
        initUI();
    }

    private void initUI() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tingchechang = (TextView) findViewById(R.id.tv_tingchechang);
        tv_park_type = (TextView) findViewById(R.id.tv_park_type);
        tv_park_time = (TextView) findViewById(R.id.tv_park_time);
        tv_pick_time = (TextView) findViewById(R.id.tv_pick_time);
        rb_rating = (RatingBar) findViewById(R.id.rb_rating);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_singe = (TextView) findViewById(R.id.tv_singe);
        et_input_replay = (EditText) findViewById(R.id.et_input_replay);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
    }


    private void initDrawView(EvaluateDetails details) {
        final EvaluateDetails.DataBean bean = details.getData();

        tv_name.setText(bean.getContact_name() + " " +
                bean.getContact_phone() + " " +
                bean.getCar_license_no());

        tv_tingchechang.setText(bean.getPark_name());
        tv_park_type.setText(bean.getService_type());
        tv_park_time.setText(bean.getActual_park_time());
        tv_pick_time.setText(bean.getActual_pick_time());
        // Score must be a whole-number string, so "4" shows four stars; a non-numeric value throws
        // NumberFormatException.
        rb_rating.setRating(Integer.parseInt(bean.getScore()));
        // Drops the last three characters, so a time ending in "10:25:30" shows as "10:25";
        // create_time needs at least three characters.
        String time = bean.getCreate_time().substring(0, bean.getCreate_time().length() - 3);
        tv_time.setText(time);
        tv_desc.setText(bean.getRemark());
        // An empty tag string hides the tag view; otherwise the tags are shown as one text.
        if (bean.getTags().equals("")) {
            tv_singe.setVisibility(View.GONE);
        } else {
            tv_singe.setVisibility(View.VISIBLE);
            tv_singe.setText(bean.getTags());
        }
        // Fills in any existing reply, so submitting edits it rather than starting blank.
        et_input_replay.setText(bean.getReply());

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty input is refused; text made only of spaces is still sent.
                if (et_input_replay.getText().toString().equals("")) {
                    makeShortText(EvaluateReplyActivity.this, "不能输入空字符");
                } else {
                    evaluateModel.sendSubmitMessage(bean.getId(), et_input_replay.getText().toString(), getMainToken(), EvaluateReplyActivity.this);
                }
            }
        });

        // Tapping the name line passes the contact phone to BaseActivity.call.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(bean.getContact_phone());
            }
        });
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                case EvaluateModel.GET_COMMENT_DETAIL:
                    EvaluateDetails details = new EvaluateDetails();
                    details.parse(jsonObject);
                    initDrawView(details);
                    break;
                case EvaluateModel.PUT_SUBMIT:
                    int error;
                    try {
                        // If the "error" key is missing, getInt throws JSONException, which is
                        // only printed, so neither message shows and the screen stays open.
                        error = jsonObject.getInt("error");
                        if (error == 0) {
                            makeShortText(this, "提交成功");
                            finish();
                        } else {
                            makeShortText(this, "提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
