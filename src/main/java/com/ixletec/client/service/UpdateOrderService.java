/*
 * Bound service that polls the server for the pending and own order counts and hands them to a
 * registered CallBack. onBind reads the token extra and starts the loop, pollTask sends one
 * request and reschedules itself, and onUnbind or onDestroy stop the loop and drop the callback.
 * Clients reach setCallBack through MyBinder.getService.
 */
package com.ixletec.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.ixletec.client.Constants;
import com.ixletec.client.net.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定后定时获取待接单数和我的订单数
 */
public class UpdateOrderService extends Service {

    /**
     * Milliseconds between polls, and also the delay before the first poll after binding.
     */
    private static final long POLL_INTERVAL = 30 * 1000;

    private final MyBinder binder = new MyBinder();
    /**
     * Created with no Looper argument, so it posts to the thread that builds the service, the main
     * thread.
     */
    private final Handler handler = new Handler();
    private String token;
    private CallBack callBack;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            sendTally();
            // Rescheduling after each send keeps the loop going until removeCallbacks runs; a
            // failed request does not stop it.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public class MyBinder extends Binder {
        public UpdateOrderService getService() {
            return UpdateOrderService.this;
        }
    }

    public interface CallBack {
        void onDataChange(int pending_task_count, int self_task_count);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public IBinder onBind(Intent intent) {
        token = intent.getStringExtra("token");
        // Removing first keeps a repeated onBind from queuing a second copy of pollTask and
        // doubling the poll rate.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, POLL_INTERVAL);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        handler.removeCallbacks(pollTask);
        // Cleared so a response still in flight after unbinding finds no callback and is dropped
        // by the null check.
        callBack = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        callBack = null;
        super.onDestroy();
    }

    private void sendTally() {
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.GET,
                Constants.URL_BASE + Constants.URL_TALLY, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        // Counts are passed only when error is 0 and data exists; a missing count
                        // field reads as 0. Errors are ignored and the next poll tries again.
                        if (json.optInt("error", -1) == 0 && data != null && callBack != null) {
                            callBack.onDataChange(data.optInt("pending_task_count", 0), data.optInt("self_task_count", 0));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> heads = new HashMap<String, String>();
                heads.put("Accept", "application/json");
                heads.put("Content-Type", "application/json; charset=UTF-8");
                heads.put("If-Match", "2.0");
                // getHeaders reads token when the request is sent, and the header is left out when
                // no token extra was bound.
                if (token != null) {
                    heads.put("Token", token);
                }
                return heads;
            }
        };
        // 5 second timeout and no retries, so a slow reply just waits for the next poll.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(jsonRequest);
    }
}
