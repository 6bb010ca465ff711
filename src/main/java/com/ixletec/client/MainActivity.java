/*
 * Runs the startup sequence: it loads four dictionaries from the server one after another, saves
 * each to a local file, then logs in again with the saved phone and password and opens the screen
 * that matches the user's role. Control moves through mHandler. Each message code starts one
 * request through dictionaryModel, and the reply comes back to requestSuccess with the same
 * passId. A successful write queues the next message, in the order city, terminal, park, license,
 * login. Any failed step opens LoginActivity and finishes this activity.
 */
package com.ixletec.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.android.volley.VolleyError;
import com.ixletec.client.activity.CarStationActivity;
import com.ixletec.client.activity.LoginActivity;
import com.ixletec.client.activity.ManagerListActivity;
import com.ixletec.client.bean.DictionaryBean;
import com.ixletec.client.bean.LoginBean;
import com.ixletec.client.bean.ManagerListBean;
import com.ixletec.client.handler.ExceptionCode;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.model.DictionaryModel;
import com.ixletec.client.update.Tools;
import com.ixletec.client.utils.FileUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Passed as the ModelHandler to each DictionaryModel call, so the dictionary replies arrive in
 * requestSuccess.
 */
public class MainActivity extends BaseActivity implements ModelHandler {

    /**
     * Message code for the last step; it shares the switch in mHandler with DictionaryModel's
     * codes, so it must differ from each of them.
     */
    private final int GET_LOGIN = 5;
    private DictionaryModel dictionaryModel;
    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's looper, and each queued step begins only after the code that queued it has
     * returned.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each case starts one dictionary request with the current token and this activity
                // as the handler; the reply reaches requestSuccess under the same code.
                case DictionaryModel.GET_CITY:
                    dictionaryModel.initMessageDictionaryForCity(getMainToken(), MainActivity.this);
                    break;
                case DictionaryModel.GET_TERMINAL:
                    dictionaryModel.initMessageDictionaryForTerminal(getMainToken(), MainActivity.this);
                    break;
                case DictionaryModel.GET_PARK:
                    dictionaryModel.initMessageDictionaryForPark(getMainToken(), MainActivity.this);
                    break;
                case DictionaryModel.LICENSE:
                    dictionaryModel.initMessageDictionaryForLicense(getMainToken(), MainActivity.this);
                    break;
                // Reached only after the license dictionary has been saved.
                case GET_LOGIN:
                    initSubmit();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        dictionaryModel = new DictionaryModel(this);
        Tools.createSdCardFile(this);

        // Starts the chain with the city dictionary; the message is handled once onCreate has
        // returned.
        Message msg = Message.obtain();
        msg.what = DictionaryModel.GET_CITY;
        mHandler.sendMessage(msg);
    }

    /**
     * The argument is sent as park_id. Its value is a key from the "park" dictionary file, or "" when
     * that file is empty.
     */
    private void sendMessageForManagerList(String parkId) {
        // With parkId "12" the request path is "manager?park_id=12"; an empty id leaves
        // "manager?park_id=". The id is appended as is.
        sendJsonMessageForGet(Constants.URL_MANAGER + "?park_id=" + parkId, getMainToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                ManagerListBean listBean = new ManagerListBean();
                listBean.parse(json);
                // Error 0 marks the user as a manager and opens the manager list. Error 5 marks a
                // non-manager and opens the car station. Other codes show the message and open the
                // login screen.
                switch (listBean.getError()) {
                    case 0:
                        setManager(true);
                        startActivity(new Intent(MainActivity.this, ManagerListActivity.class));
                        // finish removes this activity from the back stack, so Back from the next
                        // screen does not return to the startup screen.
                        finish();
                        break;
                    case ExceptionCode.EXCEPTION_NOT_MASTER:
                        setManager(false);
                        startActivity(new Intent(MainActivity.this, CarStationActivity.class));
                        finish();
                        break;
                    default:
                        makeShortText(MainActivity.this, "出错：" + listBean.getMessage());
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                        break;
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                // A network failure is handled like a rejected session: the user logs in by hand.
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * Logs in again with the credentials saved by an earlier session. Only the license step queues
     * it, so all four dictionary files have been written when it runs.
     */
    private void initSubmit() {
        String phone = getSaveLoginPhone();
        String password = getSaveLoginPassword();
        // With an empty saved phone or password there is nothing to retry, so no request is sent.
        if (phone.equals("") || password.equals("")){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Map<String, String> maps = new HashMap<>();
            maps.put("phone", phone);
            maps.put("password", password);
            // The login POST carries no token, because the token is what this call returns.
            sendJsonMessageForPOST(Constants.URL_LOGIN, maps, null, new SendResponseListener() {
                @Override
                public void success(JSONObject json) {
                    LoginBean loginBean = new LoginBean();
                    loginBean.parse(json);
                    if (loginBean.getError() == 0) {
                        setSaveLoginState(true);
                        // sendMessageForManagerList reads this token through getMainToken.
                        setMainToken(loginBean.getData());
                        // Reads the file written in step 3. It is present because this step is
                        // queued only after the park dictionary was saved, but it may be empty.
                        Map<String, String> maps = FileUtils.readFile(MainActivity.this, "park");
                        int i = 0;
                        Set<Map.Entry<String, String>> set = maps.entrySet();
                        Iterator<Map.Entry<String, String>> iterator = set.iterator();
                        // The array is sized from the map, so after the loop i equals maps.size()
                        // and each slot holds one key.
                        String[] parkIds = new String[maps.size()];
                        while (iterator.hasNext()){
                            Map.Entry<String, String> entry = iterator.next();
                            parkIds[i] = entry.getKey();
                            i++;
                        }
                        // Uses the first key in the map's iteration order, or no park when the
                        // dictionary is empty.
                        sendMessageForManagerList(parkIds.length > 0 ? parkIds[0] : "");
                    } else {
                        // A nonzero error, such as rejected saved credentials, sends the user to
                        // the login screen.
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                }

                @Override
                public void error(VolleyError volleyError) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Handles the replies to the four dictionary requests. A null reply or a nonzero top-level
     * code stops the chain at once. Otherwise the reply is parsed and its own error field is
     * checked before the file is written. A passId that matches no case is ignored and leaves this
     * screen open.
     */
    @Override
    public void requestSuccess(int passId, JSONObject json) {
        if (json != null) {
            if (json.optInt("code") == 0) {
                switch (passId) {
                    case DictionaryModel.GET_CITY:
                        DictionaryBean dictionaryBean = new DictionaryBean();
                        dictionaryBean.parse(json);
                        if (dictionaryBean.getError() == 0) {
                            // Because the file is written before the next step is queued, every
                            // dictionary file that a later step reads has already been saved.
                            FileUtils.writeFile(this, "city", dictionaryBean.getMapList());
                            /**
                             * 初始化航站楼信息
                             */
                            Message msg0 = Message.obtain();
                            msg0.what = DictionaryModel.GET_TERMINAL;
                            mHandler.sendMessage(msg0);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                            finish();
                        }
                        break;
                    case DictionaryModel.GET_TERMINAL:
                        DictionaryBean dictionaryBeanTerminal = new DictionaryBean();
                        dictionaryBeanTerminal.parse(json);
                        if (dictionaryBeanTerminal.getError() == 0) {
                            FileUtils.writeFile(this, "terminal", dictionaryBeanTerminal.getMapList());
                            /**
                             * 初始化停车场信息
                             */
                            Message msg1 = Message.obtain();
                            msg1.what = DictionaryModel.GET_PARK;
                            mHandler.sendMessage(msg1);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                            finish();
                        }
                        break;
                    case DictionaryModel.GET_PARK:
                        DictionaryBean dictionaryBeanPark = new DictionaryBean();
                        dictionaryBeanPark.parse(json);
                        if (dictionaryBeanPark.getError() == 0) {
                            FileUtils.writeFile(this, "park", dictionaryBeanPark.getMapList());
                            /**
                             * 初始化车牌号信息
                             */
                            Message msg2 = Message.obtain();
                            msg2.what = DictionaryModel.LICENSE;
                            mHandler.sendMessage(msg2);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                            finish();
                        }
                        break;
                    case DictionaryModel.LICENSE:
                        DictionaryBean dictionaryBeanLicense = new DictionaryBean();
                        dictionaryBeanLicense.parse(json);
                        if (dictionaryBeanLicense.getError() == 0) {
                            FileUtils.writeFile(this, "license", dictionaryBeanLicense.getMapList());
                            /**
                             * 自动登录
                             */
                            Message msg3 = Message.obtain();
                            msg3.what = GET_LOGIN;
                            mHandler.sendMessage(msg3);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                            finish();
                        }
                        break;
                }
            } else {
                // The JSON code field is checked before the bean's error, so both levels must
                // report success for the chain to go on.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
