/*
 * Shows the details of one parking order opened from a task list, lets staff move the order to its
 * next service status, and at status 8 uploads up to three evidence photos. onCreate builds the
 * views, then initDataMessage reads the caller's bundle and posts GET_MESSAGE_INFO to mHandler.
 * snedDetailInfo then fetches "task?from=..&id=..", parses the reply into orderInfoBean, and
 * initDrawUI fills the views and sets which ones are visible. The submit button checks the status
 * before it PUTs service_status + 1 and reloads the same record: status 8 needs at least one
 * uploaded photo, and status 6 needs a staff member picked through sendSelectorPerson. Tapping a
 * photo slot records it in picmapID and opens a camera/album popup; onActivityResult compresses
 * the chosen image, Base64-encodes it and posts it to "upload", and the returned id lands in
 * photoID. Leaving through back, the title bar or a confirmed suspend hands list_item_key and
 * list_item_key_type back to the caller.
 */
package com.ixletec.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.bean.OrderInfoBean;
import com.ixletec.client.bean.PhotoBean;
import com.ixletec.client.bean.SelecterPersonBean;
import com.ixletec.client.bean.TaskBean;
import com.ixletec.client.bean.TaskSubmitBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.popup.SelecterPersonnelWindow;
import com.ixletec.client.view.CTextView;
import com.ixletec.client.view.CustomDialog;
import com.ixletec.client.view.SelectPicPopupWindow;
import com.ixletec.client.view.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick method serves the action buttons, the dialer icon and the three photo slots, while
 * the camera/album popup uses the separate itemsClick listener. All network work is started
 * through mHandler messages rather than called directly from click code.
 */
public class PickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Compared with service_status in initDrawUI, where an order at this status loses its submit
     * button, button layout and dialer icon.
     */
    private final int FINSH_ORDER = 9;
    private final int END_8 = 8;
    /**
     * Message codes for mHandler. Each one selects a single network call in handleMessage, and the
     * sender puts that call's arguments in the message bundle.
     */
    private final int PUT_MESSAGE_SUBMIT = 0x0001;
    private final int GET_MESSAGE_INFO = 0x0002;
    private final int POST_MESSAGE_IMAGE = 0x0003;
    private final int POST_SELECTOR_PERSON = 0x0004;

    /**
     * Request codes for the system image pickers. onActivityResult tells the album and camera
     * results apart by these values.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;


    /**
     * Request codes for this app's remark, suspend and image-preview screens. They must stay
     * distinct from the picker codes above, because onActivityResult switches on all five in one
     * statement.
     */
    private final int FROM_REMARK_BACK = 10;
    private final int ACT_BACK_SUS = 102;
    private final int ACT_BACK_FOR_SHOW_IMAGE = 103;

    private TextView tv_take_order_number;//订单编号
    private TextView tv_take_status;//订单状态
    private LinearLayout ly_pick_info;//顾客信息
    private TextView tv_take_name, tv_take_phone;//顾客名和车主电话
    private TextView tv_take_car_info_1, tv_take_car_info_2, tv_take_car_info_3, tv_take_car_info_4;//车牌号，品牌，颜色等级

    private RelativeLayout layout_ui_take_btn;//按钮的背景布局

    private Button btn_take_remark;//备注
    private Button btn_take_suspend;//挂起
    private Button btn_take_sms;//短信

    private LinearLayout ll_info, wait_layout, singe_layout, three_laout;//订单信息布局，待支付布局，费用布局，超期费用布局

    private Button btn_take_subit;//提交按钮
    private SelectPicPopupWindow mPopupwindow;

    public PickActivity() {
        // The three entries start at zero, and zero means that slot has no uploaded photo.
        // onClickImage relies on this to choose between opening the picker and showing a preview,
        // and the status-8 submit check relies on it to demand a photo.
        photoID = new int[3];// 存入服务器返回值ID
    }

    private TextView tv_take_stop_style;//取车类型

    private TextView shji_park;//预约/实际取车时间
    private TextView quchetingchechang;//取车停车场/取车地点

    private TextView tv_take_three_add;//订单来源
    private LinearLayout ll_quchetingchechang;
    private TextView tv_take_park_data,//停车时间
            tv_take_pink_data;//提车日期

    private TextView tv_pick_carsation;//提车地点
    private TextView tv_back_license;//返程航站楼
    private TextView tv_back_license_no;//航班号

    private TextView tv_togger_man;//随从人数
    private TextView park_add;//取车地址
    private TextView fee_notes;//费用备注
    private CTextView car_sation_notes;//车场备注

    private LinearLayout ll_image_view;//图片
    private ImageView img1_upload;//存证图1
    private ImageView img2_upload;//存证图2
    private ImageView img3_upload;//存证图3

    private LinearLayout youhuima;//同城显示优惠码
    private LinearLayout ll_park_chage;//显示费用合计
    private TextView tv_money;//费用合计
    private TextView tv_wait_pay;//待支付

    private LinearLayout ll_danci, ll_onlie, ll_rush, ll_pick;//单次订单，在线支付，快速停车，其他

    private TextView tv_alone_card;//单次费用
    private TextView tv_quick_card;//快速费用
    private TextView tv_other_card;//其他收费

    private TextView tv_data_park_pick;//预计/实际停车天数
    private TextView tv_expect_stop_car_data;//停车天数
    private TextView tv_coupon;//优惠码和优惠金额
    private TextView tv_car_use_money;//停车费用
    private TextView ferry_car_money;//摆渡车费
    private TextView ferry_car_text;//摆渡

    private TextView tv_online_card;//在线支付

    private TextView tv_exceed_card;//超期费用
    private TextView tv_exceed_card_data;//超期天数

    private ImageView iv_take_phone;

    private OrderInfoBean orderInfoBean;

    /**
     * Slot (1..3) the picker was last opened for. Camera and album results carry no slot, so
     * onActivityResult reads this field to decide which image view and which photoID entry they
     * fill.
     */
    private int picmapID = 0;
    /**
     * Index slot-1 holds the photo id the server returned for that slot; for example, slot 2 is
     * stored at index 1. sendSubmitMessage joins the nonzero entries into photo_id.
     */
    private int[] photoID;
    /**
     * Sent to the server as photo_ext_name. Album picks take it from the file path's suffix,
     * camera shots always set "jpg", and "jpg" is also the starting value.
     */
    private String imageType = "jpg";
    /**
     * True when the order's from value is "self". It decides between contact and client name and
     * phone, and which fee rows are shown. initDataMessage sets it from the list record and
     * initDrawUI sets it again from the parsed reply.
     */
    private boolean isMyself;

    /**
     * Taken from the launching bundle and returned unchanged in the result intent, so the list
     * screen can find the row this detail came from.
     */
    private int list_item_key, list_item_key_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_car, R.layout.title_back_progress);
        TitleBar titleBar = new TitleBar(this);
        // The back arrow goes through onBackPressed, so it returns the same result intent as the
        // hardware back key.
        titleBar.setTitle("订单详情")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        // Views are looked up before the detail request is queued, because the response handler
        // writes into these fields.
        initUI();
        initDataMessage();
    }

    private void initDataMessage() {
        // Without a "bundle" extra no request is made. orderInfoBean then stays null, and onClick
        // ignores every tap.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            TaskBean.DataBean.RecordBean recordBean = (TaskBean.DataBean.RecordBean) bundle.getSerializable("recordBean");
            // The record's from value travels with its id into the query string; the numeric id is
            // turned into text with String.valueOf.
            isMyself = recordBean.getFrom().equals("self");
            list_item_key = bundle.getInt("list_item_key");
            list_item_key_type = bundle.getInt("list_item_key_type");
            // The same method runs again after a successful submit, reloading this record from the
            // launching intent so the screen shows the new status.
            infoMessage(recordBean.getFrom(), String.valueOf(recordBean.getId()));
        }
    }

    private void initUI() {
        tv_take_order_number = (TextView) findViewById(R.id.tv_take_order_number);
        tv_take_status = (TextView) findViewById(R.id.tv_take_status);
        ly_pick_info = (LinearLayout) findViewById(R.id.ly_pick_info);
        // initUIForInfo assigns iv_take_phone, so it has to run before the listener wiring at the
        // end of this method, which calls iv_take_phone.setOnClickListener.
        initUIForInfo(ly_pick_info);

        layout_ui_take_btn = (RelativeLayout) findViewById(R.id.layout_ui_take_btn);

        btn_take_remark = (Button) findViewById(R.id.btn_take_remark);
        btn_take_suspend = (Button) findViewById(R.id.btn_take_suspend);
        btn_take_sms = (Button) findViewById(R.id.btn_take_sms);

        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        initUIForBaseInfo(ll_info);
        tv_money = (TextView) findViewById(R.id.tv_money);
        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
        // The pending-payment text is looked up inside wait_layout. The fee fields in
        // initBaseMoney are looked up from the whole activity layout.
        tv_wait_pay = (TextView) wait_layout.findViewById(R.id.tv_wait_pay);
        initBaseMoney();

        singe_layout = (LinearLayout) findViewById(R.id.singe_layout);
        initUIForSinge(singe_layout);

        three_laout = (LinearLayout) findViewById(R.id.three_laout);
        initUIForThree(three_laout);
        car_sation_notes = (CTextView) findViewById(R.id.car_sation_notes);

        ll_image_view = (LinearLayout) findViewById(R.id.ll_image_view);
        initUIForImage(ll_image_view);
        youhuima = (LinearLayout) findViewById(R.id.youhuima);
        ll_park_chage = (LinearLayout) findViewById(R.id.ll_park_chage);

        btn_take_subit = (Button) findViewById(R.id.btn_take_subit);
        // The popup's camera and album buttons report to itemsClick, not to this activity's
        // onClick.
        mPopupwindow = new SelectPicPopupWindow(this, itemsClick);

        btn_take_remark.setOnClickListener(this);
        btn_take_suspend.setOnClickListener(this);
        btn_take_sms.setOnClickListener(this);
        btn_take_subit.setOnClickListener(this);
        iv_take_phone.setOnClickListener(this);

        img1_upload.setOnClickListener(this);
        img2_upload.setOnClickListener(this);
        img3_upload.setOnClickListener(this);
    }

    private void initUIForInfo(LinearLayout ly_pick_info) {
        tv_take_name = (TextView) ly_pick_info.findViewById(R.id.tv_take_name);
        tv_take_phone = (TextView) ly_pick_info.findViewById(R.id.tv_take_phone);

        tv_take_car_info_1 = (TextView) ly_pick_info.findViewById(R.id.tv_take_car_info_1);
        tv_take_car_info_2 = (TextView) ly_pick_info.findViewById(R.id.tv_take_car_info_2);
        tv_take_car_info_3 = (TextView) ly_pick_info.findViewById(R.id.tv_take_car_info_3);
        tv_take_car_info_4 = (TextView) ly_pick_info.findViewById(R.id.tv_take_car_info_4);

        iv_take_phone = (ImageView) ly_pick_info.findViewById(R.id.iv_take_phone);
    }

    private void initUIForBaseInfo(LinearLayout ll_info) {
        ll_quchetingchechang = (LinearLayout) ll_info.findViewById(R.id.ll_quchetingchechang);

        tv_take_stop_style = (TextView) ll_info.findViewById(R.id.tv_take_stop_style);

        tv_take_three_add = (TextView) ll_info.findViewById(R.id.tv_take_three_add);

        shji_park = (TextView) ll_info.findViewById(R.id.shji_park);
        quchetingchechang = (TextView) ll_info.findViewById(R.id.quchetingchechang);


        tv_take_park_data = (TextView) ll_info.findViewById(R.id.tv_take_park_data);

        tv_take_pink_data = (TextView) ll_info.findViewById(R.id.tv_take_pink_data);

        tv_pick_carsation = (TextView) ll_info.findViewById(R.id.tv_pick_carsation);
        tv_back_license = (TextView) ll_info.findViewById(R.id.tv_back_license);
        tv_back_license_no = (TextView) ll_info.findViewById(R.id.tv_back_license_no);
        tv_togger_man = (TextView) ll_info.findViewById(R.id.tv_togger_man);

        park_add = (TextView) ll_info.findViewById(R.id.park_add);
    }

    private void initBaseMoney() {
        tv_data_park_pick = (TextView) findViewById(R.id.tv_data_park_pick);
        tv_expect_stop_car_data = (TextView) findViewById(R.id.tv_expect_stop_car_data);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_car_use_money = (TextView) findViewById(R.id.tv_car_use_money);
        ferry_car_money = (TextView) findViewById(R.id.ferry_car_money);
        fee_notes = (TextView) findViewById(R.id.fee_notes);
        ferry_car_text = (TextView) findViewById(R.id.ferry_car_text);
    }

    private void initUIForSinge(LinearLayout singe_layout) {
        tv_alone_card = (TextView) singe_layout.findViewById(R.id.tv_alone_card);
        tv_quick_card = (TextView) singe_layout.findViewById(R.id.tv_quick_card);
        tv_other_card = (TextView) singe_layout.findViewById(R.id.tv_other_card);

        tv_online_card = (TextView) singe_layout.findViewById(R.id.tv_online_card);

        // These rows are found from the activity root rather than from singe_layout, so they need
        // not sit inside that layout.
        ll_danci = (LinearLayout) findViewById(R.id.ll_danci);
        ll_rush = (LinearLayout) findViewById(R.id.ll_rush);
        ll_pick = (LinearLayout) findViewById(R.id.ll_pick);
        ll_onlie = (LinearLayout) findViewById(R.id.ll_onlie);
    }

    private void initUIForThree(LinearLayout three_laout) {
        tv_exceed_card = (TextView) three_laout.findViewById(R.id.tv_exceed_card);
        tv_exceed_card_data = (TextView) three_laout.findViewById(R.id.tv_exceed_card_data);
    }

    private void initUIForImage(LinearLayout ll_image_view) {
        img1_upload = (ImageView) ll_image_view.findViewById(R.id.img1_upload);
        img2_upload = (ImageView) ll_image_view.findViewById(R.id.img2_upload);
        img3_upload = (ImageView) ll_image_view.findViewById(R.id.img3_upload);
    }

    /**
     * Statuses below 7 get the planned-time and expected-days labels, and 7 and above get the
     * actual ones. For example, status 6 shows 预约取车时间 and status 8 shows 实际取车时间.
     */
    private void setStatus(int type) {
        if (type < 7) {
            shji_park.setText("预约取车时间：");
        } else {
            shji_park.setText("实际取车时间：");
        }

        if (type < 7) {
            tv_data_park_pick.setText("预计停车天数：");
        } else {
            tv_data_park_pick.setText("实际停车天数：");
        }
    }

    /**
     * Sets labels and visibility from service_status, service_type and isMyself, then fills the
     * text fields from the basic and charge sections. Later visibility writes override earlier
     * ones. For example, three_laout is first chosen by isMyself and then set again by due_charge
     * when a charge section exists. ll_quchetingchechang is shown for self orders but hidden again
     * when service_type is not 1.
     */
    private void initDrawUI(OrderInfoBean orderInfoBean) {
        OrderInfoBean.DataBean.BasicBean basic = orderInfoBean.getData().getBasic();
        OrderInfoBean.DataBean.ChargeBean charge = orderInfoBean.getData().getCharge();

        // The button caption depends on the current status. For the same status, the confirmation
        // dialog text comes from getParkStateBtnDialog.
        btn_take_subit.setText(getParkStateForBtn(basic.getService_status()));
        setStatus(orderInfoBean.getData().getBasic().getService_status());

        if (orderInfoBean.getData().getBasic().getService_type() == 1) {
            quchetingchechang.setText("取车停车场：");
        } else {
            quchetingchechang.setText("取车地点：");
        }

        // Self orders show the pickup-lot row, coupon and total, and hide the overdue block; other
        // orders get the reverse. Both choices can be changed by later checks in this method.
        if (isMyself) {
            three_laout.setVisibility(View.GONE);

            ll_quchetingchechang.setVisibility(View.VISIBLE);
            youhuima.setVisibility(View.VISIBLE);
            ll_park_chage.setVisibility(View.VISIBLE);
        } else {
            three_laout.setVisibility(View.VISIBLE);

            ll_quchetingchechang.setVisibility(View.GONE);
            youhuima.setVisibility(View.GONE);
            ll_park_chage.setVisibility(View.GONE);
        }

        // From status 7 on, the pending-payment row is shown.
        if (orderInfoBean.getData().getBasic().getService_status() >= 7) {
            wait_layout.setVisibility(View.VISIBLE);
        } else {
            wait_layout.setVisibility(View.GONE);
        }


        // The photo slots are visible only at status 8, which is also the only status whose submit
        // requires a photo.
        if (orderInfoBean.getData().getBasic().getService_status() == 8) {//存证
            ll_image_view.setVisibility(View.VISIBLE);
        } else {
            ll_image_view.setVisibility(View.GONE);
        }

        // Only status 9 hides the submit button itself. The check that follows hides the button
        // layout and dialer icon for every status from 7 up, so at 9 both checks agree.
        if (orderInfoBean.getData().getBasic().getService_status() == FINSH_ORDER) {//完成
            btn_take_subit.setVisibility(View.GONE);//按钮
            layout_ui_take_btn.setVisibility(View.GONE);//按钮布局
            iv_take_phone.setVisibility(View.GONE);
        }

        if (orderInfoBean.getData().getBasic().getService_status() < 7) {
            layout_ui_take_btn.setVisibility(View.VISIBLE);
            iv_take_phone.setVisibility(View.VISIBLE);
        } else {
            iv_take_phone.setVisibility(View.GONE);
            layout_ui_take_btn.setVisibility(View.GONE);
        }

        // Type 1 labels the extra fee as a ferry fee. Any other type labels it a
        // driving-and-parking fee and hides the pickup-lot row even for self orders.
        if (orderInfoBean.getData().getBasic().getService_type() == 1) {
            ferry_car_text.setText("摆渡车费：");
        } else {
            ferry_car_text.setText("代驾代泊费：");
            ll_quchetingchechang.setVisibility(View.GONE);
        }


        tv_take_order_number.setText(basic.getOrder_no());
        tv_take_status.setText(getParkState(basic.getService_status()));

        String gender;

        // "0" shows no gender and "1" shows 男. Any other value, including an empty string, shows
        // 女.
        if (basic.getGender().equals("0")) {
            gender = "";
        } else if (basic.getGender().equals("1")) {
            gender = "男";
        } else {
            gender = "女";
        }

        if (isMyself) {
            tv_take_name.setText(basic.getContact_name() + "  " + gender);
            tv_take_phone.setText(basic.getContact_phone());
        } else {
            tv_take_name.setText(basic.getClient_name() + "  " + gender);
            tv_take_phone.setText(basic.getClient_phone());
        }

        // The server sends the literal text "null" for absent car fields, and it is shown as
        // blank.
        tv_take_car_info_1.setText(basic.getLicense_no().equals("null") ? "" : basic.getLicense_no());
        tv_take_car_info_2.setText(basic.getCar_brand().equals("null") ? "" : basic.getCar_brand());
        tv_take_car_info_3.setText(basic.getCar_color().equals("null") ? "" : basic.getCar_color());
        // The "(VIP)" suffix appears when YearCard accepts the licence number.
        tv_take_car_info_4.setText(YearCard(basic.getLicense_no()) ? "(VIP)" : "");

        tv_take_stop_style.setText(getServiceType(basic.getService_type()));
        tv_take_three_add.setText(from(basic.getFrom()));
        tv_take_park_data.setText(basic.getPark_time());

        // Before status 7 the expected pickup time is shown; from 7 on, the actual pick time.
        if (basic.getService_status() < 7) {
            tv_take_pink_data.setText(basic.getExpect_pick_time());
        } else {
            tv_take_pink_data.setText(basic.getPick_time());
        }

        // The pickup lot is filled only for self orders whose park_id is neither "null" nor "0",
        // and it is resolved through getParkID whatever the service type.
        if (isMyself && !basic.getPark_id().equals("null") && !basic.getPark_id().equals("0")) {
            if (basic.getService_type() == 1)//同城停车场
            {
                tv_pick_carsation.setText(getParkID(basic.getPark_id()));
            } else {
                tv_pick_carsation.setText(getParkID(basic.getPark_id()));
            }
        }

        // A terminal id of "0" leaves the terminal text untouched.
        if (!basic.getBack_terminal_id().equals("0")) {
            tv_back_license.setText(getTerminal(basic.getBack_terminal_id()));
        }

        tv_back_license_no.setText(basic.getBack_flight_no());

        // A passenger amount of "0" is shown as 1.
        if (basic.getPassenger_amount().equals("0")) {
            tv_togger_man.setText("1");
        } else {
            tv_togger_man.setText(basic.getPassenger_amount());
        }

        park_add.setText(basic.getPark_place());

        // A reply without a charge section leaves every fee view as it was.
        if (charge != null) {
            // A zero amount is written as the plain "0" without going through chageMoney; other
            // amounts are formatted by chageMoney.
            tv_money.setText(String.valueOf(charge.getTotal_charge() == 0 ? "0" : chageMoney(charge.getTotal_charge())));
            tv_wait_pay.setText(String.valueOf(charge.getPending_charge() == 0 ? "0" : chageMoney(charge.getPending_charge())));

            if (basic.getService_status() < 7) {
                // A day count of zero shows as blank. Before status 7 the plan days are used, and
                // afterwards the days actually parked.
                tv_expect_stop_car_data.setText(String.valueOf(charge.getPlan_day() == 0 ? "" : charge.getPlan_day()));
            } else {
                tv_expect_stop_car_data.setText(String.valueOf(charge.getPark_day() == 0 ? "" : charge.getPark_day()));
            }
        }

        // The coupon line is written only for self orders whose coupon code is non-null. An empty
        // or "null" code shows as blank and a price of "0" shows no amount. Otherwise the line
        // reads code, three spaces, then "-" and the formatted price: code "AB" with price "500"
        // gives "AB   -" followed by chageMoney(500). A price that is not an integer string makes
        // Integer.parseInt throw NumberFormatException.
        if (basic.getFrom().equals("self"))
            if (basic.getCoupon_code() != null) {
                String couponeCode;
                if (basic.getCoupon_code().equals("")) {
                    if (basic.getCoupon_code().equals("")) {
                        couponeCode = "";
                    } else {
                        couponeCode = basic.getCoupon_code();
                    }
                } else {
                    if (basic.getCoupon_code().equals("null")) {
                        couponeCode = "";
                    } else {
                        couponeCode = basic.getCoupon_code();
                    }
                }
                String couponeMoney;
                if (basic.getCoupon_price().equals("0")) {
                    couponeMoney = "";
                } else {
                    couponeMoney = "-" + chageMoney(Integer.parseInt(basic.getCoupon_price()));
                }
                tv_coupon.setText(couponeCode + "   " + couponeMoney);
            }
        if (charge != null) {
            // The second fee line shows the ferry amount for type 1 and the driving amount for
            // other types, matching the label chosen above. A remark of "null" is shown blank.
            tv_car_use_money.setText(String.valueOf(charge.getPark_charge() == 0 ? "0" : chageMoney(charge.getPark_charge())));

            if (basic.getService_type() == 1)//同城
            {
                ferry_car_money.setText(String.valueOf(charge.getFerry() == 0 ? "0" : chageMoney(charge.getFerry())));
            } else {
                ferry_car_money.setText(String.valueOf(charge.getDrive() == 0 ? "0" : chageMoney(charge.getDrive())));
            }
            fee_notes.setText(charge.getRemark().equals("null") ? "" : charge.getRemark());
        }
        car_sation_notes.setText(basic.getManager_remark());

        // The valet, rush and pick rows are each hidden when their amount is zero.
        if (charge != null) {
            if (charge.getValet() == 0) {//单次
                ll_danci.setVisibility(View.GONE);
            } else {
                ll_danci.setVisibility(View.VISIBLE);
            }
            if (charge.getRush() == 0) {//快速
                ll_rush.setVisibility(View.GONE);
            } else {
                ll_rush.setVisibility(View.VISIBLE);
            }
            if (charge.getPick() == 0) {//其他
                ll_pick.setVisibility(View.GONE);
            } else {
                ll_pick.setVisibility(View.VISIBLE);
            }
        }



        // Recomputed from the parsed reply, so later taps and the next redraw follow the server's
        // from value rather than the list record's.
        isMyself = basic.getFrom().equals("self") ? true : false;
        if (isMyself) {
            // The online-paid row appears only for self orders at status 7 or lower with a nonzero
            // paid amount. This bound includes status 7, unlike the checks above that stop below
            // 7.
            if (basic.getService_status() <= 7) {
                if (basic.getPaid() == 0) {//线上
                    ll_onlie.setVisibility(View.GONE);
                } else {
                    ll_onlie.setVisibility(View.VISIBLE);
                    tv_online_card.setText(String.valueOf(chageMoney(basic.getPaid())));
                }
            } else {
                ll_onlie.setVisibility(View.GONE);
            }
        } else {
            ll_onlie.setVisibility(View.GONE);
        }

        if (charge != null) {
            tv_alone_card.setText(String.valueOf(chageMoney(charge.getValet())));
            tv_quick_card.setText(String.valueOf(chageMoney(charge.getRush())));
            tv_other_card.setText(String.valueOf(chageMoney(charge.getPick())));

            // A zero due_charge hides the overdue block and its day count, even for orders whose
            // isMyself choice showed it. A nonzero value shows them, even for self orders. The
            // amounts are written whatever the visibility.
            if (charge.getDue_charge() == 0) {
                three_laout.setVisibility(View.GONE);
                tv_exceed_card_data.setVisibility(View.GONE);
            } else {
                three_laout.setVisibility(View.VISIBLE);
                tv_exceed_card_data.setVisibility(View.VISIBLE);
            }
            tv_exceed_card.setText(String.valueOf(chageMoney(charge.getDue_charge())));

            tv_exceed_card_data.setText(String.valueOf(charge.getDue_day()));
        }
    }

    /**
     * Stays empty until a staff member is chosen in the selector window, and the cancel button of
     * the following dialog clears it again. sendSubmitMessage sends it only at status 6. While it
     * is empty, a status-6 submit tap fetches the staff list instead of asking for confirmation.
     */
    String staff_id = "";

    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread. Each case reads the bundle keys its sender stored:
     * infoMessage for the detail request, sendMessageImage for uploads, and onClick or the dialogs
     * for submit and staff lookup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUT_MESSAGE_SUBMIT:
                    sendSubmitMessage();
                    break;
                case GET_MESSAGE_INFO:
                    String from = msg.getData().getString("from");
                    String id = msg.getData().getString("id");
                    snedDetailInfo(from, id);
                    break;
                case POST_MESSAGE_IMAGE:
                    String image = msg.getData().getString("image");
                    int picmapid = msg.getData().getInt("picmapid");
                    sendImagToService(image, picmapid);
                    break;
                case POST_SELECTOR_PERSON:
                    String mapId = msg.getData().getString("mapId");
                    sendSelectorPerson(mapId);
                    break;
                default:
            }
        }
    };

    private void infoMessage(String from, String id) {
        // loadingDialog runs at once. The message is delivered with zero delay, so the request
        // starts only after the current callback returns.
        loadingDialog();
        Message msg = Message.obtain();
        msg.what = GET_MESSAGE_INFO;
        msg.getData().putString("from", from);
        msg.getData().putString("id", id);
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Fetches the order with the from value and id in the query string. A null reply gives a
     * network-error toast. Otherwise the reply is parsed into a new OrderInfoBean built with
     * whether from is "self", the screen is redrawn, and the park id is kept for the staff lookup.
     * The error callback changes nothing, so a first failed request leaves orderInfoBean null and
     * taps stay ignored.
     */
    private void snedDetailInfo(final String from, String id) {
        sendJsonMessageForGet("task?from=" + from + "&id=" + id, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                if (json == null) {
                    makeShortText(PickActivity.this, "网络异常,请刷新重试");
                } else {
                    orderInfoBean = new OrderInfoBean(from.equals("self"));
                    orderInfoBean.parse(json);
                    initDrawUI(orderInfoBean);
                    // This is the map id that a status-6 submit sends to sendSelectorPerson.
                    selecterMapID = orderInfoBean.getData().getBasic().getPark_id();
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }

    /**
     * Builds the PUT body for "task" from the current orderInfoBean. The new status is always the
     * current one plus one; for example, 6 is sent as "7" and 8 as "9".
     */
    private void sendSubmitMessage() {
        Map<String, String> maps = new HashMap<>();

        maps.put("from", String.valueOf(orderInfoBean.getData().getBasic().getFrom()));
        maps.put("id", String.valueOf(orderInfoBean.getData().getBasic().getId()));

        // Only the step from status 6 carries the chosen staff member.
        if (orderInfoBean.getData().getBasic().getService_status() == 6) {
            maps.put("staff_id", staff_id);
        }

        maps.put("service_status", String.valueOf(orderInfoBean.getData().getBasic().getService_status() + 1));
        // At status 8 the nonzero photo ids are joined with commas; for example, {12, 0, 15}
        // becomes "12,15".
        if (orderInfoBean.getData().getBasic().getService_status() == 8) {
            StringBuilder sb = new StringBuilder();
            sb.delete(0, sb.length());
            for (int i = 0; i < photoID.length; i++) {
                if (photoID[i] != 0) {
                    sb.append(photoID[i]);
                    sb.append(",");
                }
            }
            // This removes the trailing comma. When no ids were added, photo_id is sent as an
            // empty string.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            maps.put("photo_id", sb.toString());
        }
        sendJsonMessageForPut("task", maps, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                if (json == null) {
                    PickActivity.this.makeShortText(PickActivity.this, "网络异常,请刷新重试");
                } else {
                    TaskSubmitBean bean = new TaskSubmitBean();
                    bean.parse(json);

                    // Error 0 reloads the record so the screen redraws for the new status. Errors
                    // 10 and 11 get their own toasts, and any other code gets a generic failure
                    // toast.
                    if (bean.getError() == 0) {
                        initDataMessage();
                    } else if (bean.getError() == 10) {
                        makeShortText(PickActivity.this, "没有定义参数");
                    } else if (bean.getError() == 11) {
                        makeShortText(PickActivity.this, "错误参数");
                    } else {
                        makeShortText(PickActivity.this, "提交失败");
                    }
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }


    /**
     * The slot is carried inside the message, so the upload callback writes to the slot chosen at
     * send time even if picmapID changes meanwhile.
     */
    private void sendMessageImage(String base64, int picmapID) {
        loadingDialog();
        Message msg = Message.obtain();
        msg.what = POST_MESSAGE_IMAGE;
        msg.getData().putString("image", base64);
        msg.getData().putInt("picmapid", picmapID);
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Posts the Base64 image to "upload". The body includes the order's from value and id,
     * use_type "pick", the current status and the extension held in imageType.
     */
    private void sendImagToService(final String img, final int picmapid) {
        Map<String, String> maps = new HashMap<>();

        maps.put("from", orderInfoBean.getData().getBasic().getFrom());
        maps.put("id", orderInfoBean.getData().getBasic().getId());
        maps.put("use_type", "pick");
        maps.put("service_status", String.valueOf(orderInfoBean.getData().getBasic().getService_status()));
        maps.put("photo_ext_name", imageType);
        maps.put("photo_data", img);

        sendJsonMessageForPOST("upload", maps, getChildToken(), new SendResponseListener() {

            @Override
            public void success(JSONObject json) {
                if (json == null) {
                    makeShortText(PickActivity.this, "网络异常,请刷新重试");
                } else {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.parse(json);

                    // Only error 0 stores the photo id, at index picmapid-1. On failure the slot
                    // stays zero, so tapping it opens the picker again rather than a preview.
                    if (photoBean.getError() == 0) {
                        makeShortText(PickActivity.this, "上传成功");
                        photoID[picmapid - 1] = photoBean.getData().getPhoto_id();
                    } else {
                        makeShortText(PickActivity.this, "上传失败");
                    }
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            makeShortText(this, "出现未知错误,请重新打开APP");
            return;
        }
        // Every tap but the dialer's reads orderInfoBean, which stays null until the first detail
        // response has been parsed; before then (or after that request failed) no tap does
        // anything.
        if (orderInfoBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_take_phone://拨打车主电话
                // ACTION_DIAL only opens the dialer with the number already filled in; the call is
                // placed by the user. The number is taken from the phone text on screen, so it is
                // the contact or client number chosen in initDrawUI.
                Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_take_phone.getText().toString()));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
                break;
            case R.id.btn_take_remark://备注
                // The remark screen is opened for a result; the text it returns in "data" replaces
                // the parking-lot note in onActivityResult.
                Intent intent = new Intent(this, RemarkActivity.class);
                intent.putExtra("from", orderInfoBean.getData().getBasic().getFrom());
                intent.putExtra("orderId", orderInfoBean.getData().getBasic().getId());
                startActivityForResult(intent, FROM_REMARK_BACK);
                break;
            case R.id.btn_take_suspend://挂起
                // A suspend result with ok == 1 makes onActivityResult close this screen and
                // report back to the list.
                Intent intent1 = new Intent(this, SuspendActivity.class);
                intent1.putExtra("from", orderInfoBean.getData().getBasic().getFrom());
                intent1.putExtra("orderId", orderInfoBean.getData().getBasic().getId());
                startActivityForResult(intent1, ACT_BACK_SUS);
                break;
            case R.id.btn_take_sms://短信
                Intent intent2 = new Intent(this, SMSActivity.class);
                // The SMS screen receives the whole parsed bean and returns nothing.
                intent2.putExtra("orderInfoBean", orderInfoBean);
                startActivity(intent2);
                break;
            case R.id.img1_upload://图片1
                // onClickImage uses the slot to choose between opening the picker and previewing
                // the uploaded photo.
                picmapID = 1;
                onClickImage(picmapID);
                break;
            case R.id.img2_upload://图片2
                picmapID = 2;
                onClickImage(picmapID);
                break;
            case R.id.img3_upload://图片3
                picmapID = 3;
                onClickImage(picmapID);
                break;
            case R.id.btn_take_subit://服务提交
                // At status 8 a confirmation dialog appears only if at least one slot holds a
                // positive photo id; otherwise a toast asks for evidence.
                if (orderInfoBean.getData().getBasic().getService_status() == 8) {//图片提交
                    if (photoID[0] > 0 || photoID[1] > 0 || photoID[2] > 0) {
                        final CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                        dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        loadingDialog();
                                        Message msg = Message.obtain();
                                        msg.what = PUT_MESSAGE_SUBMIT;
                                        mHandler.sendMessageDelayed(msg, 0);
                                    }
                                });
                        dialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                    } else {
                        makeShortText(this, "请添加取车存证");
                    }
                } else if (orderInfoBean.getData().getBasic().getService_status() == 6 && staff_id.equals("")) {
                    // Empty when the detail response had no park_id.
                    if (selecterMapID.equals("")) {
                        Toast.makeText(PickActivity.this, "同城的订单没有查到停车场ID，请联系技术人员", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = POST_SELECTOR_PERSON;
                    msg.getData().putString("mapId", selecterMapID);
                    mHandler.sendMessage(msg);
                } else {
                    // Every other case gets a direct confirmation dialog, including status 6 once
                    // staff_id is set. Confirming submits through mHandler.
                    final CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                    dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                    dialog.setTitle("提示");
                    dialog.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    loadingDialog();
                                    Message msg = Message.obtain();
                                    msg.what = PUT_MESSAGE_SUBMIT;
                                    mHandler.sendMessageDelayed(msg, 0);
                                }
                            });
                    dialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.create().show();
                }
                break;
            default:
                break;
        }
    }

    String selecterMapID = "";

    /**
     * Requests the staff list for a park map id. On error 0 it opens a selector window over the
     * returned data; any other code shows nothing. Choosing a person stores the id in staff_id and
     * shows a confirmation dialog that submits on confirm. On cancel the dialog clears staff_id,
     * so the next submit tap fetches the list again.
     */
    public void sendSelectorPerson(String mapId) {
        sendJsonMessageForGet("staff?map_id=" + mapId, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                SelecterPersonBean personBean = new SelecterPersonBean();
                personBean.parse(json);
                if (personBean.error == 0) {
                    SelecterPersonnelWindow personnelWindow = new SelecterPersonnelWindow(PickActivity.this);
                    personnelWindow.setAdapter(personBean.data);
                    personnelWindow.setSelecterPersonnelListener(new SelecterPersonnelWindow.SelecterPersonnelListener() {
                        @Override
                        public void hander(final String id, String name) {
                            staff_id = id;
                            makeShortText(PickActivity.this, "您选中：" + name);
                            final CustomDialog.Builder dialog = new CustomDialog.Builder(PickActivity.this);
                            dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                            dialog.setTitle("提示");
                            dialog.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            loadingDialog();
                                            Message msg = Message.obtain();
                                            msg.what = PUT_MESSAGE_SUBMIT;
                                            mHandler.sendMessageDelayed(msg, 0);
                                        }
                                    });
                            dialog.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            staff_id = "";
                                        }
                                    });
                            dialog.create().show();
                        }
                    });
                    personnelWindow.show();
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }


    /**
     * A slot whose photoID entry is zero opens the camera/album popup at the bottom of the screen.
     * A filled slot is previewed: the image view's drawing cache is turned on, its bitmap is
     * PNG-encoded (the quality argument has no effect for PNG), and the bytes and slot number are
     * sent to ShowImageActivity. The cache is turned off again after the launch.
     */
    private void onClickImage(int picmapID) {
        if (picmapID == 1) {
            if (photoID[0] == 0) {
                mPopupwindow.showAtLocation((View) findViewById(R.id.img1_upload), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ImageView iv = img1_upload;
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = iv.getDrawingCache();

                Intent intentImage1 = new Intent(this, ShowImageActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                intentImage1.putExtra("images", bitmapByte);
                intentImage1.putExtra("picmapID", picmapID);
                startActivityForResult(intentImage1, ACT_BACK_FOR_SHOW_IMAGE);
                iv.setDrawingCacheEnabled(false);
            }
        } else if (picmapID == 2) {
            if (photoID[1] == 0) {
                mPopupwindow.showAtLocation((View) findViewById(R.id.img2_upload), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ImageView iv = img2_upload;
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = iv.getDrawingCache();

                Intent intentImage1 = new Intent(this, ShowImageActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                intentImage1.putExtra("images", bitmapByte);
                intentImage1.putExtra("picmapID", picmapID);
                startActivityForResult(intentImage1, ACT_BACK_FOR_SHOW_IMAGE);
                iv.setDrawingCacheEnabled(false);
            }
        } else if (picmapID == 3) {
            if (photoID[2] == 0) {
                mPopupwindow.showAtLocation((View) findViewById(R.id.img3_upload), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ImageView iv = img3_upload;
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = iv.getDrawingCache();

                Intent intentImage1 = new Intent(this, ShowImageActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                intentImage1.putExtra("images", bitmapByte);
                intentImage1.putExtra("picmapID", picmapID);
                startActivityForResult(intentImage1, ACT_BACK_FOR_SHOW_IMAGE);
                iv.setDrawingCacheEnabled(false);
            }
        }
    }

    /**
     * Runs when the preview screen returns a slot, and reopens the picker for it. A new upload for
     * that slot then overwrites its photoID entry.
     */
    private void onClickReturnImage(int picmapID) {
        if (picmapID == 1) {
            mPopupwindow.showAtLocation((View) findViewById(R.id.img1_upload), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (picmapID == 2) {
            mPopupwindow.showAtLocation((View) findViewById(R.id.img2_upload), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (picmapID == 3) {
            mPopupwindow.showAtLocation((View) findViewById(R.id.img3_upload), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Handles the popup's two buttons: either one starts a picker and then dismisses the popup.
     * The slot to fill is already stored in picmapID.
     */
    private View.OnClickListener itemsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    getImageForCamera();
                    mPopupwindow.dismiss();
                    break;
                case R.id.btn_pick_photo:
                    getImageAlbum();
                    mPopupwindow.dismiss();
                default:
                    break;
            }
        }
    };

    /**
     * The capture intent carries no output location, so the camera returns its image through the
     * result intent that onActivityResult reads. Without mounted external storage only a long
     * toast is shown.
     */
    private void getImageForCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void getImageAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode, and each branch does nothing when the result intent is null.
        // The two picker branches upload to the slot stored in picmapID.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (data != null) {
                    Uri uri = data.getData();
                    Bitmap b = null;
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, a quarter of the
                    // pixels; for example, a 4000x3000 photo decodes to 2000x1500.
                    options.inSampleSize = 2;
                    // try-with-resources closes the stream even when decoding fails. An
                    // IOException from opening or closing the stream ends in the failure toast
                    // with nothing uploaded.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        b = BitmapFactory.decodeStream(in, null, options);
                        bitmap = compressImage(b, 500);

                        if (b.isRecycled()) {
                            b.recycle();
                        }

                        // The extension is the text after the last dot of the resolved path; for
                        // example, "/sdcard/DCIM/a.png" gives "png". When the path cannot be
                        // resolved, "jpg" is used.
                        String picturePath = getImageAbsolutePath(this, uri);
                        if (picturePath != null) {
                            String[] type = picturePath.split("\\.");
                            imageType = type[type.length - 1];
                        } else {
                            imageType = "jpg";
                        }

                        // Whatever the slot, the upload is the compressed bitmap, Base64-encoded
                        // by Bitmap2StrByBase64.
                        if (picmapID == 1) {
                            img1_upload.setImageBitmap(bitmap);
                            sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                        } else if (picmapID == 2) {
                            img2_upload.setImageBitmap(b);
                            sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                        } else if (picmapID == 3) {
                            img3_upload.setImageBitmap(b);
                            sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        makeShortText(this, "上传失败");
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (data != null) {
                    Uri uri = data.getData();

                    // Some cameras return a content uri and others only extras, so the two
                    // branches read the image differently.
                    if (uri != null) {
                        // Without an output file, ACTION_IMAGE_CAPTURE returns a small bitmap in
                        // the "data" extra. A camera that sends no such extra is read from the uri.
                        Bitmap b = data.getParcelableExtra("data");
                        if (b == null) {
                            try (InputStream in = getContentResolver().openInputStream(uri)) {
                                b = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                                makeShortText(this, "上传失败");
                                // This break leaves the CAMERA_REQUEST_CODE case, so nothing is
                                // uploaded for this result.
                                break;
                            }
                        }
                        Bitmap bitmap = compressImage(b, 500);
                        if (b.isRecycled()) {
                            b.recycle();
                        }

                        // Camera images are always sent with the "jpg" extension.
                        imageType = "jpg";

                        if (picmapID == 1) {
                            img1_upload.setImageBitmap(b);
                            sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                        } else if (picmapID == 2) {
                            img2_upload.setImageBitmap(b);
                            sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                        } else if (picmapID == 3) {
                            img3_upload.setImageBitmap(b);
                            sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                        }
                    } else {
                        // With no uri the bitmap is read from the "data" extra. Without an extras
                        // bundle nothing is shown or uploaded.
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap b = (Bitmap) bundle.get("data");
                            Bitmap bitmap = compressImage(b, 500);
                            if (b.isRecycled()) {
                                b.recycle();
                            }

                            imageType = "jpg";

                            if (picmapID == 1) {
                                img1_upload.setImageBitmap(bitmap);
                                sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                            } else if (picmapID == 2) {
                                img2_upload.setImageBitmap(bitmap);
                                sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                            } else if (picmapID == 3) {
                                img3_upload.setImageBitmap(bitmap);
                                sendMessageImage(Bitmap2StrByBase64(bitmap), picmapID);
                            }
                        }
                    }
                }
                break;
            case FROM_REMARK_BACK:
                if (data != null) {
                    // The remark screen returns its saved text in the "data" extra, and it
                    // replaces the parking-lot note shown here.
                    car_sation_notes.setText(data.getStringExtra("data"));
                }
                break;
            case ACT_BACK_SUS:
                if (data != null) {
                    int ok = data.getIntExtra("ok", 0);
                    // A confirmed suspend closes this screen with the same result intent that
                    // onBackPressed builds, so the list can find and refresh the row.
                    if (ok == 1) {
                        Intent in = new Intent();
                        in.putExtra("list_item_key", list_item_key);
                        in.putExtra("list_item_key_type", list_item_key_type);
                        setResult(RESULT_OK, in);
                        finish();
                    }
                }
                break;
            case ACT_BACK_FOR_SHOW_IMAGE:
                if (data != null) {
                    // The preview returns its slot, which defaults to 1 when absent. It is stored
                    // back in picmapID so the following pick fills that slot.
                    picmapID = data.getIntExtra("picmapID", 1);
                    onClickReturnImage(picmapID);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        in.putExtra("list_item_key", list_item_key);
        in.putExtra("list_item_key_type", list_item_key_type);
        setResult(RESULT_OK, in);
        finish();
    }
}
