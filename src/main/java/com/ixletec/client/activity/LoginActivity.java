/*
 * Logs a user in with phone and password, then runs a chain of requests that each begin only after
 * the previous one succeeds: city, terminal, park and license dictionaries, each written to a
 * local file, and finally a manager-list query for the first stored park that decides which screen
 * opens next. mHandler starts each step on the main thread. requestSuccess receives the dictionary
 * responses under the same message codes, stores them and posts the next code. The login and
 * manager requests instead answer through their own SendResponseListener callbacks. Saved
 * credentials prefill the fields at start and are saved again after each successful login.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.DictionaryBean;
import com.ixletec.client.bean.LoginBean;
import com.ixletec.client.bean.ManagerListBean;
import com.ixletec.client.handler.ExceptionCode;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.model.DictionaryModel;
import com.ixletec.client.utils.FileUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements ModelHandler {
    private EditText mEditTextPhone;
    private EditText mEditTextPass;
    private Button mButtonLogin;
    /**
     * Prompt shown under the form when login fails; handlerText hides it again.
     */
    private TextView mTextPrompt;

    /**
     * Message codes for mHandler, read in the same switch as the DictionaryModel codes.
     */
    private final int POST_SUBMIT = 0;
    private final int GET_MANAGER = 5;
    private DictionaryModel dictionaryModel;

    /**
     * Values of the error field in the login response; any other non-zero value falls into the
     * unknown-error branch of initSubmit.
     */
    private final int EXCEPTION_FORMAT_ERROR_PHONE = 10;//手机格式错误
    private final int EXCEPTION_PASSWORD_ERROR = 11;//密码错误

    /**
     * 文字提示
     */
    Handler handlerText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the prompt; each failure branch in initSubmit posts what=1 after
            // 3000 ms, so a prompt stays visible for three seconds.
            mTextPrompt.setVisibility(View.GONE);
            mTextPrompt.setText("");
        }
    };

    /**
     * Runs one step of the login chain per message, in the order POST_SUBMIT, GET_CITY,
     * GET_TERMINAL, GET_PARK, LICENSE, GET_MANAGER; every step after login is posted only when the
     * previous response reports error 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POST_SUBMIT:
                    initSubmit();
                    break;
                case DictionaryModel.GET_CITY:
                    dictionaryModel.initMessageDictionaryForCity(getMainToken(), LoginActivity.this);
                    break;
                case DictionaryModel.GET_TERMINAL:
                    dictionaryModel.initMessageDictionaryForTerminal(getMainToken(), LoginActivity.this);
                    break;
                case DictionaryModel.GET_PARK:
                    dictionaryModel.initMessageDictionaryForPark(getMainToken(), LoginActivity.this);
                    break;
                case DictionaryModel.LICENSE:
                    dictionaryModel.initMessageDictionaryForLicense(getMainToken(), LoginActivity.this);
                    break;
                case GET_MANAGER:
                    // Reads back the park map written in the GET_PARK step, keyed by park id.
                    Map<String, String> maps = FileUtils.readFile(LoginActivity.this, "park");
                    int i = 0;
                    Set<Map.Entry<String, String>> set = maps.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = set.iterator();
                    // Only the first key is used, so which park is queried depends on the
                    // iteration order of the returned map: with entries "19" then "20", parkIds is
                    // ["19","20"] and "19" is sent.
                    String[] parkIds = new String[maps.size()];
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        parkIds[i] = entry.getKey();
                        i++;
                    }
                    // An empty park file sends the query with an empty park_id.
                    sendMessageForManagerList(parkIds.length > 0 ? parkIds[0] : "");
                    break;
            }
        }
    };

    /**
     * 登陆管理着
     */
    private void sendMessageForManagerList(String parkId) {
        // GET request carrying the main token that initSubmit stored after login.
        sendJsonMessageForGet("manager?park_id=" + parkId, getMainToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                ManagerListBean listBean = new ManagerListBean();
                listBean.parse(json);
                // The error code decides the role: 0 marks the user as a manager and opens
                // ManagerListActivity; EXCEPTION_NOT_MASTER marks a non-manager and opens
                // CarStationActivity; any other code shows the server message and keeps this
                // screen.
                switch (listBean.getError()) {
                    case 0:
                        setManager(true);
                        startActivity(new Intent(LoginActivity.this, ManagerListActivity.class));
                        finish();
                        break;
                    case ExceptionCode.EXCEPTION_NOT_MASTER:
                        setManager(false);
                        startActivity(new Intent(LoginActivity.this, CarStationActivity.class));
                        finish();
                        break;
                    default:
                        makeShortText(LoginActivity.this, "出错：" + listBean.getMessage());
                        break;
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Created before any message can reach mHandler, whose dictionary cases call it.
        dictionaryModel = new DictionaryModel(this);
        initUI();
        // Runs after initUI because it writes into the fields that initUI looks up.
        initLogin();
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSubmitMessage();
            }
        });

    }

    private void initUI() {
        mEditTextPhone = (EditText) findViewById(R.id.edit_login_phone);
        mEditTextPass = (EditText) findViewById(R.id.edit_login_pass);
        mTextPrompt = (TextView) findViewById(R.id.text_login_prompt);
        mButtonLogin = (Button) findViewById(R.id.btn_login_login);
    }

    private void sendSubmitMessage() {
        // The loading dialog is opened first; posting POST_SUBMIT with zero delay makes initSubmit
        // run on a later pass of the main loop, not inside the click callback.
        loadingDialog();
        Message msg = Message.obtain();
        msg.what = POST_SUBMIT;
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * 载入数据
     */
    private void initLogin() {
        // The flag is set only by a successful login, so the first start shows empty fields.
        if (isSaveLoginState()) {
            mEditTextPhone.setText(getSaveLoginPhone());
            mEditTextPass.setText(getSaveLoginPassword());
        }
    }

    /**
     * 提交登陆信息
     */
    private void initSubmit() {
        // Fields are sent exactly as typed, with no local check; a badly formed phone comes back
        // as error 10.
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", mEditTextPhone.getText().toString());
        maps.put("password", mEditTextPass.getText().toString());

        sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                LoginBean loginBean = new LoginBean();
                loginBean.parse(json);
                // On success the credentials are saved for later prefill and re-login checks, and
                // the token in data is stored as the main token that every later request reads
                // through getMainToken. Posting GET_CITY then starts the dictionary chain.
                if (loginBean.getError() == 0) {
                    setSaveLoginState(true);
                    setSaveLoginPhone(mEditTextPhone.getText().toString());
                    setSaveLoginPassword(mEditTextPass.getText().toString());
                    setMainToken(loginBean.getData());
                    Message msg = Message.obtain();
                    msg.what = DictionaryModel.GET_CITY;
                    mHandler.sendMessage(msg);
                } else if (loginBean.getError() == EXCEPTION_FORMAT_ERROR_PHONE) {// 手机格式错误
                    mTextPrompt.setVisibility(View.VISIBLE);
                    mTextPrompt.setText("手机号码格式错误");
                    handlerText.sendEmptyMessageDelayed(1, 3000);
                } else if (loginBean.getError() == EXCEPTION_PASSWORD_ERROR) {// 密码错误
                    mTextPrompt.setVisibility(View.VISIBLE);
                    mTextPrompt.setText("密码错误");
                    handlerText.sendEmptyMessageDelayed(1, 3000);
                } else {// 未知
                    mTextPrompt.setVisibility(View.VISIBLE);
                    mTextPrompt.setText("未知错误，请重试");
                    handlerText.sendEmptyMessageDelayed(1, 3000);
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System.exit terminates the whole process instead of returning to an earlier screen.
        System.exit(0);
        finish();
    }

    @Override
    public void requestSuccess(int passId, JSONObject json) {
        // A null response is dropped, so the chain stops at that step.
        if (json == null) {
            return;
        }
        switch (passId) {
            // POST_SUBMIT and GET_MANAGER responses go to their own SendResponseListener
            // callbacks, so nothing is done for them here.
            case POST_SUBMIT:
                break;
            // Each dictionary case works the same way: parse, and on error 0 write the map to a
            // file named after the dictionary and post the next step; otherwise show the server
            // message, which ends the chain.
            case DictionaryModel.GET_CITY:// 获取城市
                DictionaryBean dictionaryBean = new DictionaryBean();
                dictionaryBean.parse(json);
                if (dictionaryBean.getError() == 0) {
                    FileUtils.writeFile(LoginActivity.this, "city", dictionaryBean.getMapList());
                    Message msg0 = Message.obtain();
                    msg0.what = DictionaryModel.GET_TERMINAL;
                    mHandler.sendMessage(msg0);
                } else {
                    makeShortText(LoginActivity.this, "出错：" + dictionaryBean.getMessage());
                }
                break;
            case DictionaryModel.GET_TERMINAL:// 获取航站楼
                DictionaryBean dictionaryBeanTerminal = new DictionaryBean();
                dictionaryBeanTerminal.parse(json);
                if (dictionaryBeanTerminal.getError() == 0) {
                    FileUtils.writeFile(LoginActivity.this, "terminal", dictionaryBeanTerminal.getMapList());
                    Message msg1 = Message.obtain();
                    msg1.what = DictionaryModel.GET_PARK;
                    mHandler.sendMessage(msg1);
                } else {
                    makeShortText(LoginActivity.this, "出错：" + dictionaryBeanTerminal.getMessage());
                }
                break;

            case DictionaryModel.GET_PARK:// 获取停车场
                DictionaryBean dictionaryBeanPark = new DictionaryBean();
                dictionaryBeanPark.parse(json);
                if (dictionaryBeanPark.getError() == 0) {
                    // The GET_MANAGER step reads this file to pick the park id.
                    FileUtils.writeFile(LoginActivity.this, "park", dictionaryBeanPark.getMapList());
                    Message msg2 = Message.obtain();
                    msg2.what = DictionaryModel.LICENSE;
                    mHandler.sendMessage(msg2);
                } else {
                    makeShortText(LoginActivity.this, "出错：" + dictionaryBeanPark.getMessage());
                }
                break;
            case DictionaryModel.LICENSE:// 获取车牌
                DictionaryBean dictionaryBeanLicense = new DictionaryBean();
                dictionaryBeanLicense.parse(json);
                if (dictionaryBeanLicense.getError() == 0) {
                    FileUtils.writeFile(LoginActivity.this, "license", dictionaryBeanLicense.getMapList());
                    Message msg3 = Message.obtain();
                    // The last dictionary leads to the manager query.
                    msg3.what = GET_MANAGER;
                    mHandler.sendMessage(msg3);
                } else {
                    makeShortText(LoginActivity.this, "出错：" + dictionaryBeanLicense.getMessage());
                }
                break;
            case GET_MANAGER:
                break;

        }
    }
}
