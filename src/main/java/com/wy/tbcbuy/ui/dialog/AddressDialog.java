package com.wy.tbcbuy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;

/**
 * Tells the member there is no delivery address yet; confirm runs the positive listener (set
 * after construction, the dialog shows itself).
 */
public class AddressDialog implements View.OnClickListener {

    private Dialog dialog;
    private OnPositiveListener onPositiveListener;

    public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public AddressDialog(Context mContext) {
        dialog = new Dialog(mContext, R.style.progress_dialog);
        dialog.setContentView(R.layout.dialog_address);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.address_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.address_confirm).setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.address_confirm && onPositiveListener != null) {
            onPositiveListener.onPositive();
        }
        dialog.dismiss();
    }
}
