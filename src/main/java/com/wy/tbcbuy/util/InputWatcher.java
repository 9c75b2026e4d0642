package com.wy.tbcbuy.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports only the text after each change.
 */
public abstract class InputWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        inputting(s.toString());
    }

    public abstract void inputting(String s);
}
