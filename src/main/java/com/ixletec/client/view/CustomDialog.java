/*
 * Builder collects title, message, button labels and click listeners, and create inflates
 * dialog_custom with the customDialog theme, fills the views and returns the dialog without
 * showing it. A button whose label was never set is hidden; a set one forwards its click to the
 * stored listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and nothing else happens
 * on click.
 */
package com.ixletec.client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixletec.client.R;

/**
 * 标题、内容、确定和取消两个按钮的提示框。按钮的监听自己关闭对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds plain values only; each create call builds a fresh dialog from the current values, so
     * one builder can make several dialogs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The label and listener are set together; the label alone decides whether the button is
         * shown.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Declared final so the click handlers below can pass this same dialog to the
            // listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.customDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            ((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
            Button positiveButton = (Button) layout.findViewById(R.id.custom_dialog_positive);
            Button negativeButton = (Button) layout.findViewById(R.id.custom_dialog_negative);
            // A null label hides the button with GONE, which removes it from the layout instead of
            // leaving an empty gap.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // The inflated layout becomes the whole content, so the dialog shows only the views
            // from dialog_custom.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
