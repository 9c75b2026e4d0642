/*
 * Binds member addresses into list rows, each showing the name, phone, the joined address and a
 * default badge. Tapping the row hands that address to the registered OnAddressListener. The edit
 * control opens EditAddressActivity for the address instead. Both look the entry up in mData by
 * the clicked position.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnAddressListener;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.ui.mine.EditAddressActivity;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class AddressAdapter extends RecyclerAdapter<MemberAddressModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {
    private OnAddressListener onAddressListener;

    public void setOnAddressListener(OnAddressListener onAddressListener) {
        this.onAddressListener = onAddressListener;
    }

    public AddressAdapter(Context context, List<MemberAddressModel> data) {
        super(context, data, R.layout.item_address);
    }

    @Override
    public void convert(RecyclerHolder holder, MemberAddressModel model) {
        // 设置值
        holder.setTvText(R.id.address_name, model.getName());
        holder.setTvText(R.id.address_phone, model.getPhone());
        // The four parts are joined with no separator, so province, city, district and street run
        // together as one string.
        holder.setTvText(R.id.address_content, model.getProvince() + model.getCity() + model.getDistrict() + model.getAddress());
        TextView addressDefault = holder.findViewById(R.id.address_default);
        // Visibility is set in both branches because holders are reused. Setting it only for
        // default rows would leave a stale badge on a recycled non-default row.
        if (model.isdefault()) {
            addressDefault.setVisibility(View.VISIBLE);
        } else {
            addressDefault.setVisibility(View.GONE);
        }
        // 设置监听器
        holder.setOnClickListener(this, R.id.address_root, R.id.address_update);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        switch (v.getId()){
            case R.id.address_root:// 选择地址
                // Without a listener, tapping the row does nothing.
                if (onAddressListener != null) {
                    onAddressListener.onChooseAddress(mData.get(position));
                }
                break;
            case R.id.address_update:// 编辑地址
                EditAddressActivity.start(mContext, mData.get(position));
                break;
        }
    }
}
