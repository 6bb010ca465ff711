package com.ixletec.client.draw;

/**
 * 状态change callback
 */
public interface Callback {

    /**
     * 撤销,重做按钮状态change
     */
    void onUndoRedoStatusChanged();

}
