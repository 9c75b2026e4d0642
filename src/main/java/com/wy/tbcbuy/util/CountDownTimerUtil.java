package com.wy.tbcbuy.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "send code" button: disabled while counting, text and state restored at the end.
 */
public class CountDownTimerUtil extends CountDownTimer {

    private final TextView view;
    private final CharSequence text;

    public CountDownTimerUtil(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
        view.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
