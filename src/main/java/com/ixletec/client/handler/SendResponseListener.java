/*
 * Two-way callback: a JSONObject on success, Volley's VolleyError on failure.
 */
package com.ixletec.client.handler;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface SendResponseListener {
    void success(JSONObject response);
    void error(VolleyError error);
}
