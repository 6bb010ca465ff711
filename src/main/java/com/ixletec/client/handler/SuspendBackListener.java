/*
 * Single no-argument, no-result callback that implementers override.
 */
package com.ixletec.client.handler;

public interface SuspendBackListener {
    void suspendListener();
}
