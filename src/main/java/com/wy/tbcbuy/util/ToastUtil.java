package com.wy.tbcbuy.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.wy.tbcbuy.net.util.ProgressDialog;

/**
 * Short messages and the one screen-wide loading dialog.
 */
public class ToastUtil {

    private static Dialog progressDialog;
    private static Context progressContext;

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        progressContext = context;
        progressDialog = ProgressDialog.create(context, true);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        ProgressDialog.dismiss(progressDialog, progressContext);
        progressDialog = null;
        progressContext = null;
    }
}
