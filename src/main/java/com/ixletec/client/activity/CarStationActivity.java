/*
 * Drives the valet-parking home screen for a logged-in attendant or manager, showing the user's
 * name, phone and two order counters and opening the order screens. On creation it queues a
 * profile request through mHandler; a successful profile reply then queues a silent counter
 * refresh, and the profile step also queues a fetch of service-type options that are cached to
 * files. A bound UpdateOrderService pushes later counter changes through a callback, and the bound
 * flag makes sure the connection is released once, either on the manager back button or in
 * onDestroy. Every order-related button first re-posts the saved phone and password to the login
 * endpoint and opens its screen only when that succeeds, otherwise clearing the saved credentials
 * and returning to LoginActivity.
 */
package com.ixletec.client.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.bean.LoginBean;
import com.ixletec.client.bean.ServcieTypeBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.service.UpdateOrderService;
import com.ixletec.client.update.UpdataManager;
import com.ixletec.client.utils.CacheUtils;
import com.ixletec.client.utils.CopyUtils;
import com.ixletec.client.utils.Tools;
import com.ixletec.client.view.CustomDialog;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代客泊车主页
 */
public class CarStationActivity extends BaseActivity {

    /**
     * Message codes posted to mHandler; handleMessage dispatches on them to the matching request
     * method.
     */
    private final int GET_TALLY_NUMBER = 1;
    private final int GET_ME = 2;
    private final int GET_SERVICE_TYPE = 3;
    private TextView tv_car_order_number;//接车订单个数
    private TextView tv_my_order_number;//我的订单个数
    private TextView tvName;//姓名
    private TextView tvPhone;//手机号
    /**
     * Filled from the profile reply; phone is later passed to TableListActivity, so it holds its
     * initial value if the profile request has not succeeded yet.
     */
    private String name = "";
    private String phone = "";
    /**
     * Set only once onServiceConnected runs, and cleared whenever the service is unbound, so it
     * can be null while bound is already true.
     */
    private UpdateOrderService myservice;
    /**
     * Guards unbindService so that the manager back button and onDestroy never unbind the same
     * connection twice.
     */
    private boolean bound;//bindService已调用，尚未unbindService

    /**
     * Builds the title bar, wires the views, starts the profile and update-check requests and
     * binds the order service; the order of these steps matters because the handler message queued
     * by initGetMessageME runs only after onCreate returns, by which time initUI has assigned the
     * TextViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_station, R.layout.title_back_progress);
        // Managers get a back button that returns to the manager list; other users get no left
        // listener and rely on onBackPressed instead.
        if (isManager()) {
            new TitleBar(this)
                    .setTitle(getString(R.string.car_station_service_text))
                    .setRightText("刷新")
                    .setLeftOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isManager is checked again at click time, so the LoginActivity
                            // branch is taken only if that state has changed since the bar was
                            // built.
                            if (isManager()) {
                                finish();
                                // Unbinding here, before onDestroy, leaves bound false so
                                // onDestroy skips a second unbindService call.
                                if (bound) {
                                    unbindService(connection);
                                    bound = false;
                                    myservice = null;
                                }
                                startActivity(new Intent(CarStationActivity.this, ManagerListActivity.class));
                            } else {
                                finish();
                                startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                            }
                        }
                    })
                    .setRightOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Key 1 makes the refresh visible: it shows the loading dialog and, on
                            // a successful reply, a success toast.
                            initGetMessageNumber(1);
                        }
                    });
        } else {
            new TitleBar(this)
                    .setTitle(getString(R.string.car_station_service_text))
                    .setRightText("刷新")
                    .setRightOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initGetMessageNumber(1);
                        }
                    });
        }

        // initUI must run before any handler message is handled, because every reply callback
        // writes into the TextViews it looks up.
        initUI();
        initGetMessageME();
        //检查更新
        new UpdataManager(this, getMainToken()).checkUpdate();
        //绑定后台服务获取待接单数
        Intent intent = new Intent(this, UpdateOrderService.class);
        // The service receives the child token, the same token used for the tally and dictionary
        // requests below.
        intent.putExtra("token", getChildToken());
        bindService(intent, connection, BIND_AUTO_CREATE);
        // Set right after bindService so that both unbind paths know the connection must be
        // released.
        bound = true;
    }

    /**
     * 获取个人信息
     */
    private void initGetMessageME() {
        // A zero delay still defers the profile request to a later turn of the message queue
        // rather than running it inside onCreate.
        Message msg = Message.obtain();
        msg.what = GET_ME;
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        tv_car_order_number = (TextView) findViewById(R.id.tv_car_order_number);
        tv_my_order_number = (TextView) findViewById(R.id.tv_my_order_number);
        tvName = (TextView) findViewById(R.id.tv_car_name);
        tvPhone = (TextView) findViewById(R.id.tv_car_phone);
        // Tapping the phone number copies whatever text the view currently shows, so before the
        // profile reply arrives it copies the layout's initial text.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyUtils.getInstance(CarStationActivity.this).copy(tvPhone.getText().toString());
            }
        });
        //盘点
        findViewById(R.id.check_table).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each order-related button repeats this pattern: re-post the saved phone and
                // password to the login endpoint, open the target screen only if the reply's error
                // code is 0, and otherwise clear the saved credentials and main token and go back
                // to LoginActivity; the error callback does nothing.
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            Intent intent = new Intent(CarStationActivity.this, TableListActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        } else {
                            // The saved phone, password and main token are cleared before
                            // finishing, so LoginActivity starts without stored credentials.
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //处理接车订单
        findViewById(R.id.car_dispose_order_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            Intent intent = new Intent(CarStationActivity.this, DisposeOrderActivity.class);
                            // The state extra separates the two uses of DisposeOrderActivity: true
                            // for orders awaiting pickup here, false for all orders below.
                            intent.putExtra("state", true);
                            // Request code 1 is shared by every screen opened for a result;
                            // onActivityResult ignores it and reacts only to RESULT_OK.
                            startActivityForResult(intent, 1);
                        } else {
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //全部订单
        findViewById(R.id.all_order_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            Intent intent2 = new Intent(CarStationActivity.this, DisposeOrderActivity.class);
                            intent2.putExtra("state", false);
                            startActivityForResult(intent2, 1);
                        } else {
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //快速下单
        findViewById(R.id.quick_order_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            startActivity(new Intent(CarStationActivity.this, QuickOrderActivity.class));
                        } else {
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //我的待处理订单
        findViewById(R.id.car_myself_order_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            Intent intent1 = new Intent(CarStationActivity.this, SelfPendingActivity.class);
                            startActivityForResult(intent1, 1);
                        } else {
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //我的全部订单
        findViewById(R.id.all_my_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            Intent intent1 = new Intent(CarStationActivity.this, SelfAllOrderActivity.class);
                            startActivityForResult(intent1, 1);
                        } else {
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //验证码核销
        findViewById(R.id.order_code_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                maps.put("phone", getSaveLoginPhone());
                maps.put("password", getSaveLoginPassword());
                sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                    @Override
                    public void success(JSONObject json) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.parse(json);
                        if (loginBean.getError() == 0) {
                            startActivity(new Intent(CarStationActivity.this, VerificationCode.class));
                        } else {
                            makeShortText(CarStationActivity.this, "密码不正确，请重新登录");
                            setSaveLoginPhone("");
                            setSaveLoginPassword("");
                            setMainToken("");
                            finish();
                            startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
            }
        });
        //帮助说明
        findViewById(R.id.tv_car_station_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CarStationActivity.this, HelpActivity.class));
            }
        });
        //退出登录
        findViewById(R.id.tv_car_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears both the child and main tokens; the saved phone and password
                // are left as they are.
                CustomDialog.Builder dialog = new CustomDialog.Builder(CarStationActivity.this);
                dialog.setMessage("确定退出登录吗");
                dialog.setTitle("提示");
                dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setChildToken("");
                        setMainToken("");
                        startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                        finish();
                    }
                });
                dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });
        //版本号
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // Shows the app version label text followed by the value returned by Tools.getVersionName.
        tv_version.setText("版本号：" + Tools.getVersionName(this));
    }

    /**
     * 初始化数字信息 参数判断是否显示loading
     */
    private void initGetMessageNumber(int i) {
        // Key 1 comes from the refresh button and shows the loading dialog; key 0 comes from the
        // profile reply and from onActivityResult and refreshes silently.
        if (i == 1) {
            loadingDialog();
        }
        Message msg = Message.obtain();
        msg.what = GET_TALLY_NUMBER;
        // The key travels in the message's data bundle so that handleMessage can pass it on to
        // initDrawNumberUI, which decides on the success toast.
        msg.getData().putInt("key", i);
        mHandler.sendMessage(msg);
    }

    /**
     * 请求接口 获取任务类型
     */
    private void sendServiceType() {
        // Queued rather than called directly, so the options request starts from the handler,
        // after initDrawME has issued the profile request.
        Message msg = Message.obtain();
        msg.what = GET_SERVICE_TYPE;
        mHandler.sendMessage(msg);
    }

    /**
     * 获取接口，保存在本地
     */
    private void getServcieTypeMessage() {
        // Requests the service-type options with the child token and writes the parsed key and
        // value arrays to two separate cache files; nothing is written when the error callback
        // fires.
        sendJsonMessageForOptions("task2/options", getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                Log.i("json", json.toString());
                ServcieTypeBean bean = new ServcieTypeBean();
                bean.parse(json);
                // Key and value arrays go to separate cache entries, so code reading them back
                // relies on the two arrays lining up by index.
                CacheUtils.writeFile(CarStationActivity.this, "serviceTypeKey", bean.keyArray);
                CacheUtils.writeFile(CarStationActivity.this, "serviceTypeValue", bean.valueArray);
            }

            @Override
            public void error(VolleyError error) {

            }
        });
    }

    /**
     * 设置订单个数
     */
    private void initDrawNumberUI(final int key) {
        // Fetches the tally with the child token and writes the pending count into the pickup
        // counter and the self count into the my-orders counter.
        sendJsonMessageForGet("tally", getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                // Defaults cover partial JSON: if reading error throws, e stays -1 and the else
                // branch toasts whatever m holds; if error is 0 but data or pending_task_count is
                // missing, both counters show 0.
                int e = -1;
                String m = "";
                int pending_task_count = 0;
                int self_task_count = 0;
                try {
                    e = json.getInt("error");
                    m = json.getString("message");
                    JSONObject jso = json.getJSONObject("data");
                    pending_task_count = jso.getInt("pending_task_count");
                    jso.optInt("new_task_count", 0);
                    self_task_count = jso.optInt("self_task_count", 0);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Example: a reply with error 0, pending_task_count 3 and self_task_count 1 sets
                // the counters to "3" and "1"; with key 1 the success toast follows.
                if (e == 0) {
                    if (pending_task_count == 0) {
                        tv_car_order_number.setText(String.valueOf(pending_task_count));
                    } else {
                        tv_car_order_number.setText(String.valueOf(pending_task_count));
                    }
                    if (self_task_count == 0) {
                        tv_my_order_number.setText(String.valueOf(self_task_count));
                    } else {
                        tv_my_order_number.setText(String.valueOf(self_task_count));
                    }
                } else {
                    makeShortText(CarStationActivity.this, m);
                }
                // The success toast needs both the manual-refresh key and a zero error code, so
                // silent refreshes and failures never show it.
                if (key == 1 && e == 0) {
                    makeShortText(CarStationActivity.this, "刷新数据成功");
                }
            }

            @Override
            public void error(VolleyError error) {

            }
        });
    }

    /**
     * 设置名字，手机号
     */
    private void initDrawME() {
        // Loads the current user's name and phone from the dictionary endpoint, and only on
        // success starts the first silent counter refresh.
        sendJsonMessageForGet("dictionary?category=me", getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                // If error was read as 0 but name or phone is missing, the check below still
                // passes and the views show the fields' previous values.
                int e = -1;
                try {
                    e = json.getInt("error");
                    json.getString("message");
                    JSONObject jsonObject = json.getJSONObject("data");
                    name = jsonObject.getString("name");
                    phone = jsonObject.getString("phone");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (e == 0) {
                    tvName.setText(name);
                    tvPhone.setText(phone);
                    // The counters are first loaded only after the profile request succeeds; the
                    // service callback and the refresh button are the other ways they change.
                    initGetMessageNumber(0);
                }
            }

            @Override
            public void error(VolleyError error) {

            }
        });
        // Queued right after the profile request is issued, regardless of its result, so the
        // service types are fetched even when the profile request fails.
        sendServiceType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK triggers a silent counter refresh without a
        // loading dialog or toast.
        if (resultCode == RESULT_OK) {
            initGetMessageNumber(0);
        }
    }

    /**
     * Serialises the three request kinds through message codes; the no-argument Handler uses the
     * looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_TALLY_NUMBER) {
                // A message without the key defaults to 0, i.e. the silent refresh.
                int key = msg.getData().getInt("key", 0);
                initDrawNumberUI(key);
            } else if (msg.what == GET_ME) {
                initDrawME();
            } else if (msg.what == GET_SERVICE_TYPE) {
                getServcieTypeMessage();
            }
        }
    };
    /**
     * Connection used for UpdateOrderService; after it connects, the service pushes counter
     * changes straight into the two counter views.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("update", "已绑定到service");
            // The cast assumes the service returns its own MyBinder from onBind; any other binder
            // type would throw ClassCastException here.
            UpdateOrderService.MyBinder binder = (UpdateOrderService.MyBinder) service;
            myservice = binder.getService();

            // The callback overwrites both counters with each push, so whichever arrives last, a
            // push or a tally reply, decides what is shown.
            myservice.setCallBack(new UpdateOrderService.CallBack() {
                @Override
                public void onDataChange(int pending_task_count, int self_task_count) {
                    tv_car_order_number.setText(String.valueOf(pending_task_count));
                    tv_my_order_number.setText(String.valueOf(self_task_count));

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("update", "已断开绑定service");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the manager back button has already unbound, which keeps unbindService from
        // running twice.
        if (bound) {
            unbindService(connection);
            bound = false;
            myservice = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Managers leave straight to the manager list without confirmation, and the binding is
        // released in onDestroy; everyone else must confirm logging out.
        if (isManager()) {
            finish();
            startActivity(new Intent(CarStationActivity.this, ManagerListActivity.class));
        } else {
            CustomDialog.Builder dialog = new CustomDialog.Builder(this);
            dialog.setMessage("确定退出登录吗");
            dialog.setTitle("提示");
            dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming clears both tokens, like the exit button, but finishes before
                    // starting LoginActivity instead of after it.
                    setChildToken("");
                    setMainToken("");
                    finish();
                    startActivity(new Intent(CarStationActivity.this, LoginActivity.class));
                }
            });
            dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }
}
