/*
 * Collects a new delivery address and submits it. init binds the views and routes taps on back,
 * region, the default toggle and save to onClick. Picking a region opens a PopWinAddress, and its
 * callback stores the chosen province, city and district keys and names in fields. Save validates
 * the typed text and those region fields. add then sends an "addaddress" request with the member
 * ID, the default flag and every address part; on a reply code of 1 it posts an EventModel on
 * EventBus and closes the screen.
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
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.popwin.PopWinAddress;
import com.wy.tbcbuy.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建地址
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText newName;
    private EditText newPhone;
    private TextView newSite;
    private EditText newDet;
    private TextView newDef;
    private Button newSave;
    private LinearLayout newRoot;

    /**
     * Default-address flag sent with the request. It is 1 or 0, starts at 1, and each tap on
     * newDef flips it.
     */
    private int def = 1;
    /**
     * The region keys stay 0 and the names stay empty until the picker callback fills them; the
     * save check tests only the names.
     */
    private int provinceKey = 0;
    private String provinceValue = "";
    private int cityKey = 0;
    private String cityValue = "";
    private int districtKey = 0;
    private String districtValue = "";

    @Override
    public int getContentResId() {
        return R.layout.activity_new_address;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("新建地址");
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_site:
                // A new popup is built on every tap. Its listener overwrites all six region fields
                // together, so a later pick fully replaces an earlier one.
                PopWinAddress address = new PopWinAddress(mContext, newSite.getText().toString());
                address.showAtLocation(newRoot, Gravity.BOTTOM, 0, 0);
                address.setOnChooseAddressListener(new OnChooseAddressListener() {
                    @Override
                    public void onChooseAddress(int provinceKey, String provinceValue, int cityKey, String cityValue, int districtKey, String districtValue) {
                        // This label is for display only; the request uses the separate key and
                        // name fields set below.
                        newSite.setText(provinceValue + " " + cityValue + " " + districtValue);
                        NewAddressActivity.this.provinceKey = provinceKey;
                        NewAddressActivity.this.provinceValue = provinceValue;
                        NewAddressActivity.this.cityKey = cityKey;
                        NewAddressActivity.this.cityValue = cityValue;
                        NewAddressActivity.this.districtKey = districtKey;
                        NewAddressActivity.this.districtValue = districtValue;
                    }
                });

                break;
            case R.id.new_def:
                // The icon and the flag change together: def 1 switches to the unchecked icon and
                // 0, any other value to the checked icon and 1.
                if (def == 1) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.unchecked);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    newDef.setCompoundDrawables(drawable, null, null, null);
                    def = 0;
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.checked);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    newDef.setCompoundDrawables(drawable, null, null, null);
                    def = 1;
                }
                break;
            case R.id.new_save:
                String nameValue = newName.getText().toString().trim();
                String phoneValue = newPhone.getText().toString().trim();
                String detValue = newDet.getText().toString().trim();
                // The checks run in order and only the first failure is toasted. Values are
                // trimmed, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(nameValue)) {
                    ToastUtil.show(mContext, "请输入收货人姓名");
                } else if (TextUtils.isEmpty(phoneValue)) {
                    ToastUtil.show(mContext, "请输入手机号");
                } else if (phoneValue.length() != 11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                } else if ("".equals(provinceValue) && "".equals(cityValue) && "".equals(districtValue)) {
                    ToastUtil.show(mContext, "请选择所在地");
                } else if (TextUtils.isEmpty(detValue)) {
                    ToastUtil.show(mContext, "请输入详细地址");
                } else {
                    add(nameValue, phoneValue, detValue);
                }
                break;
            case R.id.bar_back:
                finish();
                break;
        }

    }

    /**
     * Passes the action "addaddress", the session member ID, then name, phone, def, the three
     * key/name pairs and the detail text, in that order. def and the region fields are read at the
     * moment of the call.
     */
    private void add(String nameValue, String phoneValue, String detValue) {
        mHttpUtil.getMByNewAddress(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg s) {
                // Only a non-null reply with code 1 counts as success. Otherwise the screen stays
                // open with the input kept.
                if (s != null && s.getCode() == 1) {
                    ToastUtil.show(NewAddressActivity.this.mContext, "新增成功");
                    //通知地址列表刷新
                    EventModel event = new EventModel();
                    event.setInteger(10001);
                    EventBus.getDefault().post(event);
                    NewAddressActivity.this.finish();
                }
            }
        }, "addaddress", mSession.getMID(), nameValue, phoneValue, def, provinceKey, provinceValue, cityKey, cityValue, districtKey, districtValue, detValue);
    }
}
