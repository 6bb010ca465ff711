/*
 * Callback that receives a JSON reply together with the int passId naming which request it
 * answers.
 */
package com.ixletec.client;

import org.json.JSONObject;

public interface ModelHandler {

    void requestSuccess(int passId, JSONObject json);

}
