/*
 * Single no-argument callback for implementers to refresh their own list.
 */
package com.ixletec.client.handler;

public interface NoPickCarListener {

    void updateNoPickList();
}
