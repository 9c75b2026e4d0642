/*
 * Lets the signed-in driver view and edit a profile: avatar, nickname, real name, contact name and
 * phone, a province/city/district choice and a street address. init fills the form from the driver
 * record held in the session. Taps on the avatar, the location field and the save button open an
 * image picker, an address popup and a confirmation dialog. A picked image is uploaded and its URL
 * kept in headUrl, and the address popup writes back the six location fields. Save validates the
 * form, submits it, then reloads the driver record, stores it in the session, broadcasts it on
 * EventBus and closes.
 */
package com.wy.tbcbuy.ui.ysj;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.listener.OnChooseAddressListener;
import com.wy.tbcbuy.model.DriverModel;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.dialog.OrderDialog;
import com.wy.tbcbuy.ui.popwin.PopWinAddress;
import com.wy.tbcbuy.util.Base64UploadImg;
import com.wy.tbcbuy.util.GlideCircleTransform;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.imageselector.ImgSelActivity;
import com.wy.tbcbuy.widget.imageselector.ImgSelConfig;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YsjPersonActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView ysjPersonHead;
    private EditText ysjPersonNick, ysjPersonName, ysjPersonLink, ysjPersonTel,
            ysjPersonAddress;
    private TextView ysjPersonSite;
    private LinearLayout ysjPersonRoot;
    /**
     * Null means no avatar, and save refuses to submit. It starts as the stored image value, and
     * after a new pick it holds the uploaded image's URL.
     */
    private String headUrl = null;
    /**
     * Request code passed to the image picker and checked in onActivityResult, so that only the
     * picker's result is handled.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Location keys and names start empty and are filled either from the stored record or by the
     * address popup. Each key is sent together with its name on save.
     */
    private int provinceKey = 0;
    private String provinceValue = "";
    private int cityKey = 0;
    private String cityValue = "";
    private int districtKey = 0;
    private String districtValue = "";

    /**
     * Starts this screen from any Context. No extras are needed because the data comes from the
     * session.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, YsjPersonActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_ysj_person;
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("个人信息");

        ysjPersonHead = findViewById(R.id.ysj_person_head);
        ysjPersonNick = findViewById(R.id.ysj_person_nick);
        ysjPersonName = findViewById(R.id.ysj_person_name);
        ysjPersonLink = findViewById(R.id.ysj_person_link);
        ysjPersonTel = findViewById(R.id.ysj_person_tel);
        ysjPersonSite = findViewById(R.id.ysj_person_site);
        ysjPersonAddress = findViewById(R.id.ysj_person_address);
        Button ysjPersonSave = findViewById(R.id.ysj_person_save);
        ysjPersonRoot = findViewById(R.id.ysj_person_root);
        ysjPersonHead.setOnClickListener(this);
        ysjPersonSite.setOnClickListener(this);
        ysjPersonSave.setOnClickListener(this);

        // With no stored record every field keeps its default and the form starts blank.
        DriverModel ysjData = mSession.getYsjData();
        if (ysjData != null) {
            initData(ysjData);
        }


    }

    private void initData(DriverModel ysjData) {
        // The stored image value is both kept for save and loaded as the circular avatar, so an
        // unchanged avatar is resubmitted as it is.
        headUrl = ysjData.getImg();
        provinceKey = ysjData.getProvinceid();
        provinceValue = ysjData.getProvince();
        cityKey = ysjData.getCityid();
        cityValue = ysjData.getCity();
        districtKey = ysjData.getDistrictid();
        districtValue = ysjData.getDistrict();

        Glide.with(mContext)
                .load(headUrl)
                .centerCrop()
                .transform(new GlideCircleTransform(mContext))
                .into(ysjPersonHead);

        ysjPersonNick.setText(ysjData.getName() != null ? ysjData.getName()
                : "");
        ysjPersonName.setText(ysjData.getTruename() != null ? ysjData
                .getTruename() : "");
        ysjPersonLink.setText(ysjData.getContactname() != null ? ysjData
                .getContactname() : "");
        ysjPersonTel.setText(ysjData.getContactphone() != null ? ysjData
                .getContactphone() : "");
        // Shows the three location names joined by single spaces, the same format the address
        // popup writes back.
        ysjPersonSite.setText(provinceValue + " " + cityValue + " "
                + districtValue);
        ysjPersonAddress.setText(ysjData.getAddress() != null ? ysjData
                .getAddress() : "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                finish();
                break;
            case R.id.ysj_person_head:
                ImgSelActivity.startActivity(this,
                        new ImgSelConfig.Builder()
                                .needCrop(true)
                                .build(), REQUEST_CODE);
                break;
            case R.id.ysj_person_site:
                // The popup gets the current location text. Its choice only updates this screen's
                // state, and nothing is sent until save.
                PopWinAddress address = new PopWinAddress(mContext,
                        ysjPersonSite.getText().toString());
                address.showAtLocation(ysjPersonRoot, Gravity.BOTTOM, 0, 0);
                address.setOnChooseAddressListener(new OnChooseAddressListener() {
                    @Override
                    public void onChooseAddress(int provinceKey,
                                                String provinceValue, int cityKey, String cityValue,
                                                int districtKey, String districtValue) {
                        ysjPersonSite.setText(provinceValue + " " + cityValue
                                + " " + districtValue);

                        // The listener's parameters shadow the fields, so the outer-instance
                        // qualifier is needed. Without it these lines would assign the parameters
                        // and leave the saved location unchanged.
                        YsjPersonActivity.this.provinceKey = provinceKey;
                        YsjPersonActivity.this.provinceValue = provinceValue;
                        YsjPersonActivity.this.cityKey = cityKey;
                        YsjPersonActivity.this.cityValue = cityValue;
                        YsjPersonActivity.this.districtKey = districtKey;
                        YsjPersonActivity.this.districtValue = districtValue;

                    }
                });
                break;
            case R.id.ysj_person_save:
                // save runs only when the user confirms in the dialog.
                new OrderDialog(mContext, "确定提交信息吗？")
                        .setOnPositiveListener(new OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                save();
                            }
                        });
                break;
        }
    }

    private void save() {
        // Inputs are trimmed, so a field holding only spaces counts as empty.
        String nickValue = ysjPersonNick.getText().toString().trim();
        String nameValue = ysjPersonName.getText().toString().trim();
        String linkValue = ysjPersonLink.getText().toString().trim();
        String telValue = ysjPersonTel.getText().toString().trim();
        String addressValue = ysjPersonAddress.getText().toString().trim();

        // Checks run in form order and stop at the first missing value, showing one toast and
        // sending nothing. For example, with an avatar set but an empty nickname, only the
        // nickname prompt appears.
        if (headUrl == null) {
            ToastUtil.show(mContext, "请上传头像");
        } else if (TextUtils.isEmpty(nickValue)) {
            ToastUtil.show(mContext, "请输入昵称");
        } else if (TextUtils.isEmpty(nameValue)) {
            ToastUtil.show(mContext, "请输入真实姓名");
        } else if (TextUtils.isEmpty(linkValue)) {
            ToastUtil.show(mContext, "请输入联系人");
        } else if (TextUtils.isEmpty(telValue)) {
            ToastUtil.show(mContext, "请输入联系人电话");
        } else if ("".equals(provinceValue) && "".equals(cityValue)
                && "".equals(districtValue)) {
            ToastUtil.show(mContext, "请选择所在地");
        } else if (TextUtils.isEmpty(addressValue)) {
            ToastUtil.show(mContext, "请输入详细地址");
        } else {
            mHttpUtil.driverPerson(
                    new SubscriberSms(mContext) {
                        @Override
                        public void next(ReturnMsg rm) {
                            // Only a reply code of 1 goes on to reload the profile. Any other code
                            // ends here and the screen stays open.
                            if (rm.getCode() == 1)
                                upPersonInfo();
                        }
                    }, "update", mSession.getYID(), headUrl, nickValue,
                    nameValue, linkValue, telValue, provinceKey, provinceValue,
                    cityKey, cityValue, districtKey, districtValue, addressValue);

        }

    }

    private void upPersonInfo() {
        // Fetches the updated driver record, so the session and event listeners get the server's
        // copy rather than the form values.
        mHttpUtil.getDriverByTypeMID(
                new SubscriberData(mContext) {

                    @Override
                    public void next(String data) {

                        DriverModel driver = new Gson().fromJson(data,
                                DriverModel.class);

                        // The session stores the raw JSON string, while listeners receive the
                        // parsed DriverModel.
                        mSession.setYsjData(data);
                        ToastUtil.show(mContext, "保存成功");

                        EventModel event = new EventModel();
                        // The event carries the integer 30001 together with the driver, and the
                        // screen closes only after posting it.
                        event.setInteger(30001);
                        event.setDriver(driver);
                        EventBus.getDefault().post(event);

                        finish();
                    }
                }, "driver", mSession.getYID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                // Only the first returned path is used. A missing or empty list ends handling
                // without changes.
                final List<String> cardPathList = data.getStringArrayListExtra("result");
                if (cardPathList == null || cardPathList.size() <= 0) return;
                final String path = cardPathList.get(0);
                if (path != null) {
                    Base64UploadImg base64UploadImg = new Base64UploadImg();
                    base64UploadImg.uploadImg(mContext, path);
                    base64UploadImg.setOnUpImgListener(new Base64UploadImg.OnUpImgListener() {
                        @Override
                        public void onUpImg(String url) {
                            // headUrl changes only once the upload reports a URL, so until then
                            // save still submits the earlier avatar value.
                            headUrl = url;

                            Glide.with(mContext)
                                    .load("file://" + path)
                                    .centerCrop()
                                    .transform(new GlideCircleTransform(mContext))
                                    .into(ysjPersonHead);
                        }
                    });

                }

            }

        }
    }

}
