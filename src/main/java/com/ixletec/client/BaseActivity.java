/*
 * Shared base for the app's screens. It builds a title-plus-content layout and sends JSON requests
 * through the shared Volley queue with token headers. It keeps one loading dialog that every
 * response or error closes. Login fields and the main token live in a private SharedPreferences
 * file, while the child token lives in MyApplication and falls back to the main token. onCreate
 * must run before any preference helper is used. The other helpers map codes and strings to
 * display text, format money and time, shrink images and check phone and plate formats.
 */
package com.ixletec.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.ixletec.client.handler.ExceptionCode;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.net.VolleySingleton;
import com.ixletec.client.utils.ACache;
import com.ixletec.client.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    /**
     * Name of the private SharedPreferences file that holds the main token, the saved login
     * fields, the login state and the manager flag.
     */
    private static final String NAME = "boaifeimanager";

    /**
     * Assigned in onCreate, so any token or login getter or setter called before then throws
     * NullPointerException.
     */
    private SharedPreferences preferences;

    /**
     * The one loading dialog of this screen, set back to null when cancelLoadingDialog dismisses
     * it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Four ACache stores, each opened in onCreate under its own name; they are null until then.
     */
    protected ACache parkCache;
    protected ACache pickCache;
    protected ACache completeCache;
    protected ACache cancelCache;

    //POST order2
    protected Map<Integer, String> task2Order = errorTexts("下单信息不完整", "下单信息有误", "下单失败，请重试");
    //PUT task2
    protected Map<Integer, String> task2OrderPut = errorTexts("缺少参数", "参数错误", "订单状态已改变，请刷新");
    //POST service
    protected Map<Integer, String> servicePost = errorTexts("订单号错误", "单项服务错误", "修改失败，请重试");

    /**
     * 通用错误码（ExceptionCode）加上接口自己的10、11、12
     */
    private static Map<Integer, String> errorTexts(String error10, String error11, String error12) {
        // Each call builds a new map, so the three fields above never share one. Codes 10 to 12
        // are put last, so they replace a generic code that has the same number.
        Map<Integer, String> texts = new HashMap<>();
        texts.put(ExceptionCode.EXCEPTION_UNDEFINED_REQUEST_METHOD, "请求方式错误");
        texts.put(ExceptionCode.EXCEPTION_ERROR_APPLICATION_VERSION, "版本过低，请更新");
        texts.put(ExceptionCode.EXCEPTION_TOKEN_EXPIRE, "登录已过期，请重新登录");
        texts.put(ExceptionCode.EXCEPTION_UNAUTHORIZED, "没有权限");
        texts.put(10, error10);
        texts.put(11, error11);
        texts.put(12, error12);
        return texts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(NAME, MODE_PRIVATE);
        parkCache = ACache.get(this, "parkStar");
        pickCache = ACache.get(this, "pickStar");
        completeCache = ACache.get(this, "completeStar");
        cancelCache = ACache.get(this, "cancelStar");
    }

    /**
     * 标题布局在上，内容布局占满其余部分
     */
    public void setContentView(int layoutResID, int titleLayoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(titleLayoutResID, root, true);
        // Inflated unattached so it can be added with explicit params: a height of 0 with weight 1
        // gives it all the space left under the title, which was attached directly with its own
        // height.
        View content = inflater.inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    public void sendJsonMessageForPOST(String url, Map<String, String> maps, String token, SendResponseListener listener) {
        sendJsonMessage(Request.Method.POST, url, new JSONObject(maps), token, listener);
    }

    public void sendJsonMessageForPut(String url, Map<String, String> maps, String token, SendResponseListener listener) {
        sendJsonMessage(Request.Method.PUT, url, new JSONObject(maps), token, listener);
    }

    public void sendJsonMessageForGet(String url, String token, SendResponseListener listener) {
        sendJsonMessage(Request.Method.GET, url, null, token, listener);
    }

    public void sendJsonMessageForOptions(String url, String token, SendResponseListener listener) {
        sendJsonMessage(Request.Method.OPTIONS, url, null, token, listener);
    }

    /**
     * url is a path appended to Constants.URL_BASE. Both outcomes close the loading dialog before
     * the listener runs, and errors also show a network toast. listener must be non-null, or the
     * callback throws.
     */
    private void sendJsonMessage(int method, String url, JSONObject body, final String token, final SendResponseListener listener) {
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(method, Constants.URL_BASE + url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // Dismissing first lets the listener open a new loading dialog. In the
                        // other order, loadingDialog would see the old dialog still showing and
                        // skip, and then the dismiss would close it.
                        cancelLoadingDialog();
                        listener.success(json);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelLoadingDialog();
                // Shown for every VolleyError, including a timeout and a non-2xx HTTP status,
                // before the listener sees the error.
                Toast.makeText(BaseActivity.this, "网络异常，请查看网络是否正确", Toast.LENGTH_SHORT).show();
                listener.error(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> heads = new HashMap<String, String>();
                heads.put("Accept", "application/json");
                heads.put("Content-Type", "application/json; charset=UTF-8");
                heads.put("If-Match", "2.0");
                // Only a null token is left out. The empty string that getMainToken returns when
                // nothing is saved is still sent as an empty Token header.
                if (token != null) {
                    heads.put("Token", token);
                }
                return heads;
            }
        };
        // Timeout of 5000 ms, zero retries and backoff multiplier 1, so each request is tried once
        // and reaches the error listener after about five seconds without a reply.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // Volley delivers both callbacks on the main thread, so they can touch views and the
        // dialog directly.
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(jsonRequest);
    }

    public void loadingDialog() {
        loadingDialog("正在加载网络...");
    }

    /**
     * Does nothing while a dialog is showing, so a second call keeps the first message, and does
     * nothing on a finishing activity. The dialog is cancelable, so the user may close it while
     * the request goes on.
     */
    public void loadingDialog(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(this, "请稍等", message, true, true);
            }
        }
    }

    private void cancelLoadingDialog() {
        // After the user cancels, the dialog is no longer showing and the reference stays set;
        // loadingDialog checks isShowing and replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Null text is ignored; context may be any context, not only this activity.
     */
    public void makeShortText(Context context, String text) {
        if (text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public String getMainToken() {
        // Returns an empty string, not null, when no token was saved.
        return preferences.getString("mainToken", "");
    }

    /**
     * 新的主账号登录后，之前选择的管家账号不再有效
     */
    public void setMainToken(String token) {
        // apply writes to disk in the background, but the in-memory preferences return the new
        // token at once.
        preferences.edit().putString("mainToken", token).apply();
        // Clearing the child token makes getChildToken fall back to this main token.
        MyApplication.getInstance().setChildToken(null);
    }

    /**
     * 未选择管家账号时（非管理员）使用主账号的token
     */
    public String getChildToken() {
        String childToken = MyApplication.getInstance().getChildToken();
        if (TextUtils.isEmpty(childToken)) {
            return getMainToken();
        }
        return childToken;
    }

    public void setChildToken(String token) {
        MyApplication.getInstance().setChildToken(token);
    }

    public String getSaveLoginPhone() {
        return preferences.getString("phone", "");
    }

    public void setSaveLoginPhone(String phone) {
        preferences.edit().putString("phone", phone).apply();
    }

    public String getSaveLoginPassword() {
        return preferences.getString("password", "");
    }

    public void setSaveLoginPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public boolean isSaveLoginState() {
        return preferences.getBoolean("loginState", false);
    }

    public void setSaveLoginState(boolean state) {
        preferences.edit().putBoolean("loginState", state).apply();
    }

    public boolean isManager() {
        return preferences.getBoolean("manager", false);
    }

    public void setManager(boolean manager) {
        preferences.edit().putBoolean("manager", manager).apply();
    }

    /**
     * Only types 1 and 2 have text; any other value yields an empty string.
     */
    public String getServiceType(int type) {
        String state = "";
        switch (type) {
            case 1:
                state = "停车场交接车";
                break;
            case 2:
                state = "航站楼交接车";
                break;
        }
        return state;
    }

    /**
     * Codes not listed yield an empty string.
     */
    public String getParkState(int code) {
        String state = "";
        switch (code) {
            case ExceptionCode.SERVICE_TYPE_DISTRIBUTION_PARK_2:
                state = "泊车已确认";
                break;
            case ExceptionCode.SERVICE_TYPE_CONTACT_USER_PARK_3:
                state = "泊车已联系";
                break;
            case ExceptionCode.SERVICE_TYPE_PARK_SUCCESS_4:
                state = "已接车";
                break;
            case ExceptionCode.SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5:
                state = "取车已确认";
                break;
            case ExceptionCode.SERVICE_TYPE_CONTACT_USER_PICK_6:
                state = " 取车已联系";
                break;
            case ExceptionCode.SERVICE_TYPE_CONFIRM_PICK_7:
                state = "确认联系";
                break;
            case ExceptionCode.SERVICE_TYPE_PICK_CAR_SUCCESS_8:
                state = "车辆已交付";
                break;
        }
        return state;
    }

    /**
     * 提交按钮文字，点击后状态加一
     */
    public String getParkStateForBtn(int code) {
        // Covers codes 1 to 8 and returns an empty string otherwise; getParkStateBtnDialog takes
        // the same code to give the confirmation text.
        String name = "";
        switch (code) {
            case 1:
                name = "确认泊车";
                break;
            case 2:
                name = "联系车主";
                break;
            case 3:
                name = "确认接车";
                break;
            case 4:
                name = "泊车完成";
                break;
            case 5:
                name = "联系车主";
                break;
            case 6:
                name = "确认取车";
                break;
            case 7:
                name = "确认交车";
                break;
            case 8:
                name = "交车完成";
                break;
        }
        return name;
    }

    public String getParkStateBtnDialog(int code) {
        // An unknown code falls back to a generic confirmation question, not an empty string.
        String message = "是否确认提交?";
        switch (code) {
            case 1:
                message = "是否确认泊车订单?";
                break;
            case 2:
                message = "是否已联系车主?";
                break;
            case 3:
                message = "是否确认已接车?";
                break;
            case 4:
                message = "是否确认泊车完成?";
                break;
            case 5:
                message = "是否已联系车主取车?";
                break;
            case 6:
                message = "是否确认已取车?";
                break;
            case 7:
                message = "是否确认车辆已交付?";
                break;
            case 8:
                message = "是否确认交车完成?";
                break;
        }
        return message;
    }

    /**
     * self and unknown names give an empty string; a null name throws NullPointerException from
     * the String switch.
     */
    public String from(String name) {
        String state = "";
        switch (name) {
            case "self":
                state = "";
                break;
            case "ctrip":
                state = "(携程)";
                break;
            case "ly":
                state = "(同程)";
                break;
        }
        return state;
    }

    /**
     * status must be non-null. pick_sure and payment_sure share one label, and unknown values give
     * an empty string.
     */
    protected String getSelfParkStatus(String status) {
        return status.equals("park_appoint") ? "泊车" : status.equals("pick_appoint") ? "取车" : status.equals("pick_sure") || status.equals("payment_sure") ? "待支付" :
                status.equals("finish") ? "完成" : "";
    }

    /**
     * Takes the same status values as getSelfParkStatus, but finish and unknown values give an
     * empty string, so there is no action text.
     */
    public String getSelfButtonName(String status) {
        return status.equals("park_appoint") ? "确认接车" : status.equals("pick_appoint") ? "确认取车" : status.equals("pick_sure") || status.equals("payment_sure") ? "确认收款" : "";
    }

    public boolean YearCard(String id) {
        // Compares id against the values of the license map, not its keys.
        Map<String, String> maps = FileUtils.readFile(this, "license");// 获取会员车辆信息
        return maps.containsValue(id);
    }

    public String getParkID(String id) {
        // Looks up id as a key in the park file's map; Map.get gives null when the id is absent.
        // getTerminal does the same against the terminal file.
        return FileUtils.readFile(this, "park").get(id);
    }

    public String getTerminal(String id) {
        return FileUtils.readFile(this, "terminal").get(id);
    }

    /**
     * 分转元，如 1550 -> "15.50"
     */
    public String chageMoney(int money) {
        // Scale 2 moves the decimal point exactly, with no floating point: 7 gives 0.07 and -250
        // gives -2.50.
        return BigDecimal.valueOf(money, 2).toPlainString();
    }

    public String getTimeToJava(long time) {
        // time is in milliseconds and is formatted in the device's default time zone, so a
        // timestamp in seconds must be multiplied by 1000 first.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * size is in kilobytes. The loop re-encodes the original bitmap at quality 90, then 80 and so
     * on, until the JPEG bytes fit, and the result is decoded into a new Bitmap.
     */
    public Bitmap compressImage(Bitmap image, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里以质量50压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division: 2047 bytes count as 1 KB, so a size of 1 accepts up to 2047 bytes.
        while (baos.toByteArray().length / 1024 > size) {    //循环判断如果压缩后图片是否大于size,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * Fixed quality 40, separate from compressImage. Base64.DEFAULT wraps the output with line
     * breaks.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 图片Uri对应的文件路径，取不到时返回null
     */
    public String getImageAbsolutePath(Context context, Uri imageUri) {
        // Only the content and file schemes resolve. A null or any other scheme returns null,
        // because equalsIgnoreCase is false for null.
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri);
        }
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * Reads the MediaStore DATA column from the first row only. An empty result, a null cursor or
     * a RuntimeException such as a missing column all yield null, and the finally block closes the
     * cursor on every path.
     */
    private String getDataColumn(Context context, Uri uri) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 重新计算ListView的高度，解决和ScrollView的兼容问题
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public boolean isMobileNum(String mobile) {
        // Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9, so a number
        // beginning 12 fails; null throws.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 车牌号：省份简称 + 字母 + 5或6位字母数字（新能源6位）
     */
    public boolean isLicense(String license) {
        // The total length is 7 or 8: a province character, one uppercase letter, four letters or
        // digits, then one or two letters, digits or listed special characters. Lowercase letters
        // fail.
        return license.matches("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4}[A-Z0-9挂学警港澳]{1,2}$");
    }
}
