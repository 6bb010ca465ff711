/*
 * One no-argument, no-result callback for implementers to react to.
 */
package com.ixletec.client.handler;

public interface RemarkNoPickListener {
    void noPickListener();
}
