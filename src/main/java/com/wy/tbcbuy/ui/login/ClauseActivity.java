/*
 * Shows a title bar and a caller-supplied HTML string in a WebView. start packs the title and the
 * HTML into intent extras, and init reads them back, sets the title, makes the back button finish
 * the screen and passes the HTML to setWebData.
 */
package com.wy.tbcbuy.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;

public class ClauseActivity extends BaseActivity {
    /**
     * The extra keyed "web_url" holds the HTML markup itself, not an address, and init reads both
     * extras under the same keys, so the keys here and there must stay in step.
     */
    public static void start(Context mContext,String title,String html){
        Intent intent=new Intent(mContext,ClauseActivity.class);
        intent.putExtra("web_title",title);
        intent.putExtra("web_url",html);
        mContext.startActivity(intent);
    }
    @Override
    public int getContentResId() {
        return R.layout.activity_clause;
    }

    @Override
    public void init() {
        String title=getIntent().getStringExtra("web_title");
        String html=getIntent().getStringExtra("web_url");
        ImageButton barBack=findViewById(R.id.bar_back);
        TextView barTitle=findViewById(R.id.bar_title);
        barBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barTitle.setText(title);
        setWebData(html);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebData(String html) {
        WebView clause_web=findViewById(R.id.clause_web);
        // The string is rendered as the page body rather than fetched, decoded as UTF-8; with a
        // null base URL, relative links in it have nothing to resolve against.
        clause_web.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
    }
}
