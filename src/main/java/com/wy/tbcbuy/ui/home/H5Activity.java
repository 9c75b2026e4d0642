package com.wy.tbcbuy.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ConfigModel;
import com.wy.tbcbuy.net.util.SubscriberData;

/**
 * News / help page: the HTML of config item id, fetched like the registration clause.
 */
public class H5Activity extends BaseActivity {

    public static void start(Context context, int id, String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_h5;
    }

    @Override
    public void init() {
        findViewById(R.id.bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("title"));
        final WebView h5Web = findViewById(R.id.h5_web);
        mHttpUtil.getCommByTypeId(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                ConfigModel cmData = new Gson().fromJson(data, ConfigModel.class);
                if (cmData != null) {
                    h5Web.loadDataWithBaseURL(null, cmData.getNote(), "text/html", "UTF-8", null);
                }
            }
        }, "config", getIntent().getIntExtra("id", 0));
    }
}
