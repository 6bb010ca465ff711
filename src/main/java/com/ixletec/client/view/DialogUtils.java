/*
 * dialogBuilder builds and at once shows a CustomDialog with fixed 确定 and 取消 buttons.
 */
package com.ixletec.client.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确定/取消提示框，确定时回调
 */
public class DialogUtils {

    /**
     * callBack must not be null, since 确定 calls it without a check.
     */
    public static void dialogBuilder(Context context, String title, String message, final DialogCallBack callBack) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before callBack runs; 取消 only dismisses and never calls
                // back.
                dialog.dismiss();
                callBack.callBack();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public interface DialogCallBack {
        void callBack();
    }
}
