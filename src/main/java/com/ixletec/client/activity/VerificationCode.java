/*
 * Looks up an electronic coupon code that the user types, shows its details, and after the user
 * confirms, submits it for redemption. Both buttons show a loading dialog and post a message to
 * mHandler. The handler sends GET_COUPON_CODE to initGetCoupon and PUT_COUPON_CODE to
 * initPutMessage. A successful lookup fills the detail panel, shows the redeem button and stores
 * the server's coupon code in the code field. The later PUT sends that stored value, so redemption
 * depends on a lookup having succeeded first. The two requests share error numbers 10 to 12 with
 * different meanings, so each keeps its own constant set.
 */
package com.ixletec.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.bean.CouponBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.CustomDialog;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//电子码核销
public class VerificationCode extends BaseActivity {

    private EditText inputCode;
    private LinearLayout viewContext;
    private TextView tv_code_name;
    private TextView tv_code_verifi_code;
    private TextView tv_end_time;
    private TextView tv_code_price;
    private TextView tv_code_state;
    private Button btn_code_ok_use;
    private TextView tv_code_desc;
    /**
     * This holds the coupon code returned by a successful lookup, not the raw input text, and it
     * is null until then. initPutMessage sends this value.
     */
    private String code;

    /**
     * These are the values of the "error" field in the lookup response that initGetCoupon maps to
     * toasts. Codes 11 and 14 show the same text.
     */
    private final int GET_ABSENT_COUPON_CODE = 10; // 优惠券不存在
    private final int GET_INEFFECTIVE_COUPON_CODE = 11; // 无效的优惠券
    private final int GET_EXPIRED_COUPON_CODE = 12; // 过期的优惠券
    private final int GET_USED_COUPON_CODE = 13; // 优惠券已使用
    private final int GET_INVALID_COUPON_CODE = 14; // 无效的优惠券

    /**
     * These are the values of the "error" field in the redeem response, checked in initPutMessage.
     * They reuse the numbers of the lookup codes but mean different things, so they must not be
     * mixed.
     */
    private final int POST_ABSENT_COUPON_CODE = 10; // 电子码不存在
    private final int POST_AUDIT_SALE_FAIL = 11; // 审核销售失败
    private final int POST_USED_LOCKED_INVALID_COUPON_CODE = 12; // 优惠券禁止使用

    /**
     * These are Message.what values for mHandler. They are a separate space from the server error
     * codes.
     */
    private final int GET_COUPON_CODE = 1; // 请求优惠券
    private final int PUT_COUPON_CODE = 2; // 核销优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code, R.layout.title_back_progress);
        // The right-hand title action opens CodeInfoActivity, which this screen reaches from its
        // title bar.
        new TitleBar(this).setTitle("电子码核销").setRightText("明细").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerificationCode.this.finish();
            }
        }).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VerificationCode.this,CodeInfoActivity.class));
            }
        });
        initUI();
    }

    private void initUI() {
        inputCode = (EditText) findViewById(R.id.td_verifi_code_input);
        viewContext = (LinearLayout) findViewById(R.id.ll_context);
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        tv_code_verifi_code = (TextView) findViewById(R.id.tv_code_verifi_code);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_code_price = (TextView) findViewById(R.id.tv_code_price);
        tv_code_state = (TextView) findViewById(R.id.tv_code_state);
        btn_code_ok_use = (Button) findViewById(R.id.btn_code_ok_use);
        tv_code_desc = (TextView) findViewById(R.id.tv_code_desc);
        // The lookup button sends whatever is currently typed. Each press makes a new request and
        // overwrites the panel and the code field if it succeeds.
        findViewById(R.id.btn_code_verification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog();
                Message msg = Message.obtain();
                msg.what = GET_COUPON_CODE;
                // A delay of zero still queues the work on the handler's looper, so the request
                // starts after this click handler returns rather than inside it.
                mHandler.sendMessageDelayed(msg, 0);
            }
        });
        btn_code_ok_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redeeming always goes through this confirmation. Only the positive button posts
                // PUT_COUPON_CODE, and cancelling just closes the dialog.
                CustomDialog.Builder dialog = new CustomDialog.Builder(VerificationCode.this);
                dialog.setMessage("确定核销此电子码吗？");
                dialog.setTitle("提示");
                dialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadingDialog();
                                Message msg = Message.obtain();
                                msg.what = PUT_COUPON_CODE;
                                mHandler.sendMessageDelayed(msg, 0);
                            }
                        });

                dialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.create().show();
            }
        });
    }

    /**
     * The handler is created in a field initializer while the activity is being built, so it is
     * bound to the main thread's looper and the request methods start there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_COUPON_CODE:
                    initGetCoupon();
                    break;
                case PUT_COUPON_CODE:
                    initPutMessage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the stored code as a PUT to "coupon" with the child token, then branches on the
     * "error" field. A value of 0 shows a toast and closes the screen. Every other value shows a
     * dialog that offers to dial customer service.
     */
    private void initPutMessage() {
        Map<String, String> maps = new HashMap<>();
        maps.put("code", code); // 优惠券编码
        sendJsonMessageForPut("coupon", maps, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                // If "error" is missing or not an int, the value stays -1, which falls into the
                // default branch and shows the "does not exist" dialog.
                int error = -1;
                try {
                    error = json.getInt("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // One builder is made before the switch and used only by the failure branches. The
                // success branch never shows it.
                CustomDialog.Builder dialog = new CustomDialog.Builder(VerificationCode.this);
                switch (error) {
                    case 0:
                        makeShortText(VerificationCode.this, "电子码已核销");
                        finish();
                        break;
                    case POST_ABSENT_COUPON_CODE:
                        dialog.setMessage("该电子码不存在，如有疑问请联系客服");
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("联系客服",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // ACTION_DIAL opens the dialer with the service number
                                        // filled in but does not place the call, so no call
                                        // permission is needed.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.TEL_PHONE_SERVICE));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                        dialog.setNegativeButton("关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                        break;
                    case POST_AUDIT_SALE_FAIL:
                        dialog.setMessage("审核销售失败，如有疑问请联系客服");
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("联系客服",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.TEL_PHONE_SERVICE));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                        dialog.setNegativeButton("关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                        break;
                    case POST_USED_LOCKED_INVALID_COUPON_CODE:
                        dialog.setMessage("该电子码异常，如有疑问请联系客服");
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("联系客服",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.TEL_PHONE_SERVICE));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                        dialog.setNegativeButton("关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                        break;
                    // Any unlisted error number, including -1 from a failed parse, shows the same
                    // text as POST_ABSENT_COUPON_CODE.
                    default:
                        dialog.setMessage("该电子码不存在，如有疑问请联系客服");
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("联系客服",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.TEL_PHONE_SERVICE));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                        dialog.setNegativeButton("关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                        break;
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });

    }

    /**
     * The typed text is appended to the query string exactly as entered. The response is parsed
     * into a CouponBean, and its error number picks either the detail panel or a toast.
     */
    private void initGetCoupon() {
        sendJsonMessageForGet("coupon?code=" + inputCode.getText().toString(),
                getChildToken(), new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        CouponBean couponBean = new CouponBean();
                        couponBean.parse(json);
                        switch (couponBean.getError()) {
                            case 0:
                                // An error of 0 can still come with no data. In that case the
                                // panel stays as it was and only a "no coupon" toast appears.
                                if (couponBean.getData() != null) {
                                    viewContext.setVisibility(View.VISIBLE);
                                    initDrawUI(couponBean);
                                    // The code for redemption comes from the response data, so the
                                    // PUT sends the server's form of the code rather than the
                                    // user's input.
                                    code = couponBean.getData().getCoupon_code();
                                    btn_code_ok_use.setVisibility(View.VISIBLE);
                                    // The description text is hidden whenever the redeem button is
                                    // shown, so the two never appear together after a successful
                                    // lookup.
                                    tv_code_desc.setVisibility(View.GONE);
                                } else {
                                    makeShortText(VerificationCode.this, "没有优惠券");
                                }
                                break;
                            case GET_ABSENT_COUPON_CODE:
                                makeShortText(VerificationCode.this, "优惠券不存在");
                                break;
                            case GET_INEFFECTIVE_COUPON_CODE:
                                makeShortText(VerificationCode.this, "无效的优惠券");
                                break;
                            case GET_EXPIRED_COUPON_CODE:
                                makeShortText(VerificationCode.this, "过期的优惠券");
                                break;
                            case GET_USED_COUPON_CODE:
                                makeShortText(VerificationCode.this, "优惠券已使用");
                                break;
                            case GET_INVALID_COUPON_CODE:
                                makeShortText(VerificationCode.this, "无效的优惠券");
                                break;
                            // Error numbers outside the listed GET codes fall back to the same "no
                            // coupon" toast as an empty successful result.
                            default:
                                makeShortText(VerificationCode.this, "没有优惠券");
                                break;

                        }
                    }

                    @Override
                    public void error(VolleyError volleyError) {

                    }
                });
    }

    /**
     * Copies the fields of the lookup result into the detail panel. It is only called after the
     * caller has checked that getData() is not null.
     */
    private void initDrawUI(CouponBean couponBean) {
        CouponBean.DataBean bean = couponBean.getData();
        tv_code_name.setText(bean.getName());
        tv_code_verifi_code.setText(bean.getCoupon_code());
        // The end time is read as seconds. Appending "000" to its text before parsing multiplies
        // it by 1000 to get milliseconds, so "1500" becomes 1500000.
        tv_end_time.setText(getTimeToJava(Long.parseLong(bean.getEnd_time() + "000")));
        tv_code_price.setText(String.valueOf(bean.getReal_price()));
        tv_code_state.setText(getStatus(bean.getStatus()));
    }

    /**
     * Maps the status string to a label: "1" becomes unused and "2" becomes used. Any other value
     * leaves the label as an empty string.
     */
    private String getStatus(String type) {
        String str = "";
        switch (type) {
            case "1":
                str = "未使用";
                break;
            case "2":
                str = "已使用";
                break;

        }
        return str;
    }
}
