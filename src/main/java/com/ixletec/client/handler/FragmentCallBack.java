/*
 * One callback method with no arguments and no result.
 */
package com.ixletec.client.handler;

public interface FragmentCallBack {

    void callbackFunction();
}
