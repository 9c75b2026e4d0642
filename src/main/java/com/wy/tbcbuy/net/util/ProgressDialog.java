package com.wy.tbcbuy.net.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import com.wy.tbcbuy.R;

/**
 * Loading dialog of a request: message 1 shows it, message 2 dismisses it.
 * Cancelling the dialog cancels the request through ProgressCancel.
 */
public class ProgressDialog extends Handler {

    private final Context context;
    private final ProgressCancel progressCancel;
    private final boolean cancelable;
    private Dialog dialog;

    public ProgressDialog(Context context, ProgressCancel progressCancel, boolean cancelable) {
        super(Looper.getMainLooper());
        this.context = context;
        this.progressCancel = progressCancel;
        this.cancelable = cancelable;
    }

    private void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (dialog == null) {
            dialog = create(context, cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        progressCancel.onCancel();
                    }
                });
            }
        }
        if (!dialog.isShowing()) dialog.show();
    }

    /** The loading dialog: a spinner on the progress_dialog theme, not closed by outside touches. */
    public static Dialog create(Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.progress_dialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Dismisses dialog if it shows and its window (the context's activity) still exists. */
    public static void dismiss(Dialog dialog, Context context) {
        if (dialog != null && dialog.isShowing()
                && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                show();
                break;
            case 2:
                dismiss(dialog, context);
                dialog = null;
                break;
        }
    }
}
