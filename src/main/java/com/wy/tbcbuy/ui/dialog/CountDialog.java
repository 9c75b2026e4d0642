package com.wy.tbcbuy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnCountListener;
import com.wy.tbcbuy.util.ToastUtil;

/**
 * Typed cart count. The field takes digits only, at most 9 of them, so confirm hands over a
 * value from 1 to 999999999.
 */
public class CountDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog dialog;
    private EditText countEdit;
    private OnCountListener onCountListener;

    public void setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }

    public CountDialog(Context mContext, String count) {
        this.mContext = mContext;
        dialog = new Dialog(mContext, R.style.progress_dialog);
        dialog.setContentView(R.layout.dialog_count);
        dialog.setCancelable(true);
        countEdit = dialog.findViewById(R.id.count_edit);
        countEdit.setText(count);
        countEdit.setSelection(countEdit.getText().length());
        dialog.findViewById(R.id.count_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.count_confirm).setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.count_confirm) {
            String value = countEdit.getText().toString().trim();
            int count = !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) && value.length() <= 9
                    ? Integer.parseInt(value) : 0;
            if (count < 1) {
                ToastUtil.show(mContext, "请输入数量");
                return;
            }
            if (onCountListener != null) {
                onCountListener.onCount(String.valueOf(count));
            }
        }
        dialog.dismiss();
    }
}
