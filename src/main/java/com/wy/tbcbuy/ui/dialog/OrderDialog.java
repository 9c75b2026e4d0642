/*
 * Shows a cancellable two-button confirm dialog with a hint text as soon as it is constructed, and
 * routes both button clicks through its own onClick. Cancel just closes it; confirm calls the
 * positive listener and then closes it. Callers construct it first and set the listener
 * afterwards, which works because the listener field is read only at click time.
 */
package com.wy.tbcbuy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;

public class OrderDialog implements View.OnClickListener {

    /**
     * Set in the constructor and nulled by dismissDialog, so a second dismiss does nothing.
     */
    private Dialog dialog;
    private OnPositiveListener onPositiveListener;

    public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public OrderDialog(Context mContext, String hint) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        try {
            this.dialog = new Dialog(mContext, R.style.progress_dialog);
            this.dialog.setContentView(R.layout.dialog_order);
            this.dialog.setCancelable(true);
            this.dialog.show();

            TextView orderHint = this.dialog.findViewById(R.id.order_hint);
            this.dialog.findViewById(R.id.order_cancel).setOnClickListener(this);
            this.dialog.findViewById(R.id.order_confirm).setOnClickListener(this);
            orderHint.setText(hint);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.order_cancel:
                this.dismissDialog();
                break;
            case R.id.order_confirm:
                // With no listener set, confirm does nothing and the dialog stays open.
                if (this.onPositiveListener != null) {
                    this.onPositiveListener.onPositive();
                    this.dismissDialog();
                }
                break;
        }

    }

    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
