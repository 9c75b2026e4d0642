package com.wy.tbcbuy.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wy.tbcbuy.R;

/**
 * Short messages and the one screen-wide loading dialog; callable from any thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog progressDialog;
    private static Context progressContext;

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    public static void show(final Context context, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showProgressDialog(final Context context) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                progressContext = context;
                progressDialog = new Dialog(context, R.style.progress_dialog);
                progressDialog.setContentView(new ProgressBar(context));
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    public static void dismissProgressDialog() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()
                && !(progressContext instanceof Activity && ((Activity) progressContext).isDestroyed())) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        progressContext = null;
    }
}
