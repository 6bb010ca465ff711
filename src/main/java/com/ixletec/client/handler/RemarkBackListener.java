/*
 * Callback that hands one remark string to whoever implements it.
 */
package com.ixletec.client.handler;

public interface RemarkBackListener {
    void remarkListener(String remark);
}
