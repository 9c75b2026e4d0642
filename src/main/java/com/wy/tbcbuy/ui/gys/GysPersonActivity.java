/*
 * Lets a supplier edit and resubmit their profile. init fills the fields, the saved image URLs and
 * the location from the session's supplier data. Tapping the head or license image opens the image
 * picker, and the picked file is uploaded; the returned URL replaces headUrl or licenseUrl.
 * Tapping the site opens the map screen, and the chosen location comes back as an EBModel event.
 * Saving asks for confirmation and checks the fields in order, then sends an update. After that it
 * fetches the supplier again, stores it in the session, posts an event and closes. The activity
 * registers with EventBus in init and unregisters in onDestroy.
 */
package com.wy.tbcbuy.ui.gys;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.model.SupplierModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.dialog.OrderDialog;
import com.wy.tbcbuy.ui.mine.BDActivity;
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

/**
 * describe: 供应商个人信息页
 */
public class GysPersonActivity extends BaseActivity implements View.OnClickListener {
    /*图像选择器请求码*/
    private final int REQUEST_CODE_HEAD = 1;
    /**
     * Request codes 1 and 2 tell onActivityResult which image a picked file belongs to.
     */
    private final int REQUEST_CODE_LICENSE = 2;
    /*照片地址*/
    private String headUrl = null;
    /**
     * These hold URLs from the session or from an upload, never local paths; save refuses to
     * submit while either is null.
     */
    private String licenseUrl = null;
    /*参数*/
    private String latitude = "0";
    /**
     * "0" in both coordinates marks that no location has been chosen; save uses this together with
     * an empty site label to ask for one.
     */
    private String longitude = "0";
    /**
     * Province, city and district are set from session data or a map event, sent with the update
     * and joined into the site label.
     */
    private String province = null;
    private String city = null;
    private String district = null;
    /*控件*/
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
     * 启动Activity(限定无Bundle传递数据)
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // No extras are passed; the page reads its data from the session in init.
        Intent intent = new Intent(context, GysPersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_gys_person;
    }

    @Override
    public void init() {
        //注册事件
        EventBus.getDefault().register(this);
        //标题
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("供应商信息");
        //加载控件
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
        //保存
        Button gysPersonSave = findViewById(R.id.gys_person_save);
        //ImageButton长度调节(2:1的比例)
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Height is half the screen width, so a 1080 px wide screen gives a 540 px tall license
        // button; these new params replace the ones from the layout file.
        params.height = ScreenUtil.getScreenWidth(mContext) / 2;
        gysPersonLicense.setLayoutParams(params);
        //设置监听
        gysPersonHead.setOnClickListener(this);
        gysPersonSite.setOnClickListener(this);
        gysPersonLicense.setOnClickListener(this);
        gysPersonSave.setOnClickListener(this);
        //获取数据
        SupplierModel gysData = mSession.getGysData();
        //判断是否为空
        if (gysData != null) {
            //加载数据
            initData(gysData);
        }
    }

    /**
     * 加载数据，并显示
     *
     * @param gysData 接收数据
     */
    private void initData(SupplierModel gysData) {
        //参数获取
        headUrl = gysData.getImg();
        licenseUrl = gysData.getYyzzimg();
        // Session X feeds latitude and Y feeds longitude; a missing value falls back to the "0"
        // marker.
        latitude = gysData.getX() != null ? gysData.getX() : "0";
        longitude = gysData.getY() != null ? gysData.getY() : "0";
        province = gysData.getProvince();
        city = gysData.getCity();
        district = gysData.getDistrict();
        //加载数据
        if (headUrl != null) {
            // The head preview is cropped into a circle here and after an upload, while the
            // license preview stays rectangular.
            Glide.with(mContext).load(headUrl)
                    .centerCrop()
                    .transform(new GlideCircleTransform(mContext))
                    .into(gysPersonHead);
        }
        gysPersonNick.setText(gysData.getName() != null ? gysData.getName() : "");
        gysPersonName.setText(gysData.getTruename() != null ? gysData.getTruename() : "");
        gysPersonLink.setText(gysData.getContactname() != null ? gysData.getContactname() : "");
        gysPersonTel.setText(gysData.getContactphone() != null ? gysData.getContactphone() : "");
        gysPersonCompany.setText(gysData.getCompanyname() != null ? gysData.getCompanyname() : "");
        gysPersonNsr.setText(gysData.getNsrsbh() != null ? gysData.getNsrsbh() : "");
        gysPersonBank.setText(gysData.getKhyhzh() != null ? gysData.getKhyhzh() : "");
        gysPersonAccount.setText(gysData.getGsyhzh() != null ? gysData.getGsyhzh() : "");
        // The site label is filled only when both coordinates exist, with province, city and
        // district joined by spaces.
        if (gysData.getX() != null && gysData.getY() != null) {
            gysPersonSite.setText(province + " " + city + " " + district);
        }
        gysPersonAddress.setText(gysData.getAddress() != null ? gysData.getAddress() : "");
        if (licenseUrl != null) {
            Glide.with(mContext).load(licenseUrl)
                    .centerCrop()
                    .into(gysPersonLicense);
        }
    }

    /**
     * 控件监听
     *
     * @param view 控件View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The head picker crops the image; the license picker below does not.
            case R.id.gys_person_head:
                //上传头像
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder()
                        .needCrop(true)
                        .build(), REQUEST_CODE_HEAD);
                break;
            // The chosen location returns through onEvent, not onActivityResult.
            case R.id.gys_person_site:
                //打开地图获取地址
                BDActivity.start(mContext);
                break;
            case R.id.gys_person_license:
                //上传证照
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder().build(), REQUEST_CODE_LICENSE);
                break;
            case R.id.gys_person_save:
                //对话框
                final OrderDialog orderDialog = new OrderDialog(mContext, "确定提交信息吗？");
                orderDialog.setOnPositiveListener(new OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        //上传数据
                        save();
                    }
                });
                break;
            case R.id.bar_back:
                //返回
                finish();
                break;
        }
    }

    /**
     * 给服务器上传数据
     */
    private void save() {
        //获取数据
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
        //判断是否为空
        if (headUrl == null) {
            ToastUtil.show(mContext, "请上传头像");
        } else if (TextUtils.isEmpty(nickValue)) {
            ToastUtil.show(mContext, "请输入昵称");
        } else if (TextUtils.isEmpty(nameValue)) {
            ToastUtil.show(mContext, "请输入真实姓名");
        } else if (TextUtils.isEmpty(linkValue)) {
            ToastUtil.show(mContext, "请输入联系人姓名");
        } else if (TextUtils.isEmpty(telValue)) {
            ToastUtil.show(mContext, "请输入联系人电话");
        } else if (TextUtils.isEmpty(companyValue)) {
            ToastUtil.show(mContext, "请输入企业名称");
        } else if (TextUtils.isEmpty(nsrValue)) {
            ToastUtil.show(mContext, "请输入纳税人识别号");
        } else if (TextUtils.isEmpty(bankValue)) {
            ToastUtil.show(mContext, "请输入开户银行");
        } else if (TextUtils.isEmpty(accountValue)) {
            ToastUtil.show(mContext, "请输入开户银行账号");
        } else if (TextUtils.isEmpty(siteValue) && "0".equals(latitude) && "0".equals(longitude)) {
            ToastUtil.show(mContext, "请选择所在地");
        } else if (TextUtils.isEmpty(addressValue)) {
            ToastUtil.show(mContext, "请输入详细地址");
        } else if (licenseUrl == null) {
            ToastUtil.show(mContext, "请上传营业执照");
        } else {
            //提交服务器
            mHttpUtil.supplierPerson(new SubscriberSms(mContext) {
                @Override
                public void next(ReturnMsg rm) {
                    // Only code 1 leads on to refreshing; any other code ends here and the page
                    // stays open.
                    if (rm.getCode() == 1) {
                        //刷新数据
                        upPersonInfo();
                    }
                }
            }, "update", mSession.getGID(), nickValue, headUrl, nameValue, companyValue, nsrValue, bankValue,
                    accountValue, linkValue, telValue, latitude, longitude, province, city, district, addressValue, licenseUrl);
        }
    }

    /**
     * 刷新供应商信息
     */
    private void upPersonInfo() {
        // The fresh supplier JSON is stored raw in the session, so this page shows the saved
        // values the next time it opens; the parsed copy travels on the event.
        mHttpUtil.getSupplierByTypeMID(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                SupplierModel supplier = new Gson().fromJson(data, SupplierModel.class);
                //保存供应商数据
                mSession.setGysData(data);
                //成功
                ToastUtil.show(mContext, "保存成功");
                //发送刷新事件
                EventModel event = new EventModel();
                // The event carries the integer 30001 and the parsed supplier.
                event.setInteger(30001);
                event.setSupplier(supplier);
                EventBus.getDefault().post(event);
                //退出页面
                finish();
            }
        }, "supplier", mSession.getGID());
    }

    /**
     * EventBus delivers to higher-priority subscribers first, on the main thread here, so the
     * label can be set directly; the chosen point replaces the "0" markers.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(EBModel eb) {
        if (eb != null) {
            latitude = String.valueOf(eb.getLatitude());
            longitude = String.valueOf(eb.getLongitude());
            province = eb.getProvince();
            city = eb.getCity();
            district = eb.getDistrict();
            // Guards against an event arriving before init has found the views.
            if (gysPersonSite != null) {
                gysPersonSite.setText(province + " " + city + " " + district);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current image and URL as they were.
        if (resultCode == RESULT_OK && data != null) {
            List<String> cardPathList = data.getStringArrayListExtra("result");
            if (cardPathList != null && cardPathList.size() > 0) {
                //获取path
                final String path = cardPathList.get(0);
                if (path != null) {
                    final Base64UploadImg base64UploadImg = new Base64UploadImg();
                    // The upload starts from the local path and the URL arrives later in onUpImg;
                    // until then, save still sees the old URL or null.
                    base64UploadImg.uploadImg(mContext, path);
                    base64UploadImg.setOnUpImgListener(new Base64UploadImg.OnUpImgListener() {
                        @Override
                        public void onUpImg(String url) {
                            // requestCode decides which field takes the uploaded image's URL,
                            // while the preview loads the local file.
                            switch (requestCode) {
                                case REQUEST_CODE_HEAD:
                                    //头像
                                    headUrl = url;
                                    //加载图片
                                    Glide.with(mContext).load("file://" + path)
                                            .centerCrop()
                                            .transform(new GlideCircleTransform(mContext))
                                            .into(gysPersonHead);
                                    break;
                                case REQUEST_CODE_LICENSE:
                                    //证照
                                    licenseUrl = url;
                                    //加载图片
                                    Glide.with(mContext).load("file://" + path)
                                            .error(R.drawable.ic_default_image)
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
        // Unregistering pairs with the registration in init, so the bus stops delivering events to
        // this destroyed activity.
        super.onDestroy();
        //注销事件
        EventBus.getDefault().unregister(this);
    }
}
