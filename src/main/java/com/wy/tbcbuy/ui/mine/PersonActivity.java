/*
 * Lets the signed-in member view, edit and submit their profile, including an avatar, a business
 * licence image and a location. init wires the views, registers this activity on the EventBus and
 * fills the form from the session's member data. Each image is picked with ImgSelActivity and
 * uploaded by Base64UploadImg, and the returned URL is kept in headUrl or licenseUrl. The location
 * fields are replaced by any EBModel posted on the bus. Saving asks for confirmation, checks the
 * fields in order, sends an "update" request, then re-fetches the member, stores it in the
 * session, posts an EventModel and closes.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.EBModel;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.dialog.OrderDialog;
import com.wy.tbcbuy.util.Base64UploadImg;
import com.wy.tbcbuy.util.GlideCircleTransform;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.imageselector.ImgSelActivity;
import com.wy.tbcbuy.widget.imageselector.ImgSelConfig;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    private ImageView gysPersonHead;

    private EditText gysPersonNick;

    private EditText gysPersonName;

    private EditText gysPersonLink;

    private EditText gysPersonTel;

    private EditText gysPersonCompany;

    private EditText gysPersonNsr;

    private EditText gysPersonBank;

    private EditText gysPersonAccount;

    private TextView gysPersonSite;

    private EditText gysPersonAddress;

    private ImageButton gysPersonLicense;

    /**
     * Passed to the image selector and matched again in onActivityResult, so the uploaded URL goes
     * to the avatar rather than the licence.
     */
    private final int REQUEST_CODE_HEAD = 1;

    /**
     * Holds the remote avatar URL, not a local path. It comes from the member data or from an
     * upload callback, and save refuses to send while it is null.
     */
    private String headUrl = null;

    private final int REQUEST_CODE_LICENSE = 2;

    /**
     * Licence counterpart of headUrl. It is filled the same two ways, and save also refuses while
     * it is null.
     */
    private String licenseUrl = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_gys_person;
    }

    @Override
    public void init() {
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering to, and
        // holding, a finished activity.
        EventBus.getDefault().register(this);

        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);

        barBack.setOnClickListener(this);

        // The title depends only on whether codeno is present; with no member data the layout's
        // own title text remains.
        MemberModel mData = mSession.getMemberData();
        if (mData != null) {
            if (mData.getCodeno() != null)
                barTitle.setText("客户信息");
            else
                barTitle.setText("代理商信息");
        }

        gysPersonHead = findViewById(R.id.gys_person_head);
        gysPersonNick = findViewById(R.id.gys_person_nick);
        gysPersonName = findViewById(R.id.gys_person_name);
        gysPersonLink = findViewById(R.id.gys_person_link);
        gysPersonTel = findViewById(R.id.gys_person_tel);
        gysPersonCompany = findViewById(R.id.gys_person_company);
        gysPersonNsr = findViewById(R.id.gys_person_nsr);
        gysPersonBank = findViewById(R.id.gys_person_bank);
        gysPersonAccount = findViewById(R.id.gys_person_account);
        gysPersonSite = findViewById(R.id.gys_person_site);
        gysPersonAddress = findViewById(R.id.gys_person_address);
        gysPersonLicense = findViewById(R.id.gys_person_license);
        Button gysPersonSave = findViewById(R.id.gys_person_save);

        // The licence button fills the width and is half the screen width tall; on a 1080 px wide
        // screen it becomes 540 px high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.height = ScreenUtil.getScreenWidth(mContext) / 2;

        gysPersonLicense.setLayoutParams(params);

        gysPersonHead.setOnClickListener(this);
        gysPersonSite.setOnClickListener(this);
        gysPersonLicense.setOnClickListener(this);
        gysPersonSave.setOnClickListener(this);

        // Without member data the form stays empty, both images stay null and the coordinates keep
        // their "0" defaults.
        MemberModel memberData = mSession.getMemberData();
        if (memberData != null)
            initData(memberData);
    }

    private void initData(MemberModel memberData) {
        headUrl = memberData.getImg();
        licenseUrl = memberData.getYyzzimg();

        // X is treated as latitude and Y as longitude. A missing coordinate becomes "0", which
        // save reads as "no location chosen".
        latitude = memberData.getX() != null ? memberData.getX() : "0";
        longitude = memberData.getY() != null ? memberData.getY() : "0";
        province = memberData.getProvince();
        city = memberData.getCity();
        district = memberData.getDistrict();

        // The avatar is drawn through GlideCircleTransform; the licence below is only
        // centre-cropped.
        if (headUrl != null)
            Glide.with(mContext)
                    .load(headUrl)
                    .centerCrop()
                    .transform(new GlideCircleTransform(mContext))
                    .into(gysPersonHead);
        gysPersonNick.setText(memberData.getName() != null ? memberData.getName() : "");
        gysPersonName.setText(memberData.getTruename() != null ? memberData.getTruename() : "");
        gysPersonLink.setText(memberData.getContactname() != null ? memberData.getContactname() : "");
        gysPersonTel.setText(memberData.getContactphone() != null ? memberData.getContactphone() : "");
        gysPersonCompany.setText(memberData.getCompanyname() != null ? memberData.getCompanyname() : "");
        gysPersonNsr.setText(memberData.getNsrsbh() != null ? memberData.getNsrsbh() : "");
        gysPersonBank.setText(memberData.getKhyhzh() != null ? memberData.getKhyhzh() : "");
        gysPersonAccount.setText(memberData.getGsyhzh() != null ? memberData.getGsyhzh() : "");

        // The site label is filled only when both coordinates exist, so the location check in save
        // then falls back to the coordinate values.
        if (memberData.getX() != null && memberData.getY() != null)
            gysPersonSite.setText(province + " " + city + " " + district);
        gysPersonAddress.setText(memberData.getAddress() != null ? memberData.getAddress() : "");
        if (licenseUrl != null)
            Glide.with(mContext)
                    .load(licenseUrl)
                    .centerCrop()
                    .into(gysPersonLicense);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gys_person_head:
                // Only the avatar pick asks the selector to crop; the licence pick uses the
                // default config.
                ImgSelActivity.startActivity(this,
                        new ImgSelConfig.Builder().needCrop(true).build(), REQUEST_CODE_HEAD);
                break;

            case R.id.gys_person_site:
                BDActivity.start(mContext);
                break;

            case R.id.gys_person_license:
                ImgSelActivity.startActivity(this,
                        new ImgSelConfig.Builder().build(), REQUEST_CODE_LICENSE);
                break;

            case R.id.gys_person_save:
                // save runs only from the dialog's positive callback; a negative answer sends
                // nothing.
                new OrderDialog(mContext, "确定提交信息吗？").setOnPositiveListener(new OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        save();
                    }
                });

                break;

            case R.id.bar_back:
                finish();
                break;
        }
    }

    /**
     * Text inputs are trimmed, so whitespace-only input counts as empty. The site value is not
     * trimmed because code, not the user, sets it.
     */
    private void save() {
        final String nickValue = gysPersonNick.getText().toString().trim();
        final String nameValue = gysPersonName.getText().toString().trim();
        final String linkValue = gysPersonLink.getText().toString().trim();
        final String telValue = gysPersonTel.getText().toString().trim();
        final String companyValue = gysPersonCompany.getText().toString().trim();
        final String nsrValue = gysPersonNsr.getText().toString().trim();
        final String bankValue = gysPersonBank.getText().toString().trim();
        final String accountValue = gysPersonAccount.getText().toString().trim();
        final String siteValue = gysPersonSite.getText().toString();
        final String addressValue = gysPersonAddress.getText().toString().trim();

        // Checks run in the order of the form, and the first failure shows its toast and stops.
        // The location check passes when the site label has text or either coordinate is not "0".
        // For example, an empty label with "0"/"0" is refused, but latitude "31.2" passes even
        // with an empty label.
        if (headUrl == null)
            ToastUtil.show(mContext, "请上传头像");
        else if (TextUtils.isEmpty(nickValue))
            ToastUtil.show(mContext, "请输入昵称");
        else if (TextUtils.isEmpty(nameValue))
            ToastUtil.show(mContext, "请输入真实姓名");
        else if (TextUtils.isEmpty(linkValue))
            ToastUtil.show(mContext, "请输入联系人姓名");
        else if (TextUtils.isEmpty(telValue))
            ToastUtil.show(mContext, "请输入联系人电话");
        else if (TextUtils.isEmpty(companyValue))
            ToastUtil.show(mContext, "请输入企业名称");
        else if (TextUtils.isEmpty(nsrValue))
            ToastUtil.show(mContext, "请输入纳税人识别号");
        else if (TextUtils.isEmpty(bankValue))
            ToastUtil.show(mContext, "请输入开户银行");
        else if (TextUtils.isEmpty(accountValue))
            ToastUtil.show(mContext, "请输入开户银行账号");
        else if (TextUtils.isEmpty(siteValue) && "0".equals(latitude) && "0".equals(longitude))
            ToastUtil.show(mContext, "请选择所在地");
        else if (TextUtils.isEmpty(addressValue))
            ToastUtil.show(mContext, "请输入详细地址");
        else if (licenseUrl == null)
            ToastUtil.show(mContext, "请上传营业执照");
        else {
            // Arguments are positional and must match memberPerson's parameter order. Latitude and
            // longitude are sent as the strings held in the fields.
            mHttpUtil.memberPerson(new SubscriberSms(mContext) {
                        @Override
                        public void next(ReturnMsg rm) {
                            // Only code 1 leads to the refresh; any other code leaves the screen
                            // open with the entered values.
                            if (rm.getCode() == 1)
                                upPersonInfo();
                        }
                    }, "update", mSession.getMID(), nickValue, headUrl, nameValue,
                    companyValue, nsrValue, bankValue, accountValue,
                    linkValue, telValue, latitude, longitude, province,
                    city, district, addressValue, licenseUrl);
        }
    }

    /**
     * Re-reads the member record after a successful update so the session and listeners see the
     * server's copy, not the form's values.
     */
    private void upPersonInfo() {
        mHttpUtil.getMByTypeMID(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                // The parsed model goes into the event, while the session is given the raw JSON
                // string.
                MemberModel member = new Gson().fromJson(data, MemberModel.class);
                mSession.setMemberData(data);
                ToastUtil.show(mContext, "保存成功");
                EventModel event = new EventModel();
                // Subscribers receive 30001 together with the refreshed member. The screen closes
                // only inside this success callback.
                event.setInteger(30001);
                event.setMember(member);
                EventBus.getDefault().post(event);
                finish();
            }
        }, "member", mSession.getMID());
    }

    /**
     * Latitude and longitude are kept as strings, where "0" means unset. The three region names
     * stay null until member data or an event fills them.
     */
    private String latitude = "0", longitude = "0", province = null, city = null, district = null;

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(EBModel eb) {
        if (eb != null) {
            latitude = String.valueOf(eb.getLatitude());
            longitude = String.valueOf(eb.getLongitude());
            province = eb.getProvince();
            city = eb.getCity();
            district = eb.getDistrict();
            // The bus is registered before init looks up the views, so the label may still be null
            // when an event arrives.
            if (gysPersonSite != null)
                gysPersonSite.setText(province + " " + city + " " + district);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selector's paths arrive under the "result" key; only the first path is used, and
        // cancelled picks are ignored.
        if (resultCode == RESULT_OK && data != null) {
            // Get Image Path List
            final List<String> cardPathList = data.getStringArrayListExtra("result");

            if (cardPathList != null && cardPathList.size() > 0) {
                final String path = cardPathList.get(0);
                if (path != null) {
                    // requestCode is final so the upload callback can route the URL. The preview
                    // is loaded from the local file, while the remote URL is what save sends.
                    final Base64UploadImg base64UploadImg = new Base64UploadImg();
                    base64UploadImg.uploadImg(mContext, path);
                    base64UploadImg.setOnUpImgListener(new Base64UploadImg.OnUpImgListener() {
                        @Override
                        public void onUpImg(String url) {
                            switch (requestCode) {
                                case REQUEST_CODE_HEAD:
                                    headUrl = url;
                                    Glide.with(mContext)
                                            .load("file://" + path)
                                            .centerCrop()
                                            .transform(new GlideCircleTransform(mContext))
                                            .into(gysPersonHead);
                                    break;

                                case REQUEST_CODE_LICENSE:
                                    licenseUrl = url;
                                    Glide.with(mContext)
                                            .load("file://" + path)
                                            .centerCrop()
                                            .into(gysPersonLicense);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the registration made in init.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
