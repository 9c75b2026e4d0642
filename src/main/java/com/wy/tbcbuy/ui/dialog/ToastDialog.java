/*
 * Shows a message-only dialog right away on construction; it closes on back or on a touch outside,
 * and either way of cancelling calls the negative listener if one has been set by then.
 */
package com.wy.tbcbuy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.widget.popupwindow.OnNegativeListener;

public class ToastDialog {

    private Dialog dialog;
    private OnNegativeListener negativeListener;

    public void setNegativeListener(OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public ToastDialog(Context mContext, String content) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        try {
            this.dialog = new Dialog(mContext, R.style.progress_dialog);
            this.dialog.setContentView(R.layout.dialog_toast);
            TextView toastContent = this.dialog.findViewById(R.id.toast_content);
            toastContent.setText(content);
            this.dialog.setCancelable(true);
            // Touching outside counts as a cancel, so it also reaches the cancel listener
            // registered below.
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.show();
        } catch (Exception ignored) {
        }

        // Registered after show(); the listener field is read only when the cancel happens, so
        // setNegativeListener may be called after construction.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (negativeListener != null) {
                    negativeListener.onNegative();
                }
            }
        });
    }

}
