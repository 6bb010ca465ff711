/*
 * Shows one parking order and moves its service status forward step by step, with up to three
 * photos uploaded as parking evidence. onCreate reads the list record from the intent, and
 * initDataMessage labels the info rows by service type and queues a detail request. Every request
 * (detail, submit, photo upload, staff list) is posted to mHandler and sent from there, and the
 * responses fill the shared fields orderInfoBean, photoID, staff_id and selecterMapID. The next
 * button checks the current status: at 3 a staff member must be picked first, and at 4 at least
 * one uploaded photo is required (plus four typed car fields for "ly" orders). A confirmed submit
 * sends the status plus one. After a successful submit the order is reloaded, or at status 4 the
 * screen closes and hands its list keys back.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * One onClick routes the contact, action, next and photo taps, because each of those views gets
 * this activity as its listener in initUI; the picture-source popup uses itemsClick instead.
 */
public class ParkingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The list record passed in by the caller. Only its from, id and service_type are read, and
     * initDataMessage reads it again on every reload, so each reload queries the same order.
     */
    TaskBean.DataBean.RecordBean recordBean;

    /**
     * Values taken from the caller's bundle and handed back unchanged, with RESULT_OK, by
     * onBackPressed and by a finished suspend. Bundle.getInt gives 0 when a key is absent.
     */
    private int list_item_key;
    private int list_item_key_type;

    private RelativeLayout rela_order;//头部编号
    private TextView tv_order_info_number;//订单编号号码
    private TextView tv_park_state;
    //联系人
    private LinearLayout linear_lianxiren;
    private TextView tv_take_name;
    private TextView tv_take_phone;
    private TextView tv_take_gender;
    private TextView tv_take_car_info_1;
    private TextView tv_take_car_info_2;
    private TextView tv_take_car_info_3;
    private TextView tv_take_car_info_4;
    private Button btn_park_phone;


    //info
    private LinearLayout linear_order_info;

    private TextView tv__info_tingchefangshi;//停车方式:
    private TextView tv_stop_car_type;//接车类型
    private TextView tv_stop_car_addr;
    private TextView tv_info_yuyeutingcheshijian;//预约停车时间
    private TextView tv_stop_car_data;//预约停车时间
    private TextView tv_stop_cardata;//预约取车时间
    private TextView tv_stop_car_shiji_time;
    private TextView tv_info_tingchechang;//停车场
    private TextView car_stop_carstaion;//停车场-取车场
    private TextView tv_info_chufahangzhanlou;//出发航站楼
    private TextView go_terminal;//出发航站楼-出发航班楼
    private TextView tv_info_chufahangbanhao;//出发航班号
    private TextView go_terminal_number;//出发航班号-出发航班号
    private TextView tv_info_renshu;//同行人数
    private TextView tv_man;//同行人数
    private LinearLayout ll_tongxing;//同行人


    //button
    private RelativeLayout layout_ui_take_btn;
    private Button btn_park_remark;
    private Button btn_park_suspend;
    private Button btn_park_sms;
    private Button btn_next;


    private CTextView tv_remork_park;//接车备注

    //停车位置
    private LinearLayout tv_parking_postion;
    private EditText et_park_car_postion;

    //录入里程数
    private LinearLayout layout_ly_info;
    private EditText et_park_car_mileage;
    private EditText et_park_car_license_no;
    private EditText et_park_car_brand;
    private EditText et_park_car_color;

    //泊车存证
    private LinearLayout ll_photo;
    private LinearLayout tv_parking_text;
    private ImageView img_upload_1;
    private ImageView img_upload_2;
    private ImageView img_upload_3;

    /**
     * True when the record's from is "ly". It decides whether the mileage, plate, brand and colour
     * block is shown, checked before the last step and sent with each submit.
     */
    private boolean isTestLy;

    /**
     * Request codes for the suspend screen (101), the remark screen (10) and the image preview
     * (103). They must stay distinct from the album (0) and camera (1) codes because
     * onActivityResult tells results apart only by code.
     */
    private static final int ACT_BACK_SUS = 101;
    private static final int FROM_REMARK_BACK = 10;

    /**
     * Service status 4 is the last step. From it on, the photo and input blocks are shown, the
     * next button demands evidence, and a successful submit closes the screen instead of
     * reloading.
     */
    protected final int PARK_STATE_TYPE = 4;

    /**
     * Message codes for mHandler. Each what value maps to exactly one sender in handleMessage, and
     * the arguments travel in the message's data bundle under the keys read there.
     */
    private final int GET_MESSAGE_INFO = 1;
    private final int PUT_MESSAGE_SUBMIT = 2;
    private final int POST_MESSAGE_IMAGE = 3;
    private final int POST_SELECTOR_PERSON = 5;
    private final int ACT_BACK_FOR_SHOW_IMAGE = 103;


    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. Senders post with a zero delay, so each request starts on a later pass of the
     * main loop, after the current click, dialog or result callback has returned.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_MESSAGE_INFO:
                    String from = msg.getData().getString("from");
                    String id = msg.getData().getString("id");
                    sendDetailInfo(from, id);
                    break;
                case PUT_MESSAGE_SUBMIT:
                    sendSubmitMessage();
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
            }
        }
    };
    /**
     * Null until the first detail response has been parsed, then replaced on every reload. Clicks,
     * uploads and submits all read the order's from, id and status from it.
     */
    private OrderInfoBean orderInfoBean;
    /**
     * Server photo ids for the three slots, with index = slot - 1. A value of 0 means no uploaded
     * photo. Only a successful upload response writes here, and reloads never reset it.
     */
    private int[] photoID = new int[3];
    /**
     * The slot (1 to 3) that the next picked picture belongs to. It is set by a photo tap or by
     * the preview's return and read when the picture arrives in onActivityResult. The initial 0
     * matches no slot, so a picture arriving before any tap is neither shown nor uploaded.
     */
    private int picmapID = 0;

    private SelectPicPopupWindow mPopupwindow;

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Extension sent as photo_ext_name. An album pick sets it from the file path and a camera shot
     * forces "jpg"; the upload reads it when the handler runs, so it reflects the latest picked
     * picture.
     */
    private String imageType = "jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_car, R.layout.title_back_progress);

        // The title bar's back arrow goes through onBackPressed, so it returns the same list keys
        // as the system back key.
        new TitleBar(this).
                setTitle("订单详情").
                setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        // The views must exist before initDataMessage runs, because it writes labels into them
        // right away.
        initUI();

        // The caller must pass a "bundle" extra holding a "recordBean"; initDataMessage
        // dereferences both without a check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        recordBean = (TaskBean.DataBean.RecordBean) bundle.getSerializable("recordBean");
        list_item_key=bundle.getInt("list_item_key");
        list_item_key_type=bundle.getInt("list_item_key_type");
        initDataMessage();
    }

    /**
     * Called from onCreate and again after every successful submit that is not the last step. The
     * labels are drawn with no order bean yet, and the values follow when the detail response
     * arrives.
     */
    private void initDataMessage() {
        // The equals call needs a non-null from on the record.
        isTestLy = recordBean.getFrom().equals("ly");
        initUINumber(recordBean.getService_type());
        infoMessage(recordBean.getFrom(), String.valueOf(recordBean.getId()));
    }

    /**
     * The loading dialog goes up first, and the request itself is sent later from mHandler's
     * GET_MESSAGE_INFO case with from and id in the message data.
     */
    private void infoMessage(String from, String id) {
        loadingDialog();
        android.os.Message msg = android.os.Message.obtain();
        msg.what = GET_MESSAGE_INFO;
        msg.getData().putString("from", from);
        msg.getData().putString("id", id);
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Each sub-init fills fields from its own container, and the listener calls at the end depend
     * on those fields, so they must come after all the sub-inits.
     */
    private void initUI() {
        // Built once and reused for all three slots; itemsClick handles its camera and album
        // buttons.
        mPopupwindow = new SelectPicPopupWindow(this, itemsClick);
        rela_order = (RelativeLayout) findViewById(R.id.rela_order);
        initUiForOrderNumber(rela_order);
        linear_lianxiren = (LinearLayout) findViewById(R.id.linear_lianxiren);
        initUIForLianXiRen(linear_lianxiren);
        layout_ui_take_btn = (RelativeLayout) findViewById(R.id.layout_ui_take_btn);
        initUiForButton(layout_ui_take_btn);
        linear_order_info = (LinearLayout) findViewById(R.id.linear_order_info);
        initUIForInfo(linear_order_info);
        tv_remork_park = (CTextView) findViewById(R.id.tv_remork_park);

        tv_parking_postion = (LinearLayout) findViewById(R.id.tv_parking_postion);
        initUIForParkingPostion(tv_parking_postion);
        // The parking-position row starts hidden. Only initVisible at status 4 or above makes it
        // visible, and its below-4 branch does not hide it again.
        tv_parking_postion.setVisibility(View.GONE);

        layout_ly_info = (LinearLayout) findViewById(R.id.layout_ly_info);
        initUIForTontChengInfo(layout_ly_info);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        tv_parking_text = (LinearLayout) findViewById(R.id.tv_parking_text);
        initUIForPhoto(ll_photo);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        btn_park_remark.setOnClickListener(this);
        btn_park_suspend.setOnClickListener(this);
        btn_park_sms.setOnClickListener(this);
        btn_park_phone.setOnClickListener(this);

        img_upload_1.setOnClickListener(this);
        img_upload_2.setOnClickListener(this);
        img_upload_3.setOnClickListener(this);
    }


    private void initUiForOrderNumber(RelativeLayout rela_order) {
        tv_order_info_number = (TextView) rela_order.findViewById(R.id.tv_order_info_number);
        tv_park_state = (TextView) rela_order.findViewById(R.id.tv_park_state);
    }

    private void initUIForLianXiRen(LinearLayout linear_lianxiren) {
        tv_take_name = (TextView) linear_lianxiren.findViewById(R.id.tv_take_name);
        tv_take_phone = (TextView) linear_lianxiren.findViewById(R.id.tv_take_phone);
        tv_take_gender = (TextView) linear_lianxiren.findViewById(R.id.tv_take_gender);
        tv_take_car_info_1 = (TextView) linear_lianxiren.findViewById(R.id.tv_take_car_info_1);
        tv_take_car_info_2 = (TextView) linear_lianxiren.findViewById(R.id.tv_take_car_info_2);
        tv_take_car_info_3 = (TextView) linear_lianxiren.findViewById(R.id.tv_take_car_info_3);
        tv_take_car_info_4 = (TextView) linear_lianxiren.findViewById(R.id.tv_take_car_info_4);
        btn_park_phone = (Button) linear_lianxiren.findViewById(R.id.btn_park_phone);
    }

    private void initUiForButton(RelativeLayout layout_ui_take_btn) {
        btn_park_remark = (Button) layout_ui_take_btn.findViewById(R.id.btn_park_remark);
        btn_park_suspend = (Button) layout_ui_take_btn.findViewById(R.id.btn_park_suspend);
        btn_park_sms = (Button) layout_ui_take_btn.findViewById(R.id.btn_park_sms);
    }

    private void initUIForInfo(LinearLayout linear_order_info) {
        tv__info_tingchefangshi = (TextView) linear_order_info.findViewById(R.id.tv__info_tingchefangshi);
        tv_stop_car_type = (TextView) linear_order_info.findViewById(R.id.tv_stop_car_type);
        tv_stop_car_addr = (TextView) linear_order_info.findViewById(R.id.tv_stop_car_addr);
        tv_info_yuyeutingcheshijian = (TextView) linear_order_info.findViewById(R.id.tv_info_yuyeutingcheshijian);
        tv_stop_car_data = (TextView) linear_order_info.findViewById(R.id.tv_stop_car_data);
        tv_stop_cardata = (TextView) linear_order_info.findViewById(R.id.tv_stop_cardata);
        tv_stop_car_shiji_time = (TextView) linear_order_info.findViewById(R.id.tv_stop_car_shiji_time);
        tv_info_tingchechang = (TextView) linear_order_info.findViewById(R.id.tv_info_tingchechang);
        car_stop_carstaion = (TextView) linear_order_info.findViewById(R.id.car_stop_carstaion);
        tv_info_chufahangzhanlou = (TextView) linear_order_info.findViewById(R.id.tv_info_chufahangzhanlou);
        go_terminal = (TextView) linear_order_info.findViewById(R.id.go_terminal);
        tv_info_chufahangbanhao = (TextView) linear_order_info.findViewById(R.id.tv_info_chufahangbanhao);
        go_terminal_number = (TextView) linear_order_info.findViewById(R.id.go_terminal_number);
        tv_info_renshu = (TextView) linear_order_info.findViewById(R.id.tv_info_renshu);
        tv_man = (TextView) linear_order_info.findViewById(R.id.tv_man);
        // Unlike its siblings, this one is looked up on the whole activity rather than inside
        // linear_order_info.
        ll_tongxing= (LinearLayout) findViewById(R.id.ll_tongxing);
    }

    private void initUIForTontChengInfo(LinearLayout last_state) {
        et_park_car_mileage = (EditText) last_state.findViewById(R.id.et_park_car_mileage);
        et_park_car_license_no = (EditText) last_state.findViewById(R.id.et_park_car_license_no);
        et_park_car_brand = (EditText) last_state.findViewById(R.id.et_park_car_brand);
        et_park_car_color = (EditText) last_state.findViewById(R.id.et_park_car_color);
    }

    private void initUIForParkingPostion(LinearLayout tv_parking_postion) {
        et_park_car_postion = (EditText) tv_parking_postion.findViewById(R.id.et_park_car_postion);
    }

    private void initUIForPhoto(LinearLayout ll_photo) {
        img_upload_1 = (ImageView) ll_photo.findViewById(R.id.img_upload_1);
        img_upload_2 = (ImageView) ll_photo.findViewById(R.id.img_upload_2);
        img_upload_3 = (ImageView) ll_photo.findViewById(R.id.img_upload_3);
    }


    /**
     * Only service types 1 and 2 relabel the rows; any other type keeps the layout's own label
     * texts.
     */
    private void initUINumber(int type) {
        switch (type) {
            case 1:
                initDrawParkPlace(1, null);
                break;
            case 2:
                initDrawParkPlace(2, null);
                break;
        }
    }

    /**
     * Type 1 fills seven labelled rows, including the parking lot. Type 2 has no parking-lot row,
     * so every value moves up one row and the last row is hidden. For example, in type 2
     * car_stop_carstaion, labelled 出发航站楼, shows the terminal, and go_terminal_number, labelled
     * 同行人数, shows the passenger count.
     */
    private void initDrawParkPlace(int type, OrderInfoBean orderInfoBean) {
        switch (type) {
            case 1:
                tv__info_tingchefangshi.setText("停车方式：");
                tv_info_yuyeutingcheshijian.setText("预约停车时间：");
                tv_stop_cardata.setText("预约取车时间：");
                tv_info_tingchechang.setText("停车场：");
                tv_info_chufahangzhanlou.setText("出发航站楼：");
                tv_info_chufahangbanhao.setText("出发航班号：");
                tv_info_renshu.setText("同行人数：");
                ll_tongxing.setVisibility(View.VISIBLE);
                // A null bean, as passed from initUINumber, means only the labels are set.
                if (orderInfoBean != null) {
                    OrderInfoBean.DataBean.BasicBean basic = orderInfoBean.getData().getBasic();
                    tv_stop_car_type.setText(getServiceType(basic.getService_type()));
                    tv_stop_car_addr.setText(from(basic.getFrom()));
                    tv_stop_car_data.setText(basic.getExpect_park_time());
                    tv_stop_car_shiji_time.setText(basic.getExpect_pick_time());
                    // The park id may come back as null or as the literal text "null"; in either
                    // case the parking-lot value keeps its previous text.
                    if(basic.getPark_id()!=null&&!basic.getPark_id().equals("null"))
                    car_stop_carstaion.setText(getParkID(basic.getPark_id()));
                    go_terminal.setText(getTerminal(basic.getOut_terminal_id()));
                    go_terminal_number.setText(basic.getOut_flight_no());
                    // A passenger count of "0" is shown as "1", so "0" becomes "1" while "3" stays
                    // "3". getPassenger_amount must not be null here.
                    tv_man.setText(basic.getPassenger_amount().equals("0") ? "1" : basic.getPassenger_amount());
                }
                break;
            case 2:
                tv__info_tingchefangshi.setText("停车方式：");
                tv_info_yuyeutingcheshijian.setText("预约停车时间：");
                tv_stop_cardata.setText("预约取车时间：");
                tv_info_tingchechang.setText("出发航站楼：");
                tv_info_chufahangzhanlou.setText("出发航班号：");
                tv_info_chufahangbanhao.setText("同行人数：");
                ll_tongxing.setVisibility(View.GONE);
                if (orderInfoBean != null) {
                    OrderInfoBean.DataBean.BasicBean basic = orderInfoBean.getData().getBasic();
                    tv_stop_car_type.setText(getServiceType(basic.getService_type()));
                    tv_stop_car_addr.setText(from(basic.getFrom()));
                    tv_stop_car_data.setText(basic.getExpect_park_time());
                    tv_stop_car_shiji_time.setText(basic.getExpect_pick_time());
                    car_stop_carstaion.setText(getTerminal(basic.getOut_terminal_id()));
                    go_terminal.setText(basic.getOut_flight_no());
                    go_terminal_number.setText(basic.getPassenger_amount().equals("0") ? "1" : basic.getPassenger_amount());
                }
                break;
        }
    }

    /**
     * Sets the next button text and the status text for the given status, then shows or hides the
     * evidence blocks. Status 4 is the threshold, for example 3 hides them and 4 shows them.
     */
    private void initVisible(int state) {
        btn_next.setText(getParkStateForBtn(state));
        tv_park_state.setText(getParkState(state));
        if (state < PARK_STATE_TYPE) {
            layout_ly_info.setVisibility(View.GONE);
            tv_parking_text.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
        } else {
            // At status 4 or above, the mileage, plate, brand and colour block appears only for
            // "ly" orders; the position, evidence text and photo blocks appear for every order.
            if (isTestLy) layout_ly_info.setVisibility(View.VISIBLE);
            else layout_ly_info.setVisibility(View.GONE);
            tv_parking_postion.setVisibility(View.VISIBLE);
            tv_parking_text.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap but the dialer's reads orderInfoBean, which stays null until the first detail
        // response has been parsed; before then (or after that request failed) no tap does
        // anything.
        if (orderInfoBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_upload_1:
                picmapID = 1;
                onClickImage(picmapID);
                break;
            case R.id.img_upload_2:
                picmapID = 2;
                onClickImage(picmapID);
                break;
            case R.id.img_upload_3:
                picmapID = 3;
                onClickImage(picmapID);
                break;
            case R.id.btn_park_phone:
                // ACTION_DIAL only opens the dialer with the shown phone number filled in, so no
                // call permission is needed.
                Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_take_phone.getText().toString()));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
                break;
            case R.id.btn_park_remark:
                Intent intent = new Intent(this, RemarkActivity.class);
                // The remark screen gets the order's from and id; the edited remark comes back
                // under FROM_REMARK_BACK.
                intent.putExtra("from", orderInfoBean.getData().getBasic().getFrom());
                intent.putExtra("orderId", orderInfoBean.getData().getBasic().getId());
                startActivityForResult(intent, FROM_REMARK_BACK);
                break;
            case R.id.btn_park_suspend:
                // A suspend that reports ok == 1 under ACT_BACK_SUS closes this screen as well.
                Intent intent1 = new Intent(this, SuspendActivity.class);
                intent1.putExtra("from", orderInfoBean.getData().getBasic().getFrom());
                intent1.putExtra("orderId", orderInfoBean.getData().getBasic().getId());
                startActivityForResult(intent1, ACT_BACK_SUS);
                break;
            case R.id.btn_park_sms:
                Intent intent2 = new Intent(this, SMSActivity.class);
                // The SMS screen receives the whole loaded order bean, and no result is expected
                // from it.
                intent2.putExtra("orderInfoBean", orderInfoBean);
                startActivity(intent2);
                break;
            case R.id.btn_next:
                // Decided by the status of the order as last loaded, not the status on the list
                // record.
                if (orderInfoBean.getData().getBasic().getService_status() == PARK_STATE_TYPE) {
                    if (orderInfoBean.getData().getBasic().getFrom().equals("ly")) {

                        // A slot counts as filled only once its upload has succeeded, so a photo
                        // that is still uploading or failed to upload does not satisfy this check.
                        if (photoID[0] <= 0 && photoID[1] <= 0 && photoID[2] <= 0) {
                            makeShortText(this, "请添加泊车存证");
                            return;
                        }
                        // The fields are checked in order, and the first empty one stops the tap
                        // with its own message; the parking-position field is not checked.
                        if (TextUtils.isEmpty(et_park_car_mileage.getText())) {
                            makeShortText(this, "请添加行驶里程");
                            return;
                        }
                        if (TextUtils.isEmpty(et_park_car_license_no.getText())) {
                            makeShortText(this, "请添加车牌号");
                            return;
                        }
                        if (TextUtils.isEmpty(et_park_car_brand.getText())) {
                            makeShortText(this, "请添加车型号");
                            return;
                        }
                        if (TextUtils.isEmpty(et_park_car_color.getText())) {
                            makeShortText(this, "请添加车颜色");
                            return;
                        }
                        // Nothing is sent unless the user confirms. Confirming shows the loading
                        // dialog and queues PUT_MESSAGE_SUBMIT; cancelling only closes the dialog.
                        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                        dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadingDialog("正在同步数据，请稍等");
                                Message msg = Message.obtain();
                                msg.what = PUT_MESSAGE_SUBMIT;
                                mHandler.sendMessageDelayed(msg, 0);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();

                    } else {
                        // Non-"ly" orders need only one uploaded photo before the confirmation.
                        if (photoID[0] <= 0 && photoID[1] <= 0 && photoID[2] <= 0) {
                            makeShortText(this, "请添加泊车存证");
                            return;
                        }

                        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                        dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadingDialog("正在同步数据，请稍等");
                                Message msg = Message.obtain();
                                msg.what = PUT_MESSAGE_SUBMIT;
                                mHandler.sendMessageDelayed(msg, 0);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();

                    }

                } else {
                    // At status 3 with no staff chosen yet, the tap fetches the staff list for the
                    // order's parking lot instead of submitting. Picking someone sets staff_id and
                    // opens the confirmation, so the next tap at this status goes straight to the
                    // dialog below.
                    if(orderInfoBean.getData().getBasic().getService_status()==3&&staff_id.equals("")){
                        // TextUtils.isEmpty is true for both null and "", so an order whose
                        // park_id is missing stops here.
                        if(TextUtils.isEmpty(selecterMapID)) {
                            Toast.makeText(this,"同城的订单没有查到停车场ID，请联系技术人员",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Message msg = Message.obtain();
                        msg.what = POST_SELECTOR_PERSON;
                        msg.getData().putString("mapId", selecterMapID);
                        mHandler.sendMessage(msg);
                        return;
                    }else{
                        // Reached at every status below 4 other than 3, and at status 3 once
                        // staff_id holds a choice.
                        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                        dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadingDialog("正在同步数据，请稍等");
                                Message msg = Message.obtain();
                                msg.what = PUT_MESSAGE_SUBMIT;
                                mHandler.sendMessageDelayed(msg, 0);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                }
                break;
        }
    }

    /**
     * An empty slot (id 0) opens the picture-source popup at the bottom of the screen. A filled
     * slot opens the preview instead, passing the slot's currently drawn image as PNG bytes
     * together with the slot number; PNG is lossless, so the quality value 100 has no effect.
     */
    private void onClickImage(int picmapID) {
        if (picmapID == 1) {
            if (photoID[0] == 0) {
                mPopupwindow.showAtLocation((View) findViewById(R.id.img_upload_1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ImageView iv = img_upload_1;
                // The drawing cache is switched on only long enough to take the displayed bitmap
                // and encode it into bytes, then switched off again.
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = iv.getDrawingCache();
                Intent intentImage1 = new Intent(ParkingActivity.this, ShowImageActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                intentImage1.putExtra("images", bitmapByte);
                intentImage1.putExtra("picmapID", picmapID);
                startActivityForResult(intentImage1,ACT_BACK_FOR_SHOW_IMAGE);
                iv.setDrawingCacheEnabled(false);
            }
        } else if (picmapID == 2) {
            if (photoID[1] == 0) {
                mPopupwindow.showAtLocation((View) findViewById(R.id.img_upload_2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ImageView iv = img_upload_2;
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = iv.getDrawingCache();
                Intent intentImage1 = new Intent(ParkingActivity.this, ShowImageActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                intentImage1.putExtra("images", bitmapByte);
                intentImage1.putExtra("picmapID", picmapID);
                startActivityForResult(intentImage1,ACT_BACK_FOR_SHOW_IMAGE);
                iv.setDrawingCacheEnabled(false);
            }
        } else if (picmapID == 3) {
            if (photoID[2] == 0) {
                mPopupwindow.showAtLocation((View) findViewById(R.id.img_upload_3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ImageView iv = img_upload_3;
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = iv.getDrawingCache();
                Intent intentImage1 = new Intent(ParkingActivity.this, ShowImageActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                intentImage1.putExtra("images", bitmapByte);
                intentImage1.putExtra("picmapID", picmapID);
                startActivityForResult(intentImage1,ACT_BACK_FOR_SHOW_IMAGE);
                iv.setDrawingCacheEnabled(false);
            }
        }
    }

    /**
     * Called when the preview returns a slot: it reopens the picture-source popup for that slot
     * without checking photoID, so the photo can be replaced.
     */
    private void onClickReturnImage(int picmapID) {
        if (picmapID == 1) {
            mPopupwindow.showAtLocation((View) findViewById(R.id.img_upload_1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (picmapID == 2) {
            mPopupwindow.showAtLocation((View) findViewById(R.id.img_upload_2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (picmapID == 3) {
            mPopupwindow.showAtLocation((View) findViewById(R.id.img_upload_3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    /**
     * Listener for the popup's two buttons. Each one launches its picker and then closes the
     * popup, and picmapID keeps the slot chosen by the earlier tap.
     */
    private View.OnClickListener itemsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //相机
                case R.id.btn_take_photo:
                    getImageForCamera();
                    mPopupwindow.dismiss();
                    break;
                //相册
                case R.id.btn_pick_photo:
                    getImageAlbum();
                    mPopupwindow.dismiss();
                    break;
            }
        }
    };

    /**
     * 相机获取图片
     */
    private void getImageForCamera() {
        // The camera is launched only when external storage is mounted; otherwise a toast is shown
        // and nothing starts. Without an output uri, the capture intent usually returns a small
        // bitmap in the "data" extra, which CAMERA_REQUEST_CODE handles.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 相册获取图片
     */
    private void getImageAlbum() {
        // Lets the user pick any image type; the chosen uri comes back under IMAGE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }


    /**
     * The loaded order's park_id, used as map_id in the staff query; it stays "" until a detail
     * response is parsed.
     */
    String selecterMapID = "";
    /**
     * Id of the staff member picked at status 3, sent as park_staff_id. "" means no choice has
     * been made, and cancelling the confirmation puts it back to "".
     */
    String staff_id="";
    /**
     * Runs from mHandler's POST_SELECTOR_PERSON case. It asks the server for staff of the given
     * map id and shows them in a selection window whose choice leads to the submit confirmation.
     */
    public void sendSelectorPerson(String mapId){
        sendJsonMessageForGet("staff?map_id=" + mapId, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                SelecterPersonBean personBean = new SelecterPersonBean();
                personBean.parse(json);
                // Only error 0 opens the window. Any other error code, and a network error, show
                // nothing at all.
                if (personBean.error == 0) {
                    SelecterPersonnelWindow personnelWindow = new SelecterPersonnelWindow(ParkingActivity.this);
                    personnelWindow.setAdapter(personBean.data);
                    personnelWindow.setSelecterPersonnelListener(new SelecterPersonnelWindow.SelecterPersonnelListener() {
                        @Override
                        public void hander(String id,String name) {
                            // The id is kept before the user confirms, so the submit built later
                            // reads it from this field.
                            staff_id=id;
                            makeShortText(ParkingActivity.this,"您选中："+name);
                            CustomDialog.Builder dialog = new CustomDialog.Builder(ParkingActivity.this);
                            dialog.setMessage(getParkStateBtnDialog(orderInfoBean.getData().getBasic().getService_status()));
                            dialog.setTitle("提示");
                            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    loadingDialog("正在同步数据，请稍等");
                                    Message msg = Message.obtain();
                                    msg.what = PUT_MESSAGE_SUBMIT;
                                    mHandler.sendMessageDelayed(msg, 0);
                                }
                            });
                            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clearing the choice here makes the next tap on next fetch
                                    // the staff list again.
                                    staff_id="";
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 相册数据
            case IMAGE_REQUEST_CODE:
                if (data != null) {
                    Uri uri1 = data.getData();
                    Bitmap bitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 keeps every second pixel in each direction, so a
                    // 4000x3000 picture decodes at 2000x1500.
                    options.inSampleSize = 2;

                    // The extension is whatever follows the last dot of the path. For example,
                    // "/DCIM/a.b.png" splits into "/DCIM/a", "b" and "png", giving "png". A null
                    // path falls back to "jpg".
                    String picturePath = getImageAbsolutePath(this, uri1);
                    if (picturePath != null) {
                        String[] type = picturePath.split("\\.");
                        imageType = type[type.length - 1];
                    } else {
                        imageType = "jpg";
                    }


                    // Try-with-resources closes the input stream whether the decode succeeds or
                    // fails.
                    try (InputStream in = getContentResolver().openInputStream(uri1)) {
                        // Whatever slot is shown, the compressed bitmap b is what gets uploaded. A
                        // uri that can no longer be opened leaves the slot empty and shows
                        // "上传失败".
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        Bitmap b = compressImage(bitmap, 500);


                        if (bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        // picmapID is whatever slot was tapped, or returned by the preview, most
                        // recently.
                        if (picmapID == 1) {
                            img_upload_1.setImageBitmap(b);
                            //上传数据
                            sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                        } else if (picmapID == 2) {
                            img_upload_2.setImageBitmap(bitmap);
                            //上传数据
                            sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                        } else if (picmapID == 3) {
                            img_upload_3.setImageBitmap(bitmap);
                            //上传数据
                            sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        makeShortText(this, "上传失败");
                    }
                }
                break;
            // 相机数据
            case CAMERA_REQUEST_CODE:
                if (data != null) {
                    // The camera can answer either with a uri or with a bitmap in the extras; a
                    // uri of null takes the extras path.
                    Uri uri = data.getData();
                    if (uri == null) {
                        Bundle bundle = data.getExtras();

                        if (bundle != null) {
                            // The "data" extra holds the thumbnail the camera returned.
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            Bitmap b = compressImage(bitmap, 500);
                            if (bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            // Camera pictures are always labelled "jpg", whatever the source
                            // format.
                            imageType = "jpg";
                            if (picmapID == 1) {
                                img_upload_1.setImageBitmap(b);
                                //上传数据
                                sendMessageImage(Bitmap2StrByBase64(b), picmapID);

                            } else if (picmapID == 2) {
                                img_upload_2.setImageBitmap(b);
                                //上传数据
                                sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                            } else if (picmapID == 3) {
                                img_upload_3.setImageBitmap(b);
                                //上传数据
                                sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                            }

                        }

                    } else {
                        // With a uri present, the bitmap extra is still tried first.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        // A camera that returns a uri may send no bitmap extra; the picture is then
                        // read from the uri.
                        if (bitmap == null) {
                            try (InputStream in = getContentResolver().openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                                makeShortText(this, "上传失败");
                                break;
                            }
                        }
                        Bitmap b = compressImage(bitmap, 500);
                        if (bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        imageType = "jpg";
                        if (picmapID == 1) {
                            img_upload_1.setImageBitmap(bitmap);
                            //上传数据
                            sendMessageImage(Bitmap2StrByBase64(b), picmapID);

                        } else if (picmapID == 2) {
                            img_upload_2.setImageBitmap(bitmap);
                            //上传数据
                            sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                        } else if (picmapID == 3) {
                            img_upload_3.setImageBitmap(bitmap);
                            //上传数据
                            sendMessageImage(Bitmap2StrByBase64(b), picmapID);
                        }

                    }
                }
                break;
            // 备注返回
            case FROM_REMARK_BACK:
                if (data != null) {
                    // The "data" extra of the remark screen replaces the remark text shown here.
                    tv_remork_park.setText(data.getStringExtra("data"));
                }
                break;
            case ACT_BACK_SUS:
                if (data != null) {
                    // Only ok == 1 closes this screen, with the same list keys and RESULT_OK that
                    // onBackPressed returns; any other value keeps it open.
                    int ok = data.getIntExtra("ok", 0);
                    if(ok==1) {
                        Intent in=new Intent();
                        in.putExtra("list_item_key",list_item_key);
                        in.putExtra("list_item_key_type",list_item_key_type);
                        setResult(RESULT_OK,in);
                        finish();
                    }
                }
                break;
            case ACT_BACK_FOR_SHOW_IMAGE:
                if(data!=null){
                    // A result without "picmapID" falls back to slot 1.
                    picmapID= data.getIntExtra("picmapID", 1);
                    onClickReturnImage(picmapID);
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and defers the upload to mHandler's POST_MESSAGE_IMAGE case. The
     * order fields and imageType are read only when that case runs.
     */
    private void sendMessageImage(String base64, int picmapID) {
        loadingDialog();
        android.os.Message msg = android.os.Message.obtain();
        msg.what = POST_MESSAGE_IMAGE;
        msg.getData().putString("image", base64);
        msg.getData().putInt("picmapid", picmapID);
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Runs from mHandler's GET_MESSAGE_INFO case and fetches the order detail by source and id.
     */
    private void sendDetailInfo(final String from, String id) {
        sendJsonMessageForGet("task?from=" + from + "&id=" + id, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                if (json == null) {
                    makeShortText(ParkingActivity.this, "网络异常,请刷新重试");
                } else {
                    // The bean is built with a flag saying whether the order's source is "self".
                    orderInfoBean=new OrderInfoBean(from.equals("self"));
                    orderInfoBean.parse(json);
                    // Only error 0 redraws the views and visibility. With any other code the old
                    // views stay, but orderInfoBean has already been replaced.
                    if (orderInfoBean.getError() == 0) {
                        initDrawUI(orderInfoBean);
                        initVisible(orderInfoBean.getData().getBasic().getService_status());
                    }
                    // The park id is copied even when the error code is not 0.
                    selecterMapID = orderInfoBean.getData().getBasic().getPark_id();
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }


    /**
     * Runs from mHandler's POST_MESSAGE_IMAGE case. It posts the base64 picture with the order's
     * from, id and current status, under use_type "park".
     */
    private void sendImagToService(String img, final int picmapid) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("from", orderInfoBean.getData().getBasic().getFrom());
        maps.put("id", orderInfoBean.getData().getBasic().getId());
        maps.put("use_type", "park");
        maps.put("service_status", String.valueOf(orderInfoBean.getData().getBasic().getService_status()));
        maps.put("photo_ext_name", imageType);//扩展的名字
        maps.put("photo_data", img);
        sendJsonMessageForPOST("upload", maps, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                if (json == null) {
                    makeShortText(ParkingActivity.this, "网络异常,请刷新重试");
                } else {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.parse(json);
                    if (photoBean.getError() == 0) {
                        makeShortText(ParkingActivity.this, "上传成功");
                        // picmapid is the value captured when the upload was queued, so the id
                        // lands in the slot that started the upload even if picmapID has changed
                        // since; for example, slot 2 writes photoID[1]. A failed upload leaves the
                        // slot's earlier id in place.
                        photoID[picmapid - 1] = photoBean.getData().getPhoto_id();
                    } else {
                        makeShortText(ParkingActivity.this, "上传失败");
                    }
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }


    /**
     * Runs from mHandler's PUT_MESSAGE_SUBMIT case and asks the server to move the order to the
     * next status.
     */
    private void sendSubmitMessage() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.clear();
        // At status 3 the chosen staff id goes along as park_staff_id.
        if(orderInfoBean.getData().getBasic().getService_status()==3) {
            maps.put("park_staff_id", staff_id);
        }
        if (isTestLy) {
            maps.put("from", String.valueOf(orderInfoBean.getData().getBasic().getFrom()));
            maps.put("id", String.valueOf(orderInfoBean.getData().getBasic().getId()));
            // Requests the next status, so an order at 3 sends "4".
            maps.put("service_status", String.valueOf(orderInfoBean.getData().getBasic().getService_status() + 1));

            // Photo ids are sent only after status 3. Empty slots (id 0) are skipped and the rest
            // are joined with commas. For example, photoID {12, 0, 30} becomes "12,30", and all
            // zeros send "".
            if (orderInfoBean.getData().getBasic().getService_status() > 3) {
                StringBuilder sb = new StringBuilder();
                sb.delete(0, sb.length());
                for (int i = 0; i < photoID.length; i++) {
                    if (photoID[i] == 0) {
                        continue;
                    } else {
                        sb.append(photoID[i]);
                        sb.append(",");
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                maps.put("photo_id", sb.toString());
            }
            // "ly" orders also send the position and the four car fields exactly as typed, which
            // can be empty at steps where those fields are hidden.
            maps.put("park_place", et_park_car_postion.getText().toString());
            maps.put("mileage", et_park_car_mileage.getText().toString());
            maps.put("license_no", et_park_car_license_no.getText().toString());
            maps.put("car_brand", et_park_car_brand.getText().toString());
            maps.put("car_color", et_park_car_color.getText().toString());
        } else {
            maps.put("from", String.valueOf(orderInfoBean.getData().getBasic().getFrom()));
            maps.put("id", String.valueOf(orderInfoBean.getData().getBasic().getId()));
            maps.put("service_status", String.valueOf(orderInfoBean.getData().getBasic().getService_status() + 1));
            // Other orders send only the position besides the id, source, status and photos.
            maps.put("park_place", et_park_car_postion.getText().toString());

            if (orderInfoBean.getData().getBasic().getService_status() > 3) {
                StringBuilder sb = new StringBuilder();
                sb.delete(0, sb.length());
                for (int i = 0; i < photoID.length; i++) {
                    if (photoID[i] == 0) {
                        continue;
                    } else {
                        sb.append(photoID[i]);
                        sb.append(",");
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                maps.put("photo_id", sb.toString());
            }
        }


        sendJsonMessageForPut("task", maps, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                if (json == null) {
                    makeShortText(ParkingActivity.this, "网络异常,请刷新重试");
                } else {
                    TaskSubmitBean bean = new TaskSubmitBean();
                    bean.parse(json);
                    if (bean.getError() == 0) {
                        // This compares the status as loaded before the submit. At 4 the flow ends
                        // and the screen closes through onBackPressed; otherwise a reload fetches
                        // the new status and redraws the button and the blocks.
                        if (orderInfoBean.getData().getBasic().getService_status() == PARK_STATE_TYPE) {//最后一步
                            onBackPressed();
                        } else {
                            initDataMessage();
                        }
                    } else if (bean.getError() == 10) {
                        makeShortText(ParkingActivity.this, "没有定义参数");
                    } else if (bean.getError() == 11) {
                        makeShortText(ParkingActivity.this, "错误参数");
                    } else {
                        makeShortText(ParkingActivity.this, "提交失败");
                    }
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }


    /**
     * Fills the header, contact and car rows from the loaded order, then the info rows for its
     * service type, then the manager's remark.
     */
    private void initDrawUI(OrderInfoBean orderInfoBean) {
        OrderInfoBean.DataBean.BasicBean basic = orderInfoBean.getData().getBasic();
        tv_order_info_number.setText(basic.getOrder_no());
        tv_park_state.setText(getParkState(basic.getService_status()));

        String gender = "";
        // Gender "0" shows nothing, "1" shows 男, and any other value shows 女.
        if (basic.getGender().equals("0")) gender = "";
        else if (basic.getGender().equals("1")) gender = "男";
        else gender = "女";
        // Orders whose source is "self" show the contact name and phone; all others show the
        // client's.
        if(basic.getFrom().equals("self")){
            tv_take_name.setText(basic.getContact_name());
            tv_take_phone.setText(basic.getContact_phone());
        }else{
            tv_take_name.setText(basic.getClient_name());
            tv_take_phone.setText(basic.getClient_phone());
        }
        tv_take_gender.setText(gender);
        // The literal text "null" from the server is shown as an empty field.
        tv_take_car_info_1.setText(basic.getLicense_no().equals("null") ? "" : basic.getLicense_no());
        tv_take_car_info_2.setText(basic.getCar_brand().equals("null") ? "" : basic.getCar_brand());
        tv_take_car_info_3.setText(basic.getCar_color().equals("null") ? "" : basic.getCar_color());
        // YearCard's check on the plate number decides whether the "(VIP)" suffix is shown.
        tv_take_car_info_4.setText(YearCard(basic.getLicense_no()) ? "(VIP)" : "");


        // Only service types 1 and 2 fill the info values; any other type leaves them unchanged.
        initDrawParkPlace(basic.getService_type(), orderInfoBean);
        tv_remork_park.setText(basic.getManager_remark());
    }


    /**
     * Every exit path (system back, the title bar arrow and the final submit) returns RESULT_OK
     * with the two list keys. super is not called; finish closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        Intent in=new Intent();
        in.putExtra("list_item_key",list_item_key);
        in.putExtra("list_item_key_type",list_item_key_type);
        setResult(RESULT_OK,in);
        finish();
    }
}
