/*
 * Shows one product's detail screen for the id passed to start(). init wires the title bar and
 * action buttons, loads a web page built from the id into the WebView, then requests the product
 * record to fill the square image, title and prices at the top. Choosing attributes, adding to the
 * cart and buying all open the same attribute popup, and the cart button opens the cart in the
 * main screen. All four need a login and otherwise start LoginActivity. A progress dialog opens
 * when the web load is set up and closes when the page starts or fails.
 */
package com.wy.tbcbuy.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ProductModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.popwin.PopWinAttr;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.util.UiUtils;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView productDetailImage;
    private TextView productDetailTitle;
    private TextView productDetailPrice;
    private TextView productDetailMp;

    /**
     * Product id from the intent, 0 when absent; it is used in the page address, the product
     * request and the attribute popup.
     */
    private int id;

    private LinearLayout productDetailRoot;

    @Override
    public int getContentResId() {
        return R.layout.activity_product_detail;
    }

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        id = getIntent().getIntExtra("id", 0);
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        ImageButton barHome = findViewById(R.id.bar_home);
        // The home button is made visible here and leads back to MainActivity.
        barHome.setVisibility(View.VISIBLE);
        barBack.setOnClickListener(this);
        barHome.setOnClickListener(this);
        barTitle.setText("产品详情");

        Button productDetailTel = findViewById(R.id.product_detail_tel);
        Button productDetailCart = findViewById(R.id.product_detail_cart);
        Button productDetailAddCart = findViewById(R.id.product_detail_add_cart);
        Button productDetailBuy = findViewById(R.id.product_detail_buy);

        productDetailImage = findViewById(R.id.product_detail_image);
        productDetailTitle = findViewById(R.id.product_detail_title);
        productDetailPrice = findViewById(R.id.product_detail_price);
        productDetailMp = findViewById(R.id.product_detail_mp);
        TextView productDetailAttr = findViewById(R.id.product_detail_attr);
        productDetailRoot = findViewById(R.id.product_detail_root);

        productDetailAttr.setOnClickListener(this);
        productDetailTel.setOnClickListener(this);
        productDetailCart.setOnClickListener(this);
        productDetailAddCart.setOnClickListener(this);
        productDetailBuy.setOnClickListener(this);

        // The id is appended as the last path segment of the page address.
        setWebData("http://www.shop.example//h5_product/" + id);
        initTopData();
    }

    private void initTopData() {

        // Parses the response as one ProductModel; nothing on screen changes when it parses to
        // null.
        mHttpUtil.getBusByTypeId(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                ProductModel pmData = new Gson().fromJson(data, ProductModel.class);
                if (pmData != null) {
                    // The image height is set equal to the screen width to make it square, e.g. a
                    // 1080 px wide screen gives 1080 × 1080.
                    int screenWidth = ScreenUtil.getScreenWidth(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.width = screenWidth;
                    params.height = screenWidth;
                    productDetailImage.setLayoutParams(params);
                    Glide.with(mContext).load(pmData.getImg()).error(R.drawable.ic_default_image).into(productDetailImage);
                    // The subname is appended straight after the name with no separator and is
                    // left out when null.
                    productDetailTitle.setText(pmData.getName() + (pmData.getSubname() != null ? pmData.getSubname() : ""));
                    productDetailPrice.setText("¥" + pmData.getPrice());
                    productDetailMp.setText("¥" + pmData.getMarketprice());
                    // Strike-through is applied to the market price only; the selling price stays
                    // plain.
                    productDetailMp.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }, "product", id);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_back:
                finish();
                break;

            case R.id.bar_home:
                MainActivity.start(mContext);
                break;

            // These three buttons share one path: a logged-in user gets the attribute popup
            // anchored at the bottom of the root view, and anyone else is sent to login.
            case R.id.product_detail_attr:
            case R.id.product_detail_add_cart:
            case R.id.product_detail_buy:
                if (mSession.isLogin()) {
                    PopWinAttr popWinAttr = new PopWinAttr(mContext, "pop_product", id, null);
                    popWinAttr.showAtLocation(productDetailRoot, Gravity.BOTTOM, 0, 0);
                } else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.product_detail_tel:
                UiUtils.callPhone(mContext, "13800000000");
                break;
            // After the cart is opened through MainActivity, this activity finishes, which removes
            // it from the back stack.
            case R.id.product_detail_cart:
                if (mSession.isLogin()) {
                    MainActivity.openCart(mContext,false);
                    finish();
                } else {
                    LoginActivity.start(mContext);
                }
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebData(String url) {
        WebView productDetailWeb = findViewById(R.id.product_detail_web);
        // The dialog opened here is closed by onPageStarted or onReceivedError below.
        ToastUtil.showProgressDialog(this);
        WebSettings setting = productDetailWeb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setSupportZoom(true);//开启缩放
        setting.setUseWideViewPort(true);//屏幕分辨率
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        productDetailWeb.loadUrl(url);
        productDetailWeb.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded into this same WebView and true is returned, so links
            // never open outside the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ToastUtil.dismissProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // The framework calls onPageCommitVisible only from API 23 on.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            // Closing the dialog here keeps it from staying up when the load fails before the page
            // starts.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtil.dismissProgressDialog();
            }
        });
    }
}
