package com.ixletec.client.handler;

public interface RemarkBackListener {
    void remarkListeneer(String remark);
}
