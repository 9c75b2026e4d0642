/*
 * Edits an existing delivery address passed in by start. init fills the form from the Serializable
 * model, including the region ids and names and the default flag. The region picker and the
 * default toggle then update those fields, and save checks the inputs before sending the whole
 * record, keyed by its id. On success it posts an EventModel on EventBus and closes.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.listener.OnChooseAddressListener;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.popwin.PopWinAddress;
import com.wy.tbcbuy.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class EditAddressActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout newRoot;
    private EditText newName, newPhone, newDet;
    private TextView newSite, newDef;
    private Button newSave;
    /**
     * id identifies the record being edited. def is 1 or 0 and is always changed together with the
     * check icon on newDef.
     */
    private int id, def = 1;
    /**
     * The ids and names of the region start as zero and empty strings; the prefill in init or the
     * address picker fills them.
     */
    private int provinceKey = 0, cityKey = 0, districtKey = 0;
    private String provinceValue = "", cityValue = "", districtValue = "";

    @Override
    public int getContentResId() {
        return R.layout.activity_new_address;
    }

    /**
     * The model travels as a Serializable extra under "address_data", and init reads it back under
     * the same key.
     */
    public static void start(Context context, MemberAddressModel data) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("address_data", data);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // Without the extra this is null; then the form stays empty, id stays 0 and def stays 1.
        MemberAddressModel data = (MemberAddressModel) getIntent()
                .getSerializableExtra("address_data");
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("修改地址");
        newName = findViewById(R.id.new_name);
        newPhone = findViewById(R.id.new_phone);
        newSite = findViewById(R.id.new_site);
        newDet = findViewById(R.id.new_det);
        newDef = findViewById(R.id.new_def);
        newSave = findViewById(R.id.new_save);
        newRoot = findViewById(R.id.new_root);
        newSite.setOnClickListener(this);
        newDef.setOnClickListener(this);
        newSave.setOnClickListener(this);
        if (data != null) {
            id = data.getId();
            newName.setText(data.getName());
            newPhone.setText(data.getPhone());
            provinceKey = data.getProvinceid();
            provinceValue = data.getProvince();
            cityKey = data.getCityid();
            cityValue = data.getCity();
            districtKey = data.getDistrictid();
            districtValue = data.getDistrict();
            newSite.setText(provinceValue + " " + cityValue + " " + districtValue);
            newDet.setText(data.getAddress());
            // The icon and def are set together, so the toggle in onClick starts from the record's
            // real default state.
            if (data.isdefault()) {
                Drawable drawable = getResources().getDrawable(R.mipmap.checked);
                // setCompoundDrawables draws a drawable using the bounds it already has, so the
                // bounds must be set first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                newDef.setCompoundDrawables(drawable, null, null, null);
                def = 1;
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.unchecked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                newDef.setCompoundDrawables(drawable, null, null, null);
                def = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_site:
                // The picker receives the current region label as its starting text and is shown
                // at the bottom of the root layout.
                PopWinAddress address = new PopWinAddress(mContext,
                        newSite.getText().toString());
                address.showAtLocation(newRoot, Gravity.BOTTOM, 0, 0);
                address.setOnChooseAddressListener(new OnChooseAddressListener() {
                    @Override
                    public void onChooseAddress(int provinceId, String provinceTxt, int cityId, String cityTxt, int districtId, String districtTxt) {
                        newSite.setText(provinceTxt + " " + cityTxt + " " + districtTxt);
                        provinceKey = provinceId;
                        provinceValue = provinceTxt;
                        cityKey = cityId;
                        cityValue = cityTxt;
                        districtKey = districtId;
                        districtValue = districtTxt;
                    }
                });
                break;
            case R.id.new_def:
                // Switches between 1 and 0 and swaps the icon to match, so the icon always shows
                // the value that save will send.
                if (def == 1) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.unchecked);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    newDef.setCompoundDrawables(drawable, null, null, null);
                    def = 0;
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.checked);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    newDef.setCompoundDrawables(drawable, null, null, null);
                    def = 1;
                }
                break;
            case R.id.new_save:
                String name = newName.getText().toString().trim();
                String phone = newPhone.getText().toString().trim();
                String det = newDet.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(mContext, "请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                // Only the length is checked: it must be exactly 11 characters after trimming, so
                // a 10-digit number is refused. This code does not check that the characters are
                // digits.
                if (phone.length() != 11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }
                // The save is refused only while all three region names are still empty strings.
                if ("".equals(provinceValue) && "".equals(cityValue) &&
                        "".equals(districtValue)) {
                    ToastUtil.show(mContext, "请选择所在地");
                    return;
                }
                if (TextUtils.isEmpty(det)) {
                    ToastUtil.show(mContext, "请输入详细地址");
                    return;
                }
                editAddress(name, phone, det);
                break;
            case R.id.bar_back:
                finish();
                break;
        }
    }

    /**
     * Sends the "editaddress" action with the member id, the record id, and the other fields in
     * this fixed order. Nothing happens on a null result or a code other than 1.
     */
    private void editAddress(String name, String phone, String det) {
        mHttpUtil.getMByEditAddress(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm != null && rm.getCode() == 1) {
                    ToastUtil.show(mContext, "更新成功");
                    EventModel eventModel = new EventModel();
                    // Subscribers receive an EventModel carrying 10001, posted before finish so
                    // that any registered subscriber gets it while this screen is still open.
                    eventModel.setInteger(10001);
                    EventBus.getDefault().post(eventModel);
                    finish();
                }
            }
        }, "editaddress", mSession.getMID(), id, name, phone, def,
                provinceKey, provinceValue, cityKey, cityValue,
                districtKey, districtValue, det);
    }
}
