/*
 * Shows one self-service parking order and moves it through its steps: park_appoint, then
 * pick_appoint, then pick_sure or payment_sure, then finish. Each request starts as a message to
 * mHandler, which calls SelfPendingModel. The reply comes back to requestSuccess, keyed by the
 * same constant. The details reply is parsed in updateOrderInfo, which stores the park id, status
 * and price, asks for the order's service list, and renders the header and the step-specific
 * fragments. The submit button either opens a staff picker or refreshes the fee table first;
 * picking a staff member or confirming payment builds the request in sendButtonSubmit. Fragment
 * callbacks write photo ids, the park place and amounts into shared fields, which the submit reads
 * later.
 */
package com.ixletec.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.Constants;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.SelecterPersonBean;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.fragment.NullFragment;
import com.ixletec.client.fragment.OrderInfo2ButtonFragment;
import com.ixletec.client.fragment.OrderInfo3ButtonFragment;
import com.ixletec.client.fragment.OrderInfoExpectParkFragment;
import com.ixletec.client.fragment.OrderInfoExpectPickFragment;
import com.ixletec.client.fragment.OrderInfoParkCharge;
import com.ixletec.client.fragment.OrderInfoParkPicture;
import com.ixletec.client.fragment.OrderInfoParkPlaceFragment;
import com.ixletec.client.fragment.OrderInfoParkSingleCharge;
import com.ixletec.client.fragment.OrderInfoPickCharge;
import com.ixletec.client.fragment.OrderInfoPickFragment;
import com.ixletec.client.fragment.OrderInfoPickSingleCharge;
import com.ixletec.client.handler.RemarkBackListener;
import com.ixletec.client.handler.RemarkNoPickListener;
import com.ixletec.client.handler.SuspendBackListener;
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.popup.SelecterPersonnelWindow;
import com.ixletec.client.utils.TimeUitls;
import com.ixletec.client.view.ConfirmDialog;
import com.ixletec.client.view.CustomDialog;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives callbacks from the fragments it hosts. A park single-charge change reloads the
 * order, a remark edit updates the car remark text, and suspend or leave-car close the screen with
 * a result.
 */
public class SelfOrderInfoActivity extends BaseActivity implements ModelHandler, OrderInfoParkSingleCharge.OrderInfoParkListener, RemarkBackListener, SuspendBackListener, RemarkNoPickListener {

    /**
     * Sends every network request. Each reply reaches requestSuccess with a passId equal to the
     * constant of the request that produced it.
     */
    private SelfPendingModel selfPendingModel;
    private String orderID;
    /**
     * Both fields are overwritten by every fragment helper below, so they only hold the most
     * recent manager and transaction.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Status of the last rendered order, set in initFragment. The GET_SERVICE reply and the staff
     * pickers read it after the render.
     */
    private String status;
    private String selectServcieType;
    private String selectRadioStatus;
    private RelativeLayout rl_button_view;

    /**
     * The label comes from getSelfButtonName(status). The click listener is replaced on every
     * render.
     */
    private TextView btn_submit;
    /**
     * These values are compared with the server's order_status; sendButtonSubmit also compares the
     * same literals directly.
     */
    private final String PARK_APPOINT = "park_appoint";
    private final String PICK_APPOINT = "pick_appoint";
    private final String PICK_SURE = "pick_sure";
    private final String PAYMENT_SURE = "payment_sure";

    private LinearLayout ll_pc_layout;
    private TextView tv_pc_remark;
    /**
     * Three photo slots filled by the picture fragment callbacks; 0 marks an empty slot. Every
     * details reply swaps in a fresh zeroed array, and the submit joins the non-zero entries.
     */
    private int[] photo_id = new int[3];
    /**
     * Empty until the park place fragment reports a choice. The help service cannot submit the
     * park step while it is empty.
     */
    private String parkPlanceID = "";
    /**
     * Sent as text in the first request map. The payment dialog overwrites it with the amount
     * actually received.
     */
    private float receive_money = 0;
    private String payee_remark = "";
    String selecterMapID = "";//选择员工的map id
    String staff_id = "";//被选择的员工id
    /**
     * Client id from the last details parse, passed to the VIP call after the order finishes.
     */
    String cliendID = "";
    /**
     * Amount still to be charged: the server value divided by 100, so 2550 becomes 25.5. It feeds
     * the pick charge fragment and the payment dialog.
     */
    float to_be_price;

    /**
     * Each case starts one request on the model; its reply is handled in requestSuccess.
     * SEND_HANDLER_DETAILS reloads the whole order and is reused by refresh, by submit success
     * and by the fragment callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SelfPendingModel.SEND_HANDLER_DETAILS://发送初始化订单
                    selfPendingModel.sendDetails(orderID, getChildToken(), SelfOrderInfoActivity.this);
                    break;
                case SelfPendingModel.UPDATE_MONEY://修改订单费用表
                    selfPendingModel.sendUpdateMoney(orderID, getChildToken(), SelfOrderInfoActivity.this);
                    break;
                case SelfPendingModel.SEND_SELECTER_PERSON://取车员工选择
                    // Cleared so that a staff choice from an earlier picker is not reused;
                    // sendButtonSubmit runs only after a new pick sets it again.
                    staff_id = "";
                    // The button click puts selecterMapID under this key.
                    String map_id = msg.getData().getString("mapId");
                    selfPendingModel.sendSelecterPerson(map_id, getChildToken(), SelfOrderInfoActivity.this);
                    break;
                case SelfPendingModel.SEND_SELECTER_PARK_PERSON:
                    staff_id = "";
                    String map_id1 = msg.getData().getString("mapId");
                    selfPendingModel.sendSelecterParkPerson(map_id1, getChildToken(), SelfOrderInfoActivity.this);
                    break;
                // The reply to this request only triggers a full reload of the order details.
                case SelfPendingModel.GET_XQ_UPDATE_MONEY://修改x千
                    selfPendingModel.updateXQMoney(getChildToken(), orderID, SelfOrderInfoActivity.this);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_order_info, R.layout.title_back_progress);
        // The left arrow returns the filter extras to the caller; the right text re-requests the
        // details.
        new TitleBar(this)
                .setTitle("订单详情")
                .setRightText("刷新")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back();

                    }
                })
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reload replaces the picture fragments and resets photo_id, so photos
                        // picked but not yet submitted are dropped.
                        Message msg = Message.obtain();
                        msg.what = SelfPendingModel.SEND_HANDLER_DETAILS;
                        mHandler.sendMessage(msg);
                        makeShortText(SelfOrderInfoActivity.this, "刷新数据");

                    }
                });
        initUI();
        // These extras are handed back unchanged in back() and suspendListener().
        orderID = getIntent().getStringExtra("orderID");
        selectServcieType = getIntent().getStringExtra("selectServcieType");
        selectRadioStatus = getIntent().getStringExtra("selectRadioStatus");

        // The model must exist before the first details message is handled; the message runs on a
        // later turn of the main looper, after orderID is read.
        selfPendingModel = new SelfPendingModel(this);

        Message msg = Message.obtain();
        msg.what = SelfPendingModel.SEND_HANDLER_DETAILS;
        mHandler.sendMessage(msg);
    }

    /**
     * Looks these views up once; each render afterwards only changes their text or visibility.
     */
    private void initUI() {
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        ll_pc_layout = (LinearLayout) findViewById(R.id.ll_pc_layout);
        tv_pc_remark = (TextView) findViewById(R.id.tv_pc_remark);
        rl_button_view = (RelativeLayout) findViewById(R.id.rl_button_view);
    }

    /**
     * Fills the header texts from one details reply, then rebuilds the fragments. It runs again on
     * every reload, so the call button listener always uses the current phone number.
     */
    private void initDrawView(final SelfOrderDetailsBean bean) {
        SelfOrderDetailsBean.DataBean.OrderBean orderBean = bean.getData().getOrder();
        TextView tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_number.setText(orderBean.getOrder_no());//订单号

        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        tv_state.setText(getSelfParkStatus(orderBean.getOrder_status()));//状态

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(orderBean.getContact_name() + " /" + orderBean.getContact_phone() + " /" + orderBean.getCar_license_no());//车主信息

        TextView tv_vip_name = (TextView) findViewById(R.id.tv_vip_name);//VIP

        // The member level name is shown inside square brackets.
        tv_vip_name.setText("[" + orderBean.getLevel_name() + "]");

        initFragment(orderBean.getOrder_status(), bean);//加载碎片
        TextView car_remark = (TextView) findViewById(R.id.car_remark);
        car_remark.setText(orderBean.getManager_remark());//车辆备注

        TextView money_remark = (TextView) findViewById(R.id.money_remark);
        money_remark.setText(orderBean.getFee_remark());//费用备注


        TextView kefu_remark = (TextView) findViewById(R.id.kefu_remark);
        kefu_remark.setTextKeepState(orderBean.getWaiter_remark());//客服备注
        // Orders from the pc_distributor source show the distributor payment row. The payments are
        // scanned in order, so if both alipay and monthly appear, the later entry sets the text.
        if (orderBean.getOrder_source().equals("pc_distributor")) {
            ll_pc_layout.setVisibility(View.VISIBLE);
            if (orderBean.getPaymentBeenList() != null) {
                for (int i = 0; i < orderBean.getPaymentBeenList().size(); i++) {
                    if (orderBean.getPaymentBeenList().get(i).getPay_method().equals("alipay")) {
                        tv_pc_remark.setText("(" + orderBean.getPc_distributor_name() + ")支付宝支付");
                    }
                    if (orderBean.getPaymentBeenList().get(i).getPay_method().equals("monthly")) {
                        tv_pc_remark.setText("(" + orderBean.getPc_distributor_name() + ")月度结算,不向用户收费");
                    }
                }
            }

        }

        // The phone is captured in a final local because the anonymous listener cannot read the
        // bean's getter later.
        final String phoneCall = orderBean.getContact_phone();
        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(phoneCall);
            }
        });//电话事件
    }

    /**
     * status is kept in a field because requestSuccess (GET_SERVICE and the staff pickers) reads it
     * later. The service type decides which picture fragment is shown.
     */
    private void initFragment(String status, SelfOrderDetailsBean bean) {
        this.status = status;
        initFragmentButtonType(status, bean);//想要放什么样的按钮
        initFragmentServiceType(status, bean);//想要放什么服务类型
        initChargeFragment(status, bean);//加载收费碎片
        // The picture fragment and the button handler depend on the service type as well as the
        // status. "help" is the only type that requires a park place and photos.
        String serviceType = bean.getData().getOrder().getService_type();
        initPictureFragment(serviceType, status, bean);
        initButtonOnclick(status, serviceType, bean);


    }

    /**
     * Only finish hides the button bar; the three active steps set a label. The listener captures
     * this render's status, service type and bean, so a reload is needed before it acts on a new
     * status.
     */
    private void initButtonOnclick(final String status, final String serviceType, final SelfOrderDetailsBean bean) {
        if (status.equals(PARK_APPOINT)) {
            btn_submit.setText(getSelfButtonName(status));
        } else if (status.equals(PICK_APPOINT)) {
            btn_submit.setText(getSelfButtonName(status));
        } else if (status.equals(PICK_SURE) || status.equals(PAYMENT_SURE)) {
            btn_submit.setText(getSelfButtonName(status));
        } else if (status.equals("finish")) {
            btn_submit.setVisibility(View.GONE);
            rl_button_view.setVisibility(View.GONE);
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Park step: isUpdatePhoto is turned back on so the next render may build picture
                // fragments again.
                if (status.equals(PARK_APPOINT)) {
                    isUpdatePhoto = true;

                    // For the help service both a park place and at least one photo are required;
                    // a photo counts when any slot holds an id above zero.
                    if (serviceType.equals("help")) {
                        if (parkPlanceID.equals("")) {
                            makeShortText(SelfOrderInfoActivity.this, "请添加泊车车位");
                            return;
                        }
                    }
                    if (serviceType.equals("help")) {
                        if (status.equals(PARK_APPOINT)) {
                            if (photo_id[0] <= 0 && photo_id[1] <= 0 && photo_id[2] <= 0) {
                                makeShortText(SelfOrderInfoActivity.this, "请添加泊车存证");
                                return;
                            }

                        }


                    }
                    // Asks for the parking staff at this order's park id. The reply opens the
                    // picker, and picking someone submits the park step.
                    Message msg = Message.obtain();
                    msg.what = SelfPendingModel.SEND_SELECTER_PARK_PERSON;
                    msg.getData().putString("mapId", selecterMapID);
                    mHandler.sendMessage(msg);


                }
                if (status.equals(PICK_APPOINT)) {
                    isUpdatePhoto = true;
                    // The pickup staff list is requested only once the car has been parked for 5
                    // minutes (more than 4 whole minutes); otherwise only the toast is shown.
                    if (TimeUitls.isOverTime(bean.getData().getOrder().getActual_park_time(), 4)) {
                        Message msg = Message.obtain();
                        msg.what = SelfPendingModel.SEND_SELECTER_PERSON;
                        msg.getData().putString("mapId", selecterMapID);
                        mHandler.sendMessage(msg);
                    } else {
                        makeShortText(SelfOrderInfoActivity.this, "泊车5分钟内无法点击取车");
                    }

                }
                if (status.equals(PICK_SURE) || status.equals(PAYMENT_SURE)) {
                    // Set before the fee update so the re-render from its reply does not
                    // replace the pick picture fragment. That reply also does not clear photo_id,
                    // unlike SEND_HANDLER_DETAILS, so chosen photos are still sent.
                    isUpdatePhoto = false;
                    if (serviceType.equals("help")) {
                        if (photo_id[0] <= 0 && photo_id[1] <= 0 && photo_id[2] <= 0) {
                            makeShortText(SelfOrderInfoActivity.this, "请添加取车存证");
                            return;
                        }

                    }

                    // The fee table is refreshed first; its reply re-renders and then opens
                    // the payment confirmation.
                    Message msg = Message.obtain();
                    msg.what = SelfPendingModel.UPDATE_MONEY;
                    mHandler.sendMessage(msg);
                }

            }

        });
    }

    /**
     * 用来判断得到的字符串是不是数字的
     */
    public boolean isNumeric(String str) {
        // Matches only unsigned decimal text with at most one dot and a digit beside it, e.g.
        // "12", "12.5" or ".5"; a lone ".", "-3", "1,000" and " 12" fail. The empty string also
        // matches, and the caller handles it in its own "请输入金额" branch.
        Pattern pattern = Pattern.compile("([0-9]+\\.?[0-9]*|\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();

    }

    /**
     * Builds the form for moving the order to its next status and asks for confirmation before
     * sending. The submit reply then branches on orderStatus.
     */
    private void sendButtonSubmit(String order_status) {
        final Map<String, Object> maps = new HashMap<>();
        maps.put("from", "self");
        maps.put("id", orderID);

        // park_appoint becomes park and sends park_staff_id, and pick_appoint becomes pick_sure
        // and sends staff_id. pick_sure and payment_sure both become finish with no staff key.
        if (order_status.equals("park_appoint")) {
            maps.put("order_status", "park");
            maps.put("park_staff_id", staff_id);
        } else if (order_status.equals("pick_appoint")) {
            maps.put("order_status", "pick_sure");
            maps.put("staff_id", staff_id);
        } else if (order_status.equals("pick_sure") || order_status.equals("payment_sure")) {
            maps.put("order_status", "finish");
        }

        StringBuffer sb = new StringBuffer();

        // Joins the non-zero slots with commas and removes the trailing comma, so {12, 0, 7} gives
        // "12,7". With no photos the string stays empty.
        if (photo_id[0] >= 1 || photo_id[1] >= 1 || photo_id[2] >= 1) {//判断图片ID是否有
            for (int i = 0; i < photo_id.length; i++) {
                if (photo_id[i] != 0) {
                    sb.append(photo_id[i]).append(",");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        maps.put("photo_id", sb.toString());
        maps.put("park_place", parkPlanceID);//泊车车位
        // Sent as text here. The payment path later replaces this entry with the float value
        // itself.
        maps.put("receive_money", String.valueOf(receive_money));
        maps.put("payee_remark", payee_remark);

        // Both appoint steps confirm through CustomDialog. The positive button posts to a new
        // Handler, so sendSubmit runs on a later turn of the main looper, after the click handler
        // has returned. Cancel sends nothing.
        if (order_status.equals(PARK_APPOINT) || order_status.equals(PICK_APPOINT)) {
            CustomDialog.Builder dialog = new CustomDialog.Builder(SelfOrderInfoActivity.this);
            dialog.setMessage(setSubmitDesc(order_status));
            dialog.setTitle("提示");
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            selfPendingModel.sendSubmit(getChildToken(), maps, SelfOrderInfoActivity.this);

                        }
                    };
                    handler.sendMessage(msg);
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        } else if (order_status.equals(PICK_SURE) || order_status.equals(PAYMENT_SURE)) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this, to_be_price);
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void ok(float padingMoney, String actualMoney, String remark) {


                    // Text that fails the numeric check only raises a toast through handlerToast,
                    // and the dialog stays open.
                    if (!isNumeric(actualMoney)) {
                        Message msg = Message.obtain();
                        msg.getData().putString("title", "请输入数字,不要输入汉字或者字母");
                        handlerToast.sendMessage(msg);

                    } else {
                        // When nothing is due, the entered amount is ignored and the current
                        // receive_money and payee_remark fields are sent.
                        if (padingMoney == 0) {
                            confirmDialog.dismiss();
                            maps.put("receive_money", receive_money);
                            maps.put("payee_remark", String.valueOf(payee_remark));
                            selfPendingModel.sendSubmit(getChildToken(), maps, SelfOrderInfoActivity.this);
                        } else if (!actualMoney.equals("")) {
                            // The fields are updated before the checks below, so they keep the
                            // entered values even when the remark check rejects the submit.
                            receive_money = Float.parseFloat(actualMoney.trim());
                            payee_remark = remark;
                            // An exact float comparison: "25.50" parses to 25.5 and matches 25.5
                            // due. Entering 20 against 25.5 due needs a remark; with one it
                            // submits 20.0.
                            if (padingMoney == receive_money) {//当应收金额等于实收金额

                                confirmDialog.dismiss();
                                maps.put("receive_money", receive_money);
                                maps.put("payee_remark", String.valueOf(payee_remark));
                                selfPendingModel.sendSubmit(getChildToken(), maps, SelfOrderInfoActivity.this);
                            } else if (remark.equals("")) {//当备注为空的时候

                                Message msg = Message.obtain();
                                msg.getData().putString("title", "钱数不同,输入备注");
                                handlerToast.sendMessage(msg);
                            } else {
                                confirmDialog.dismiss();
                                maps.put("receive_money", receive_money);
                                maps.put("payee_remark", String.valueOf(payee_remark));
                                selfPendingModel.sendSubmit(getChildToken(), maps, SelfOrderInfoActivity.this);
                            }

                        } else {
                            Message msg = Message.obtain();
                            msg.getData().putString("title", "请输入金额");
                            handlerToast.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }


    }


    /**
     * Returns the confirmation text for the two appoint steps and an empty string for any other
     * status.
     */
    private String setSubmitDesc(String order_status) {
        String title = "";
        if (order_status.equals(PARK_APPOINT)) {
            title = "是否确认已接车,开始计算订单费用?";
        } else if (order_status.equals(PICK_APPOINT)) {
            title = "客户确认取车，结束订单费用\n 如员工选择错误，取消后重新选择";
        }
        return title;
    }

    /**
     * fl_park_place holds the park place picker during the park step and a charge summary in the
     * later steps. The picker's callback writes parkPlanceID.
     */
    private void initChargeFragment(String status, SelfOrderDetailsBean bean) {
        if (status.equals(PARK_APPOINT)) {
            OrderInfoParkPlaceFragment parkPlaceFragment = new OrderInfoParkPlaceFragment();
            parkPlaceFragment.setBackParkListener(new OrderInfoParkPlaceFragment.BackParkListener() {
                @Override
                public void back(String parkPlace) {
                    parkPlanceID = parkPlace;
                }
            });
            setParkPlaceFragment(parkPlaceFragment);
        } else if (status.equals(PICK_APPOINT)) {

            OrderInfoParkCharge orderInfoParkCharge = new OrderInfoParkCharge();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            orderInfoParkCharge.setArguments(bundle);
            setParkPlaceFragment(orderInfoParkCharge);

        } else if (status.equals(PICK_SURE) || status.equals(PAYMENT_SURE)) {//代客接车碎片
            OrderInfoPickCharge orderInfoPickCharge = new OrderInfoPickCharge();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            // to_be_price comes from the same details parse, because updateOrderInfo sets it
            // before it renders.
            bundle.putFloat("actual_to_be_price", to_be_price);
            orderInfoPickCharge.setArguments(bundle);
            setParkPlaceFragment(orderInfoPickCharge);
        }
    }

    /**
     * Fills fl_other. The help service gets the park picture at park_appoint and an empty fragment
     * at pick_appoint. At pick_sure or payment_sure it gets the pick picture, but only while
     * isUpdatePhoto is true. The oneself and self types always get an empty fragment; any other
     * combination leaves fl_other as it was.
     */
    private void initPictureFragment(String service_type, String order_status, SelfOrderDetailsBean bean) {
        if (service_type.equals("help") && order_status.equals(PARK_APPOINT)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            bundle.putBoolean("park", true);
            bundle.putString("token", getChildToken());
            OrderInfoParkPicture picture1 = new OrderInfoParkPicture();
            picture1.setBackPictureListener(new OrderInfoParkPicture.BackPictureIDListener() {
                @Override
                public void back(int i, int pictureID) {
                    // The slot index must be 0, 1 or 2, since photo_id has three slots.
                    photo_id[i] = pictureID;
                }
            });
            picture1.setArguments(bundle);
            setFragmentOther(picture1);
        }
        // After the pick-step submit click, isUpdatePhoto is false, so the fee-refresh render
        // keeps the existing picture fragment and its listener keeps writing into photo_id.
        if (service_type.equals("help") && (order_status.equals(PICK_SURE) || order_status.equals(PAYMENT_SURE)) && isUpdatePhoto) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            bundle.putBoolean("pick", true);
            bundle.putString("token", getChildToken());
            OrderInfoParkPicture picture2 = new OrderInfoParkPicture();
            picture2.setBackPictureListener(new OrderInfoParkPicture.BackPictureIDListener() {
                @Override
                public void back(int i, int pictureID) {
                    photo_id[i] = pictureID;
                }
            });
            picture2.setArguments(bundle);
            setFragmentOther(picture2);
        }
        if (service_type.equals("oneself") || service_type.equals("self")) {
            NullFragment nullFragment = new NullFragment();
            setFragmentOther(nullFragment);
        }
        if (service_type.equals("help")) {
            if (order_status.equals(PICK_APPOINT)) {
                NullFragment nullFragment = new NullFragment();
                setFragmentOther(nullFragment);
            }
        }
    }

    /**
     * Runs only after the GET_SERVICE reply succeeds. It uses selectOilStyle and isHelp from
     * the latest details parse. For the pickup and payment steps fl_single is hidden and an empty
     * transaction is committed.
     */
    private void initChargeFragmentType(String status) {
        if (status.equals(PARK_APPOINT)) {
            OrderInfoParkSingleCharge orderInfoParkSingleCharge = new OrderInfoParkSingleCharge();
            Bundle bundle = new Bundle();
            bundle.putString("token", getChildToken());
            bundle.putString("orderID", orderID);
            // The add-oil remark found during the last details parse.
            bundle.putString("oil", selectOilStyle);
            bundle.putBoolean("ishelp", isHelp);
            orderInfoParkSingleCharge.setArguments(bundle);
            orderInfoParkSingleCharge.setOrderInfoParkHandler(this);
            setSingleMoney(orderInfoParkSingleCharge);
        } else if (status.equals(PICK_APPOINT)) {
            OrderInfoPickSingleCharge orderInfoPickSingleCharge = new OrderInfoPickSingleCharge();
            Bundle bundle = new Bundle();
            bundle.putString("token", getChildToken());
            bundle.putString("orderID", orderID);
            orderInfoPickSingleCharge.setArguments(bundle);
            setSingleMoney(orderInfoPickSingleCharge);

        } else if (status.equals(PICK_SURE) || status.equals(PAYMENT_SURE)) {//代客接车碎片

            // A null fragment hides fl_single.
            setSingleMoney(null);
        }
    }


    /**
     * Fills fl_button. The park step gets three buttons with remark and suspend callbacks, and the
     * pick step gets two buttons with remark and leave-car callbacks. The later steps hide the
     * container.
     */
    private void initFragmentButtonType(String status, SelfOrderDetailsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("token", getChildToken());
        if (status.equals(PARK_APPOINT)) {//第一处碎片
            OrderInfo3ButtonFragment button3Fagmnet = new OrderInfo3ButtonFragment();
            button3Fagmnet.setArguments(bundle);
            button3Fagmnet.setRemarkBackListener(this);//备注回调
            button3Fagmnet.setSuspendBackListener(this);//关闭订单结果&挂起回调
            setButtonFragment(button3Fagmnet);
        } else if (status.equals(PICK_APPOINT)) {
            OrderInfo2ButtonFragment button2Fagmnet = new OrderInfo2ButtonFragment();
            button2Fagmnet.setArguments(bundle);
            button2Fagmnet.setRemarkBackListener(this);//备注回调
            button2Fagmnet.setRemarkNoPickListener(this);//暂时放车回调
            setButtonFragment(button2Fagmnet);
        } else if (status.equals(PICK_SURE)
                || status.equals(PAYMENT_SURE)) {//代客接车碎片
            setButtonFragment(null);
        }
    }

    /**
     * Fills fl_park_info with the expected park or pickup info, or, in the payment steps, a pick
     * fragment whose update callback reloads the order.
     */
    private void initFragmentServiceType(String status, SelfOrderDetailsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        if (status.equals(PARK_APPOINT)) {//第一处碎片
            OrderInfoExpectParkFragment parkFragmnet = new OrderInfoExpectParkFragment();
            parkFragmnet.setArguments(bundle);
            setServiceType(parkFragmnet);
        } else if (status.equals(PICK_APPOINT)) {
            OrderInfoExpectPickFragment pickFragment = new OrderInfoExpectPickFragment();
            pickFragment.setArguments(bundle);
            setServiceType(pickFragment);

        } else if (status.equals(PICK_SURE)
                || status.equals(PAYMENT_SURE)) {


            // Its update callback triggers GET_XQ_UPDATE_MONEY, whose reply reloads the order.
            OrderInfoPickFragment pickChargeFragment = new OrderInfoPickFragment();
            pickChargeFragment.setArguments(bundle);
            pickChargeFragment.setIXQUpdateHandler(new OrderInfoPickFragment.IXQUpdateHandler() {
                @Override
                public void updateXQ() {
                    updateXQMoney();//更新X千钱数
                }
            });
            setServiceType(pickChargeFragment);
        }
    }

    /**
     * Goes through mHandler like every other request, so the model call runs on the main looper.
     */
    private void updateXQMoney() {
        Message msg = Message.obtain();
        msg.what = SelfPendingModel.GET_XQ_UPDATE_MONEY;
        mHandler.sendMessage(msg);
    }


    /**
     * A null fragment only hides fl_button; the transaction begun here is then not committed.
     */
    private void setButtonFragment(Fragment fragment) {
        manager = getSupportFragmentManager();
        if (manager != null) {
            transaction = manager.beginTransaction();
            if (transaction != null) {
                if (fragment != null) {
                    transaction.replace(R.id.fl_button, fragment);
                    transaction.commit();
                } else {
                    findViewById(R.id.fl_button).setVisibility(View.GONE);
                }
            }
        }
    }

    private void setServiceType(Fragment fragment) {
        if (this != null) {
            manager = getSupportFragmentManager();
            if (manager != null) {
                transaction = manager.beginTransaction();
                if (transaction != null) {
                    transaction.replace(R.id.fl_park_info, fragment);
                    transaction.commit();

                }
            }
        }

    }

    /**
     * Unlike setButtonFragment, the transaction is committed even when it is empty because the
     * fragment was null.
     */
    private void setSingleMoney(Fragment fragment) {
        manager = getSupportFragmentManager();
        if (manager != null) {
            transaction = manager.beginTransaction();
            if (transaction != null && this != null) {
                if (fragment != null) {
                    transaction.replace(R.id.fl_single, fragment);
                } else {
                    findViewById(R.id.fl_single).setVisibility(View.GONE);
                }
                transaction.commit();

            }
        }
    }

    /**
     * Replaces whatever fragment occupies fl_park_place.
     */
    private void setParkPlaceFragment(Fragment fragment) {
        manager = getSupportFragmentManager();

        manager = getSupportFragmentManager();
        if (manager != null) {
            transaction = manager.beginTransaction();
            if (transaction != null && this != null) {
                transaction.replace(R.id.fl_park_place, fragment);
                transaction.commit();

            }
        }

    }

    /**
     * Replaces whatever fragment occupies fl_other.
     */
    private void setFragmentOther(Fragment fragment) {
        manager = getSupportFragmentManager();

        manager = getSupportFragmentManager();
        if (manager != null) {
            transaction = manager.beginTransaction();
            if (transaction != null && this != null) {
                transaction.replace(R.id.fl_other, fragment);
                transaction.commit();

            }
        }

    }


    /**
     * The system back key returns the same result extras as the title bar arrow.
     */
    @Override
    public void onBackPressed() {
        back();

    }

    /**
     * orderStatus is read by the submit reply, while status is read by the render-driven code.
     * Both come from the same details parse.
     */
    String orderStatus = "";
    String selectOilStyle = "";
    boolean isHelp = false;

    /**
     * Parses a details reply and does nothing when its error is not 0. The fields are filled
     * first, so the service request and the render that follow read current values.
     */
    private void updateOrderInfo(JSONObject jsonObject) {
        SelfOrderDetailsBean detailsBean;
        detailsBean = new SelfOrderDetailsBean();
        detailsBean.parse(jsonObject);
        if (detailsBean.getError() == 0) {
            cliendID = detailsBean.getData().getOrder().getClient_id();
            Log.i("", jsonObject.toString());
            selecterMapID = detailsBean.getData().getOrder().getPark_id();
            orderStatus = detailsBean.getData().getOrder().getOrder_status();
            // Example: a server value of 1999 gives 19.99.
            to_be_price = detailsBean.getData().getOrder().getChargeBean().getTo_be_price() / 100f;
            // Its reply (GET_SERVICE) builds the single-charge fragment.
            selfPendingModel.sendMessageService(detailsBean.getData().getOrder().getId(), getChildToken(), this);
            if (detailsBean.getData().getOrder().getServiceBean() != null) {
                for (int i = 0; i < detailsBean.getData().getOrder().getServiceBean().size(); i++) {
                    // Only the first service whose charge id equals ADD_OIL_ID is used; its remark
                    // becomes selectOilStyle.
                    if (detailsBean.getData().getOrder().getServiceBean().get(i).getChargeid().equals(Constants.ServiceID.ADD_OIL_ID)) {
                        selectOilStyle = detailsBean.getData().getOrder().getServiceBean().get(i).getRemark();
                        break;
                    }
                }

            }
            initDrawView(detailsBean);
            // Set after the render. It is read only by initChargeFragmentType, which runs later
            // from the GET_SERVICE reply.
            isHelp = detailsBean.getData().getOrder().getService_type().equals("help");
        }
    }

    /**
     * A null reply is ignored for every request type.
     */
    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                case SelfPendingModel.SEND_HANDLER_DETAILS://单个订单详情
                    // A fresh array is made before parsing, so the re-rendered picture fragment
                    // and photo_id both start empty.
                    photo_id = new int[3];
                    updateOrderInfo(jsonObject);
                    break;
                // On error 0 the result depends on orderStatus. The park step drops the order from
                // parkCache and closes. The pick step drops it from pickCache and reloads to show
                // the next step. The payment steps call the VIP endpoint and close only if that
                // succeeds.
                case SelfPendingModel.PUT_MESSAGE_SUBMIT://提交结果回调
                    try {
                        int error = jsonObject.getInt("error");
                        if (error == 0) {

                            if (orderStatus.equals("park_appoint")) {
                                parkCache.remove(orderID);
                                back();
                            }
                            if (orderStatus.equals("pick_appoint")) {
                                pickCache.remove(orderID);
                                Message msg = Message.obtain();
                                msg.what = SelfPendingModel.SEND_HANDLER_DETAILS;
                                mHandler.sendMessage(msg);

                            }
                            if (orderStatus.equals("pick_sure") || orderStatus.equals("payment_sure")) {
                                selfPendingModel.sendVIP(cliendID, orderID, getChildToken(), new ModelHandler() {
                                    @Override
                                    public void requestSuccess(int passId, JSONObject jsonObject) {
                                        int error = jsonObject.optInt("error");
                                        if (error == 0) {
                                            back();
                                        } else {
                                            Toast.makeText(SelfOrderInfoActivity.this, "VIP升级接口出现异常，请联系技术部", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        } else {
                            // A non-zero error is shown using the message that task2OrderPut maps
                            // to that code.
                            makeShortText(SelfOrderInfoActivity.this, task2OrderPut.get(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Builds fl_single for the status from the last render, once the service list has
                // been fetched.
                case SelfPendingModel.GET_SERVICE://返回点进去的类型
                    ServiceBean serviceBean = new ServiceBean();
                    serviceBean.parse(jsonObject);

                    if (serviceBean.getError() == 0) {
                        initChargeFragmentType(status);
                    }

                    break;

                // The fee refresh returns full order details. They re-render with the new
                // to_be_price, and then the payment confirmation opens. PICK_SURE is passed for
                // payment_sure as well, since both produce the same request.
                case SelfPendingModel.UPDATE_MONEY://提交指令
                    updateOrderInfo(jsonObject);
                    sendButtonSubmit(PICK_SURE);
                    break;

                // On success opens the pickup staff picker. Picking someone stores staff_id and
                // submits the pick step.
                case SelfPendingModel.SEND_SELECTER_PERSON://取车员工选择
                    SelecterPersonBean personBean = new SelecterPersonBean();
                    personBean.parse(jsonObject);
                    if (personBean.error == 0) {
                        SelecterPersonnelWindow personnelWindow = new SelecterPersonnelWindow(this);
                        personnelWindow.setAdapter(personBean.data);
                        personnelWindow.setSelecterPersonnelListener(new SelecterPersonnelWindow.SelecterPersonnelListener() {
                            @Override
                            public void hander(String id, String name) {
                                staff_id = id;
                                btn_submit.setText(getSelfButtonName(status));
                                makeShortText(SelfOrderInfoActivity.this, "您选中：" + name);
                                sendButtonSubmit(PICK_APPOINT);
                                personnelWindow.dismiss();
                            }
                        });
                        personnelWindow.show();

                    }
                    break;
                // Same flow for the park step: the pick stores park_staff_id's value in staff_id
                // and submits the park step.
                case SelfPendingModel.SEND_SELECTER_PARK_PERSON://泊车员工选择
                    SelecterPersonBean personPark = new SelecterPersonBean();
                    personPark.parse(jsonObject);
                    if (personPark.error == 0) {
                        SelecterPersonnelWindow personnelWindow1 = new SelecterPersonnelWindow(this);
                        personnelWindow1.setAdapter(personPark.data);
                        personnelWindow1.setSelecterPersonnelListener(new SelecterPersonnelWindow.SelecterPersonnelListener() {
                            @Override
                            public void hander(String id, String name) {
                                staff_id = id;
                                btn_submit.setText(getSelfButtonName(status));
                                makeShortText(SelfOrderInfoActivity.this, "您选中：" + name);
                                sendButtonSubmit(PARK_APPOINT);
                                personnelWindow1.dismiss();
                            }
                        });
                        personnelWindow1.show();

                    }
                    break;
                // Reloads the order so the changed amount is shown.
                case SelfPendingModel.GET_XQ_UPDATE_MONEY://X千修改回调
                    Message msg = Message.obtain();
                    msg.what = SelfPendingModel.SEND_HANDLER_DETAILS;
                    mHandler.sendMessage(msg);
                    break;
                // This reply is only logged.
                case SelfPendingModel.GET_MEMBER_DISCOUNT:
                    Log.i("test", jsonObject.toString());
                    break;
            }
        }
    }

    /**
     * Hands the caller's filter extras back with RESULT_OK and closes the screen.
     */
    private void back() {
        Intent in = new Intent();
        in.putExtra("selectServcieType", selectServcieType);
        in.putExtra("selectRadioStatus", selectRadioStatus);
        setResult(RESULT_OK, in);
        finish();
    }

    /**
     * The map from the fragment is not read; the callback only triggers a reload.
     */
    @Override//泊车单个收费的回调，主要是刷新数据
    public void parkHandler(Map<String, Object> maps) {
        Message msg = Message.obtain();
        msg.what = SelfPendingModel.SEND_HANDLER_DETAILS;
        mHandler.sendMessage(msg);
    }

    /**
     * True except after the submit click at the pick steps; the appoint-step clicks set it back to
     * true.
     */
    boolean isUpdatePhoto = true;//是否更新图片

    /**
     * Shows the edited remark at once, without reloading the order.
     */
    @Override
    public void remarkListener(String remark) {
        TextView car_remark = (TextView) findViewById(R.id.car_remark);
        car_remark.setText(remark);
    }

    /**
     * Shows the text stored under "title" in the message bundle. The payment dialog posts its
     * warnings here.
     */
    private Handler handlerToast = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String title = msg.getData().getString("title");
            makeShortText(SelfOrderInfoActivity.this, title);
        }
    };

    /**
     * Closes with the same result as back().
     */
    @Override
    public void suspendListener() {
        Intent in = new Intent();
        in.putExtra("selectServcieType", selectServcieType);
        in.putExtra("selectRadioStatus", selectRadioStatus);
        setResult(RESULT_OK, in);
        finish();
    }

    /**
     * Leaving the car for now closes the screen the same way as the back arrow.
     */
    @Override
    public void noPickListener() {
        back();
    }
}
