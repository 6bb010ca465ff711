/*
 * Base for every model class: sends JSON requests through one shared Volley queue, shows a
 * progress dialog, loads images and opens the phone dialer. Subclasses call sendMessageDialog(1)
 * to show the dialog, then one of the load methods with a passId. When the reply arrives, the load
 * method passes that passId and the JSON to the ModelHandler, then closes the dialog. On a network
 * failure the handler gets null instead of JSON, so every handler must treat a null object as a
 * failed request. Implementing ExceptionCode lets subclasses use its constants without qualifying
 * them.
 */
package com.ixletec.client.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.ixletec.client.Constants;
import com.ixletec.client.IBaseModel;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.handler.ExceptionCode;
import com.ixletec.client.net.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseModel implements IBaseModel, ExceptionCode {

    /**
     * Used for the dialog, toasts, the request queue and starting the dialer. Subclasses that keep
     * their own context field hide this one, but both hold the same object.
     */
    protected Context context;

    /**
     * Null whenever no dialog is open. Each model instance owns its own dialog, so one model's
     * replies never close another model's dialog.
     */
    private ProgressDialog progressDialog = null;

    public BaseModel(Context context) {
        this.context = context;
    }

    /**
     * Creates a new dialog only if none is showing, so repeated show requests do not stack
     * dialogs. The context must be an Activity for the cast to succeed. The final true makes the
     * dialog cancelable; cancelling it hides the spinner but does not stop the request.
     */
    private void loadingDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!((Activity)context).isFinishing()){
                progressDialog = ProgressDialog.show(context, "请稍等", "正在加载网络...", true, true);
            }
        }
    }

    /**
     * Serialises the map into the JSON body and posts it to Constants.URL_BASE plus url. The
     * passId is returned unchanged to the handler so one handler can tell several requests apart.
     */
    @Override
    public void loadPostURL(final int passId, String url, Map<String, Object> maps,final String token, final ModelHandler handler) {
        JSONObject jsonObject = new JSONObject(maps);
        Log.i("请求数据",Constants.URL_BASE+url+jsonObject.toString());
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
            Constants.URL_BASE + url, jsonObject,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject json) {
                    Log.i("返回数据",json.toString());
                    // The handler runs before the dialog is closed, so any UI it builds appears
                    // while the spinner is still up.
                    handler.requestSuccess(passId, json);
                    sendMessageDialog(2);
                }
            }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                sendMessageDialog(3);
                Toast.makeText(context,"网络异常，请查看网络是否正确",Toast.LENGTH_SHORT).show();

                // A null object is the only failure signal the handler receives; the VolleyError
                // itself is not passed on.
                handler.requestSuccess(passId, null);

            }
        }){
            // Volley asks for the headers each time the request is sent. The Token header is added
            // only when a token was given, so unauthenticated calls can pass null.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> heads = new HashMap<String,String>();
                heads.put("Accept","application/json");
                heads.put("Content-Type","application/json; charset=UTF-8");
                heads.put("If-Match", "2.0");
                if (token!=null) {
                    heads.put("Token", token);
                }
                return heads;
            }
        };
        // 5000 ms timeout, 0 retries, backoff multiplier 1.0. Each request is therefore tried once
        // and reaches the error listener after about 5 seconds without a reply.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

        // All models share the same singleton queue. Volley delivers both listeners on the main
        // thread, which is why they can show toasts and touch the dialog directly.
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Same flow as loadPostURL, including the headers, the one-attempt retry policy and the
     * null-on-failure rule, but sends the map as a PUT body.
     */
    @Override
    public void loadPutURL(final int passId, String url, Map<String, Object> maps,final String token, final ModelHandler handler) {
        JSONObject jsonObject = new JSONObject(maps);
        Log.i("请求数据",Constants.URL_BASE + url+jsonObject.toString());

        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.PUT,
                Constants.URL_BASE + url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        Log.i("返回数据",json.toString());
                        handler.requestSuccess(passId, json);
                        sendMessageDialog(2);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                sendMessageDialog(3);
                Toast.makeText(context,"网络异常，请查看网络是否正确",Toast.LENGTH_SHORT).show();
                handler.requestSuccess(passId, null);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> heads = new HashMap<String,String>();
                heads.put("Accept","application/json");
                heads.put("Content-Type","application/json; charset=UTF-8");
                heads.put("If-Match", "2.0");
                if (token!=null) {
                    heads.put("Token", token);
                }
                return heads;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Sends no body, so every parameter must already be in url as a query string, for example
     * "dictionary?category=city".
     */
    @Override
    public void loadGetURL(final int passId, String url, final String token, final ModelHandler handler) {
        Log.i("请求数据",Constants.URL_BASE + url);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.URL_BASE + url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Log.i("返回数据",json.toString());
                handler.requestSuccess(passId, json);
                sendMessageDialog(2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendMessageDialog(3);
                Toast.makeText(context,"网络异常，请查看网络是否正确",Toast.LENGTH_SHORT).show();
                        handler.requestSuccess(passId, null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> heads = new HashMap<String,String>();
                heads.put("Accept","application/json");
                heads.put("Content-Type","application/json; charset=UTF-8");
                heads.put("If-Match", "2.0");
                if (token!=null) {
                    heads.put("Token", token);
                }
                return heads;
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Builds a new ImageLoader and BitmapCache on every call, so cached bitmaps are reachable only
     * through that loader. The same drawable is shown while loading and when loading fails.
     */
    @Override
    public void loadImageUrl(String url,ImageView imageView){
        RequestQueue requestQueue = VolleySingleton.getVolleySingleton(context).getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue,new BitmapCache());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.ic_delete_01, R.drawable.ic_delete_01);
        imageLoader.get(url,listener);
    }

    public class BitmapCache implements ImageLoader.ImageCache {

        /**
         * The limit is counted in bytes because sizeOf returns bytes. For example, a 1000x1000
         * ARGB_8888 bitmap has 4000 bytes per row, so it counts as 4000 * 1000 = 4,000,000 bytes,
         * and only two fit within 8,388,608 before the least recently used one is evicted.
         */
        private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Type 1 opens the loading dialog; any other value closes it. The load methods pass 2 after a
     * success and 3 after an error. Requests sent without first passing 1 still close a dialog
     * opened earlier on the same model.
     */
    protected void sendMessageDialog(int type){
        if (type == 1) {
            loadingDialog();
        } else if (type == 2){
            cancelLoadingDialog();
        } else {
            cancelLoadingDialog();
        }
    }

    /**
     * Resetting the field to null lets the next loadingDialog call create a fresh dialog rather
     * than reuse a dismissed one.
     */
    private void cancelLoadingDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    public void call(String phone){
        Intent intent=new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
