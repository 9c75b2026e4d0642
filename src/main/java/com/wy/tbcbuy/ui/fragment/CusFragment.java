/*
 * Shows a form for requesting a custom-made product and sends it to the server once the user is
 * logged in. init binds the views and routes taps to onClick, which opens the category popup,
 * opens the image picker or starts submission. onActivityResult uploads the picked image and keeps
 * the returned URL in imgUrl. submitCus checks the fields in a fixed order, builds the request map
 * and sends it through the inherited mHttpUtil. A success code triggers reset. categoryId and
 * imgUrl are shared across these steps, and their unset values (0 and null) block submission.
 */
package com.wy.tbcbuy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.popwin.PopWinFilter;
import com.wy.tbcbuy.util.Base64UploadImg;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.imageselector.ImgSelActivity;
import com.wy.tbcbuy.widget.imageselector.ImgSelConfig;
import com.wy.tbcbuy.widget.popupwindow.OnChooseTypeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CusFragment extends BaseFragment implements View.OnClickListener {

    private TextView cusCategory;
    private EditText cusName;
    private EditText cusColor;
    private EditText cusLength;
    private EditText cusWidth;
    private EditText cusHeight;
    private EditText cusCount;
    private EditText cusCycle;
    private EditText cusPkg;
    private EditText cusRemark;
    private ImageButton cusImg;
    private EditText cusCompany;
    private EditText cusLink;
    private EditText cusPhone;
    private EditText cusAddress;
    private LinearLayout cusRoot;
    /**
     * Passed to the image picker and checked again in onActivityResult, so that only this picker's
     * result is handled.
     */
    private final int REQUEST_CODE = 1;
    /**
     * 0 means no category has been chosen; submitCus refuses to send while it is 0, and reset puts
     * it back to 0.
     */
    private int categoryId = 0;
    /**
     * Holds the URL returned by the upload, not the local file path; it stays null until the
     * upload callback fires, and submitCus refuses to send while it is null.
     */
    private String imgUrl = null;

    /**
     * The tab position goes into the arguments bundle under "main_index" so it survives fragment
     * recreation; this class never reads it back.
     */
    public static CusFragment newInstance(int mainIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_index", mainIndex);
        CusFragment cusFragment = new CusFragment();
        cusFragment.setArguments(bundle);
        return cusFragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_cus;
    }

    @Override
    public void init() {
        cusCategory = findViewById(R.id.cus_category);
        cusName = findViewById(R.id.cus_name);
        cusColor = findViewById(R.id.cus_color);
        cusLength = findViewById(R.id.cus_length);
        cusWidth = findViewById(R.id.cus_width);
        cusHeight = findViewById(R.id.cus_height);
        cusCount = findViewById(R.id.cus_count);
        cusCycle = findViewById(R.id.cus_cycle);
        cusPkg = findViewById(R.id.cus_pkg);
        cusRemark = findViewById(R.id.cus_remark);
        cusImg = findViewById(R.id.cus_img);
        cusCompany = findViewById(R.id.cus_company);
        cusLink = findViewById(R.id.cus_link);
        cusPhone = findViewById(R.id.cus_phone);
        cusAddress = findViewById(R.id.cus_address);
        TextView cusKf = findViewById(R.id.cus_kf);
        Button cusSubmit = findViewById(R.id.cus_submit);
        cusRoot = findViewById(R.id.cus_root);

        cusKf.setText("18500000000");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is half the screen width, so the sample-image button keeps a 2:1 frame; for
        // example, a 1080 px wide screen gives a 540 px tall button.
        params.height = ScreenUtil.getScreenWidth(mContext) / 2;
        cusImg.setLayoutParams(params);

        cusCategory.setOnClickListener(this);
        cusImg.setOnClickListener(this);
        cusSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cus_category:
                // A new popup is built on every tap, and its listener is attached after it is
                // shown; a choice writes both the numeric id used in the request and the visible
                // label.
                PopWinFilter popWinFilter = new PopWinFilter(mContext);
                popWinFilter.showAtLocation(cusRoot, Gravity.END, 0, 0);
                popWinFilter.setOnChooseTypeListener(new OnChooseTypeListener() {
                    @Override
                    public void onChooseType(int typeId, String typeName) {
                        categoryId = typeId;
                        cusCategory.setText(typeName);
                    }
                });
                break;
            case R.id.cus_img:
                // Opens the picker with the default builder settings; the chosen paths come back
                // to onActivityResult under REQUEST_CODE.
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder().build(), REQUEST_CODE);
                break;
            case R.id.cus_submit:
                // Without a login the form is left untouched and the login screen opens, so the
                // user has to tap submit again afterwards.
                if (mSession.isLogin()) {
                    submitCus();
                } else {
                    LoginActivity.start(mContext);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a different request or a missing intent are all ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            List<String> cardPathList = data.getStringArrayListExtra("result");
            if (cardPathList != null && cardPathList.size() > 0) {
                // Only the first returned path is used, even if several images were picked.
                final String path = cardPathList.get(0);
                if (path == null) return;
                // The listener is attached right after uploadImg is started; imgUrl and the
                // preview change only inside the callback, so submission stays blocked until the
                // callback has run.
                Base64UploadImg base64UploadImg = new Base64UploadImg();
                base64UploadImg.uploadImg(mContext, path);
                base64UploadImg.setOnUpImgListener(new Base64UploadImg.OnUpImgListener() {
                    @Override
                    public void onUpImg(String url) {
                        imgUrl = url;
                        // The preview loads the local file rather than the uploaded URL, and falls
                        // back to a default image if loading fails.
                        Glide.with(mContext)
                                .load("file://" + path)
                                .error(R.drawable.ic_default_image)
                                .centerCrop()
                                .into(cusImg);
                    }
                });
            }
        }
    }

    /**
     * Every field is read and trimmed first, so input made only of spaces counts as empty; then
     * the required fields are checked one by one and the request is built only when all of them
     * pass.
     */
    private void submitCus() {
        String cusNameValue = cusName.getText().toString().trim();
        String cusColorValue = cusColor.getText().toString().trim();
        String cusLengthValue = cusLength.getText().toString().trim();
        String cusWidthValue = cusWidth.getText().toString().trim();
        String cusHeightValue = cusHeight.getText().toString().trim();
        String cusCountValue = cusCount.getText().toString().trim();
        String cusCycleValue = cusCycle.getText().toString().trim();
        String cusPkgValue = cusPkg.getText().toString().trim();
        String cusRemarkValue = cusRemark.getText().toString().trim();
        String cusCompanyValue = cusCompany.getText().toString().trim();
        String cusLinkValue = cusLink.getText().toString().trim();
        String cusPhoneValue = cusPhone.getText().toString().trim();
        String cusAddressValue = cusAddress.getText().toString().trim();

        // Because this is an else-if chain, only the first missing item is reported; for example,
        // with no category and an empty name, only the category prompt appears.
        if (categoryId == 0) {
            ToastUtil.show(mContext, "请选择产品类别");
        } else if (TextUtils.isEmpty(cusNameValue)) {
            ToastUtil.show(mContext, "请输入产品名称");
        } else if (TextUtils.isEmpty(cusColorValue)) {
            ToastUtil.show(mContext, "请输入颜色");
        } else if (TextUtils.isEmpty(cusLengthValue)) {
            ToastUtil.show(mContext, "请输入长");
        } else if (TextUtils.isEmpty(cusWidthValue)) {
            ToastUtil.show(mContext, "请输入宽");
        } else if (TextUtils.isEmpty(cusHeightValue)) {
            ToastUtil.show(mContext, "请输入厚");
        } else if (TextUtils.isEmpty(cusCountValue)) {
            ToastUtil.show(mContext, "请输入定制数量");
        } else if (TextUtils.isEmpty(cusCycleValue)) {
            ToastUtil.show(mContext, "请输入交货周期");
        } else if (imgUrl == null) {
            ToastUtil.show(mContext, "请上传样图");
        } else if (TextUtils.isEmpty(cusCompanyValue)) {
            ToastUtil.show(mContext, "请输入公司名称");
        } else if (TextUtils.isEmpty(cusLinkValue)) {
            ToastUtil.show(mContext, "请输入联系人");
        } else if (TextUtils.isEmpty(cusPhoneValue)) {
            ToastUtil.show(mContext, "请输入联系电话");
        } else if (TextUtils.isEmpty(cusAddressValue)) {
            ToastUtil.show(mContext, "请输入收货地址");
        } else {
            // The keys are the server's field names; every value is sent as a string, and length,
            // width, thickness, quantity and days are not checked for being numbers.
            Map<String, String> map = new HashMap<>();
            map.put("type", "custom");
            // The member id comes from the inherited session, whose login state onClick has
            // already checked before calling this method.
            map.put("mid", String.valueOf(mSession.getMID()));
            map.put("ptid", String.valueOf(categoryId));
            map.put("name", cusNameValue);
            map.put("color", cusColorValue);
            map.put("length", cusLengthValue);
            map.put("width", cusWidthValue);
            map.put("height", cusHeightValue);
            map.put("num", cusCountValue);
            map.put("days", cusCycleValue);
            // Package and remark are optional and are left out of the map entirely when blank,
            // rather than sent as empty strings.
            if (!TextUtils.isEmpty(cusPkgValue)) {
                map.put("package", cusPkgValue);
            }
            if (!TextUtils.isEmpty(cusRemarkValue)) {
                map.put("note", cusRemarkValue);
            }
            map.put("img", imgUrl);
            map.put("company", cusCompanyValue);
            map.put("contactname", cusLinkValue);
            map.put("contactphone", cusPhoneValue);
            map.put("address", cusAddressValue);

            // Only a response code of 1 clears the form and shows the confirmation; any other code
            // leaves the entered data in place so it can be resent.
            mHttpUtil.customized(new SubscriberSms(mContext) {
                @Override
                public void next(ReturnMsg rm) {
                    if (rm.getCode() == 1) {
                        reset();
                        ToastUtil.show(mContext, "提交成功");
                    }
                }
            }, map);
        }
    }

    /**
     * Returns the form to its starting state, including categoryId and imgUrl, so a new submission
     * needs a new category and a new image; the image button goes back to its upload placeholder.
     */
    private void reset() {
        categoryId = 0;
        imgUrl = null;
        cusCategory.setText("");
        cusName.setText("");
        cusColor.setText("");
        cusLength.setText("");
        cusWidth.setText("");
        cusHeight.setText("");
        cusCount.setText("");
        cusCycle.setText("");
        cusPkg.setText("");
        cusRemark.setText("");
        cusImg.setImageResource(R.mipmap.upload_1);
        cusCompany.setText("");
        cusLink.setText("");
        cusPhone.setText("");
        cusAddress.setText("");
    }
}
