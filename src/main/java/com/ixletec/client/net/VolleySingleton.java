/*
 * Builds one Volley request queue on first request and gives the same instance to every later
 * caller.
 */
package com.ixletec.client.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, made on the application context.
 */
public class VolleySingleton {

    private static VolleySingleton volleySingleton;

    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Uses the application context, so the queue does not hold on to the Activity or other
        // context passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads making the first call cannot create two queues. The context is
     * used only on that first call and is ignored afterwards.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton(context);
        }
        return volleySingleton;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
