/*
 * Lets a manager account pick a park and see its managers, then switch into one manager's account.
 * At creation the model fetches the park dictionary; its names fill the popup selector and the
 * first park's manager list is loaded at once, while picking another park reloads the list.
 * Tapping a manager first repeats the login with the saved credentials, then asks the model to
 * switch to that manager. On success the returned data is stored as the child token and
 * CarStationActivity opens. Model responses all come back through requestSuccess, keyed by the
 * model's message codes. Back and the title's left button ask for confirmation before logging out.
 */
package com.ixletec.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.adapter.ManagerGroupAdapter;
import com.ixletec.client.bean.DictionaryBean;
import com.ixletec.client.bean.LoginBean;
import com.ixletec.client.bean.ManagerListBean;
import com.ixletec.client.handler.ExceptionCode;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.model.ManagerListModel;
import com.ixletec.client.view.CustomDialog;
import com.ixletec.client.view.SelectCatStationPopupWindow;
import com.ixletec.client.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家列表
 */
public class ManagerListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ModelHandler {
    private TextView spinner_manager_1;
    private RelativeLayout manager_spinner;
    private ListView listView;
    private SelectCatStationPopupWindow popupWindow;
    private ArrayAdapter<String> adapterSpinner;
    /**
     * Parallel arrays filled together from the park dictionary, so one index gives a park's name
     * and its id; both stay null until that dictionary arrives.
     */
    private String[] nameLists;
    private String[] parkIds;

    private ManagerListModel managerListModel;

    /**
     * Two codes share the value 10, but they are read from different responses (manager list and
     * ordinary switch), so no single switch has both.
     */
    private final int EXCEPTION_GET_ABSENT_TERMINAL_ID = 10;//获取停车场缺少terminal_id
    private final int EXCEPTION_POST_FORMAT_ERROR_MANAGER_PHONE = 10;     //输入手机号码有误
    private final int EXCEPTION_POST_ABSENT_PUPPET_MANAGER = 11;   //用户不存在

    /**
     * Starts model requests on the main thread; each answer comes back in requestSuccess under the
     * same code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ManagerListModel.GET_DICTIONARY_LIST://获得停车场
                    managerListModel.sendDictionaryMsg(getMainToken(), ManagerListActivity.this);
                    break;
                case ManagerListModel.GET_MANANGER_LIST:
                    // The key terminal_id holds the park id put there by initManagerList; "19" is
                    // used when the bundle has no such key.
                    String parkId = msg.getData().getString("terminal_id", "19");
                    managerListModel.sendMessageForManagerList(getMainToken(), parkId, ManagerListActivity.this);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_list, R.layout.title_back_progress);
        new TitleBar(this)
                .setTitle(getString(R.string.manger_group_list))
                .setRightText("评价管理")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the login with the saved credentials before opening the
                        // evaluation screen; the token in the new response is not stored.
                        Map<String, String> maps = new HashMap<>();
                        maps.put("phone", getSaveLoginPhone());
                        maps.put("password", getSaveLoginPassword());
                        sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
                            @Override
                            public void success(JSONObject json) {
                                LoginBean loginBean = new LoginBean();
                                loginBean.parse(json);
                                if (loginBean.getError() == 0) {
                                    startActivity(new Intent(ManagerListActivity.this,EvaluateActivity.class));
                                }else {
                                    makeShortText(ManagerListActivity.this, "密码不正确，请重新登录");
                                    // isSaveLoginState is left unchanged, so LoginActivity then
                                    // prefills the fields with these empty strings.
                                    setSaveLoginPhone("");
                                    setSaveLoginPassword("");
                                    setMainToken("");
                                    finish();
                                    startActivity(new Intent(ManagerListActivity.this, LoginActivity.class));
                                }
                            }

                            @Override
                            public void error(VolleyError volleyError) {

                            }
                        });
                    }
                })
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
        // Must exist before initDictionaryList posts the message whose handler calls it.
        managerListModel = new ManagerListModel(this);
        initUI();
        initDictionaryList();
    }

    private void initUI() {
        spinner_manager_1 = (TextView) findViewById(R.id.spinner_manager_1);
        manager_spinner = (RelativeLayout) findViewById(R.id.manager_spinner);
        listView = (ListView) findViewById(R.id.list_manager_list_1);
        listView.setOnItemClickListener(this);
        // Created empty; initDrawUISpinnearTitle fills its list once the park dictionary arrives.
        popupWindow = new SelectCatStationPopupWindow(this);
        popupWindow.setPopListener(popListener);
        manager_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show();
            }
        });
    }

    SelectCatStationPopupWindow.PopWindowListaner popListener = new SelectCatStationPopupWindow.PopWindowListaner() {
        @Override
        public void onPopSelected(int idx, String name) {
            Log.i("tag pop", idx + "    " + name);
            popupWindow.dismiss();
            spinner_manager_1.setText(name);
            // The popup was filled with nameLists, so idx indexes parkIds as well.
            initManagerList(String.valueOf(parkIds[idx]), name);
        }
    };

    private void initDictionaryList() {
        Message msg = Message.obtain();
        msg.what = ManagerListModel.GET_DICTIONARY_LIST;
        // Zero delay runs the request on a later main-loop pass, after onCreate has returned.
        mHandler.sendMessageDelayed(msg, 0);
    }

    private void initManagerList(String id, String name) {
        Message msg = Message.obtain();
        msg.what = ManagerListModel.GET_MANANGER_LIST;
        // getData creates the message's Bundle when it has none, so these values travel with msg
        // to mHandler.
        msg.getData().putString("terminal_id", id);
        msg.getData().putString("terminal_name", name);
        mHandler.sendMessageDelayed(msg, 0);
    }

    private void initDrawManagerListUI(ManagerListBean listBean) {
        // The old adapter is removed first, so a response with null data leaves an empty list
        // instead of the previous park's managers.
        listView.setAdapter(null);
        List<ManagerListBean.DataBean> list = new ArrayList<ManagerListBean.DataBean>();
        list.clear();
        if (listBean.getData() != null) {
            for (int i = 0; i < listBean.getData().size(); i++) {
                list.add(listBean.getData().get(i));
            }
            listView.setAdapter(new ManagerGroupAdapter(this, list));
        }
    }

    /**
     * 设置顶部 spinner
     */
    private void initDrawUISpinnearTitle(DictionaryBean dictionaryBean) {
        // Map iteration order sets both the popup order and which park is loaded first; names and
        // ids share an index.
        Map<String, String> maps = dictionaryBean.getMapList();
        nameLists = new String[maps.size()];
        parkIds = new String[maps.size()];
        int i = 0;
        Set<Map.Entry<String, String>> set = maps.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            nameLists[i] = entry.getValue();
            parkIds[i] = entry.getKey();
            i++;
        }
        // An empty dictionary leaves the popup unfilled and sends no manager-list request.
        if (nameLists.length == 0) {
            return;
        }
        spinner_manager_1.setText(nameLists[0]);
        popupWindow.setArrayList(nameLists);
        adapterSpinner = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nameLists);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The first park's list loads without any selection from the user.
        initManagerList(String.valueOf(parkIds[0]), nameLists[0]);
    }

    /**
     * 选择管家
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        //管家登陆
        Map<String, String> maps = new HashMap<>();
        // The saved credentials are checked again before switching; a failed login clears them and
        // the main token and returns to LoginActivity.
        maps.put("phone", getSaveLoginPhone());
        maps.put("password", getSaveLoginPassword());
        sendJsonMessageForPOST("login", maps, null, new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                LoginBean loginBean = new LoginBean();
                loginBean.parse(json);
                if (loginBean.getError() == 0) {
                    // The manager is read from the current adapter when the response arrives,
                    // using the position captured at click time.
                    ManagerListBean.DataBean data = (ManagerListBean.DataBean) listView.getAdapter().getItem(i);
                    Map<String, Object> map = new HashMap<>();
                    map.put("manager_phone", data.getPhone());
                    // The answer comes back in requestSuccess under POST_MANANGER_TO_ORDINARY.
                    managerListModel.sendMessageForOrdinary(map, getMainToken(), ManagerListActivity.this);
                } else {
                    makeShortText(ManagerListActivity.this, "密码不正确，请重新登录");
                    setSaveLoginPhone("");
                    setSaveLoginPassword("");
                    setMainToken("");
                    finish();
                    startActivity(new Intent(ManagerListActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Used by both the hardware back key and the title's left button, so leaving this screen
     * always asks first.
     */
    private void back() {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setMessage("确定退出登录吗");
        dialog.setTitle("提示");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both tokens are cleared, but the saved phone and password are kept, so
                // LoginActivity prefills them.
                setChildToken("");
                setMainToken("");
                startActivity(new Intent(ManagerListActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();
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

    @Override
    public void requestSuccess(int passId, JSONObject json) {
        // Null responses are ignored for every request.
        if (json == null) {
            return;
        }
        switch (passId) {
            case 0:
                break;
            case ManagerListModel.GET_DICTIONARY_LIST://停车场
                DictionaryBean dictionaryBean = new DictionaryBean();
                dictionaryBean.parse(json);
                // Any non-zero error leaves the popup and the list unchanged.
                if (dictionaryBean.getError() == 0) {
                    initDrawUISpinnearTitle(dictionaryBean);
                }
                break;
            case ManagerListModel.GET_MANANGER_LIST://管家列表
                ManagerListBean listBean = new ManagerListBean();
                listBean.parse(json);
                // 0 shows the list and marks the user as a manager; EXCEPTION_NOT_MASTER sends a
                // non-manager to CarStationActivity; code 10 shows a toast; any other code changes
                // nothing.
                switch (listBean.getError()) {
                    case 0:
                        setManager(true);
                        initDrawManagerListUI(listBean);
                        break;
                    case ExceptionCode.EXCEPTION_NOT_MASTER:
                        setManager(false);
                        startActivity(new Intent(this, CarStationActivity.class));
                        finish();
                        break;
                    case EXCEPTION_GET_ABSENT_TERMINAL_ID:
                        makeShortText(ManagerListActivity.this, "出错：10");
                        break;
                }

                break;

            case ManagerListModel.POST_MANANGER_TO_ORDINARY://普通车站
                try {
                    // getInt and getString throw JSONException when a key is missing, which the
                    // catch below logs; optString returns an empty string when data is missing.
                    int error = json.getInt("error");
                    String message = json.getString("message");
                    String data = json.optString("data");
                    switch (error) {
                        case 0:
                            // The switched account's token from data is stored as the child token
                            // before the station screen opens; the main token stays set.
                            setChildToken(data);
                            startActivity(new Intent(ManagerListActivity.this, CarStationActivity.class));
                            finish();
                            break;
                        case EXCEPTION_POST_FORMAT_ERROR_MANAGER_PHONE:
                            makeShortText(ManagerListActivity.this, "错误码：手机号码不正确 " + message);
                            break;
                        case EXCEPTION_POST_ABSENT_PUPPET_MANAGER:
                            makeShortText(ManagerListActivity.this, "用户不存在 " + message);
                            break;
                        default:
                            // Code 11 and every unlisted code show the same text with the server's
                            // message.
                            makeShortText(ManagerListActivity.this, "用户不存在 " + message);
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
