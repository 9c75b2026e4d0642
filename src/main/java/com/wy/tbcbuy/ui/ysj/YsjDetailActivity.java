/*
 * Shows one delivery order and lets the driver submit it, either as a dispatch with a freight fee
 * (order index 1) or as a customer sign-off (index 2), with one or two uploaded photos. start
 * passes the index and order id as extras; init reads them, sizes the two photo slots and requests
 * the order with "logview" to fill the views. Tapping a slot opens the image selector with that
 * slot's request code. onActivityResult uploads the first chosen file and, when the upload reports
 * back, stores its URL in img1Url or img2Url and previews the local file. The send button checks
 * the inputs for the current index, then calls driverSend or driverReceive, which set a refresh
 * marker in the session and close the screen on success.
 */
package com.wy.tbcbuy.ui.ysj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.LogisticsDetModel;
import com.wy.tbcbuy.model.LogisticsModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.Base64UploadImg;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.imageselector.ImgSelActivity;
import com.wy.tbcbuy.widget.imageselector.ImgSelConfig;

import java.util.List;

/**
 * 配送单详情
 */
public class YsjDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView ysjDetailNumber;
    private TextView ysjDetailHouse;
    private TextView ysjDetailName;
    private TextView ysjDetailPhone;
    private TextView ysjDetailAddress;
    private RecyclerView ysjDetailRecycler;
    private TextView ysjDetailCreateTime;
    private TextView ysjDetailReceiveTime;
    private TextView ysjDetailYf;
    private ImageButton ysjDetailImg1;
    private ImageView ysjDetailDel1;
    private ImageButton ysjDetailImg2;
    private ImageView ysjDetailDel2;
    private TextView ysjDetailNote;
    private Button ysjDetailSend;

    /**
     * null means the slot has no uploaded photo; the delete buttons set it back to null, and the
     * send checks need at least one of the two to be non-null.
     */
    private String img1Url = null;
    private String img2Url = null;
    private YsjDetailAdapter ysjDetailAdapter;
    /**
     * 1 = dispatch flow, 2 = sign-off flow; it picks the labels, the checks and which request is
     * sent.
     */
    private int orderIndex;
    private int id;
    /**
     * Passed to the image selector and returned in onActivityResult to tell which slot the picked
     * photo belongs to.
     */
    private final int REQUEST_CODE_1 = 1;
    private final int REQUEST_CODE_2 = 2;

    @Override
    public int getContentResId() {
        return R.layout.activity_ysj_detail;
    }

    public static void start(Context context, int order, int id) {
        Intent intent = new Intent(context, YsjDetailActivity.class);
        intent.putExtra("order_index", order);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // A missing extra falls back to the dispatch flow (1) and order id 0.
        orderIndex = getIntent().getIntExtra("order_index", 1);
        id = getIntent().getIntExtra("id", 0);

        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("配送单详情");

        ysjDetailNumber = findViewById(R.id.ysj_detail_number);
        ysjDetailHouse = findViewById(R.id.ysj_detail_house);
        ysjDetailName = findViewById(R.id.ysj_detail_name);
        ysjDetailPhone = findViewById(R.id.ysj_detail_phone);
        ysjDetailAddress = findViewById(R.id.ysj_detail_address);
        ysjDetailRecycler = findViewById(R.id.ysj_detail_recycler);
        ysjDetailCreateTime = findViewById(R.id.ysj_detail_create_time);
        ysjDetailReceiveTime = findViewById(R.id.ysj_detail_receive_time);
        ysjDetailYf = findViewById(R.id.ysj_detail_yf);
        ysjDetailImg1 = findViewById(R.id.ysj_detail_img_1);
        ysjDetailDel1 = findViewById(R.id.ysj_detail_del_1);
        ysjDetailImg2 = findViewById(R.id.ysj_detail_img_2);
        ysjDetailDel2 = findViewById(R.id.ysj_detail_del_2);
        ysjDetailNote = findViewById(R.id.ysj_detail_note);
        ysjDetailSend = findViewById(R.id.ysj_detail_send);

        final int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int interval = DensityUtil.dp2px(mContext, 10);
        // Two square-ish slots with three gaps: a 1080px screen where 10dp is 30px gives (1080 −
        // 90) / 2 = 495px.
        final int size = (screenWidth - interval * 3) / 2;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        // Only the height is fixed; the width stays MATCH_PARENT. The same params object is set on
        // both buttons, so any later change to it affects both.
        layoutParams.height = size;
        ysjDetailImg1.setLayoutParams(layoutParams);
        ysjDetailImg2.setLayoutParams(layoutParams);

        // The callback fills the views when the order arrives; until then the labels keep their
        // layout defaults.
        mHttpUtil.getDriverByDet(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                LogisticsModel lData = new Gson().fromJson(data, LogisticsModel.class);
                if (lData != null) {
                    // Shows the id from the intent, not a field of the response.
                    ysjDetailNumber.setText("配送订单号: " + id);
                    ysjDetailHouse.setText("取货仓库: " + lData.getWhname());
                    ysjDetailName.setText("联系人: " + lData.getReceivename());
                    ysjDetailPhone.setText("联系电话: " + lData.getReceivephone());
                    ysjDetailAddress.setText("配送地址: " + lData.getReceiveaddress());

                    List<LogisticsDetModel> dets = lData.getDets();
                    // With a null or empty item list no adapter is set, so the list stays empty.
                    if (dets != null && dets.size() > 0) {
                        ysjDetailRecycler.setLayoutManager(new LinearLayoutManager(YsjDetailActivity.this.mContext));
                        ysjDetailAdapter = new YsjDetailAdapter(YsjDetailActivity.this.mContext, dets);
                        ysjDetailAdapter.setIndex(orderIndex);
                        ysjDetailRecycler.setAdapter(ysjDetailAdapter);
                    }

                    ysjDetailCreateTime.setText("创建时间: " + lData.getCreatetime());
                    ysjDetailReceiveTime.setText("接单时间: " + lData.getGettime());

                    // In the sign-off flow the fee is shown read-only from the order, and the note
                    // and button text change to the sign-off wording.
                    if (orderIndex == 2) {
                        ysjDetailYf.setHint("");
                        ysjDetailYf.setText(String.valueOf(lData.getFee()));
                        ysjDetailYf.setEnabled(false);

                        ysjDetailNote.setText("*请上传客户签收单再点击按钮 限制2张图");
                        ysjDetailSend.setText("客户签收");
                    }
                }
            }
        }, "logview", mSession.getYID(), id, orderIndex);

        ysjDetailImg1.setOnClickListener(this);
        ysjDetailDel1.setOnClickListener(this);
        ysjDetailImg2.setOnClickListener(this);
        ysjDetailDel2.setOnClickListener(this);
        ysjDetailSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ysj_detail_img_1:
                // Each slot uses its own request code, so the result is routed to the right slot.
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder().build(), REQUEST_CODE_1);
                break;
            case R.id.ysj_detail_del_1:
                // Clears only this slot's URL and restores the placeholder; the other slot is
                // untouched.
                img1Url = null;
                ysjDetailImg1.setImageResource(R.mipmap.upload_image);
                ysjDetailDel1.setVisibility(View.GONE);
                break;
            case R.id.ysj_detail_img_2:
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder().build(), REQUEST_CODE_2);
                break;
            case R.id.ysj_detail_del_2:
                img2Url = null;
                ysjDetailImg2.setImageResource(R.mipmap.upload_image);
                ysjDetailDel2.setVisibility(View.GONE);
                break;
            case R.id.ysj_detail_send:
                // Any index other than 1 or 2 makes the send button do nothing.
                switch (orderIndex) {
                    case 1:
                        // Fee is required: blank or whitespace-only input shows a toast and stops.
                        // At least one photo is also required, and either slot counts.
                        String yf = ysjDetailYf.getText().toString().trim();
                        if (TextUtils.isEmpty(yf)) {
                            ToastUtil.show(mContext, "请输入运费");
                            return;
                        }
                        if (img1Url == null && img2Url == null) {
                            ToastUtil.show(mContext, "请上传现场图");
                            return;
                        }
                        driverSend(yf);
                        break;
                    case 2:
                        // Sign-off needs only a photo, since the fee field is read-only in this
                        // flow.
                        if (img1Url == null && img2Url == null) {
                            ToastUtil.show(mContext, "请上传客户签收单");
                            return;
                        }
                        driverReceive();
                        break;
                }
                break;
            case R.id.bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selection or missing data does nothing, so the slot keeps its current image
        // and URL.
        if (resultCode == RESULT_OK && data != null) {
            List<String> cardPathList = data.getStringArrayListExtra("result");
            if (cardPathList != null && cardPathList.size() > 0) {
                // Only the first selected path is used, even if several are returned.
                final String path = cardPathList.get(0);
                if (path != null) {
                    // The slot's URL is set only when the upload calls onUpImg; a picked image
                    // that never uploads leaves the slot empty for the send checks.
                    final Base64UploadImg base64UploadImg = new Base64UploadImg();
                    base64UploadImg.uploadImg(mContext, path);
                    base64UploadImg.setOnUpImgListener(new Base64UploadImg.OnUpImgListener() {
                        @Override
                        public void onUpImg(String url) {

                            // Unknown request codes are ignored. requestCode is final so this
                            // callback can read it.
                            switch (requestCode) {
                                case REQUEST_CODE_1:
                                    ysjDetailDel1.setVisibility(View.VISIBLE);
                                    // Holds the uploaded image's URL. This is what driverSend and
                                    // driverReceive send.
                                    img1Url = url;
                                    // The preview loads the local file rather than the uploaded
                                    // URL, and falls back to the default image if it cannot be
                                    // read.
                                    Glide.with(mContext).load("file://" + path)
                                            .error(R.drawable.ic_default_image)
                                            .centerCrop().into(ysjDetailImg1);
                                    break;
                                case REQUEST_CODE_2:
                                    ysjDetailDel2.setVisibility(View.VISIBLE);
                                    img2Url = url;
                                    Glide.with(mContext).load("file://" + path)
                                            .error(R.drawable.ic_default_image)
                                            .centerCrop().into(ysjDetailImg2);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 司机发货
     *
     * @param yf 运费
     */
    private void driverSend(String yf) {
        // Sends the fee and both slot URLs (either may be null). On code 1 it marks "ysj_os" for
        // refresh in the session and closes; other codes are not handled here.
        mHttpUtil.driverSend(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm.getCode() == 1) {
                    mSession.setWhereRefresh("ysj_os");
                    ToastUtil.show(YsjDetailActivity.this.mContext, "发货成功");
                    finish();
                }
            }
        }, "logsend", mSession.getYID(), id, yf, img1Url, img2Url);
    }

    /**
     * 签收
     */
    private void driverReceive() {
        // Sends both slot URLs. On code 1 it marks "ysj_or" for refresh and closes; other codes
        // are not handled here.
        mHttpUtil.driverReceive(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm.getCode() == 1) {
                    mSession.setWhereRefresh("ysj_or");
                    ToastUtil.show(YsjDetailActivity.this.mContext, "签收成功");
                    finish();
                }
            }
        }, "logsign", mSession.getYID(), id, img1Url, img2Url);
    }
}
