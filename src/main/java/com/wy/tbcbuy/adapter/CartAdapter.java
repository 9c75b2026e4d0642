/*
 * Shows cart items with a selection checkbox and quantity controls, and keeps the selected items
 * in cartList. A tap on the checkbox toggles the item in that list and reports it through
 * OnChooseCartListener. Minus, plus and the quantity dialog each work out a new absolute quantity
 * and send it in updateCart. Only a success code then updates the model, the shown count and
 * OnChangeCountListener. removeAllItem drops deleted items from the shared data and notifies the
 * list by position.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChangeCountListener;
import com.wy.tbcbuy.listener.OnChooseCartListener;
import com.wy.tbcbuy.listener.OnClickPositionListener;
import com.wy.tbcbuy.listener.OnCountListener;
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberNo;
import com.wy.tbcbuy.ui.dialog.CountDialog;
import com.wy.tbcbuy.util.Price;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartAdapter extends RecyclerAdapter<CartModel> implements RecyclerListener.OnClickListener<RecyclerHolder>{
    /**
     * Holds the selected rows. convert paints each row's checkbox from this list, so it must stay
     * in step with what the user ticked.
     */
    private List<CartModel> cartList = new ArrayList<>();// 选中的购物车列表
    private List<Integer> positionList;// 选中的商品position

    private OnChooseCartListener onChooseCartListener;// 购物车选中监听器
    private OnClickPositionListener onClickPositionListener;// 选择型号监听器
    private OnChangeCountListener onChangeCountListener;// 商品数量改变监听器

    public void setOnChooseCartListener(OnChooseCartListener onChooseCartListener) {
        this.onChooseCartListener = onChooseCartListener;
    }

    public void setOnClickPositionListener(OnClickPositionListener onClickPositionListener) {
        this.onClickPositionListener = onClickPositionListener;
    }

    public void setOnChangeCountListener(OnChangeCountListener onChangeCountListener) {
        this.onChangeCountListener = onChangeCountListener;
    }

    public CartAdapter(Context context, List<CartModel> data) {
        super(context, data, R.layout.item_cart);
    }

    public void setPositionList(List<Integer> positionList) {
        this.positionList = positionList;
    }

    /**
     * 设置选中的购物车列表
     * @param list
     */
    public void setCartList(List<CartModel> list) {
        // The caller's list is kept as is, not copied, so later taps add to and remove from that
        // same list. A null argument becomes an empty list.
        cartList = list == null ? new ArrayList<>(): list;
    }

    @Override
    public void convert(RecyclerHolder holder, CartModel model) {
        ImageButton cartChoose = holder.findViewById(R.id.cart_choose);
        ImageView cartImage = holder.findViewById(R.id.cart_image);
        // 设置值
        Glide.with(mContext).load(model.getImg()).error(R.drawable.ic_default_image).into(cartImage);
        holder.setTvText(R.id.cart_title, model.getName());
        holder.setTvText(R.id.cart_spec, model.getAttribute());
        holder.setTvText(R.id.cart_price, ""+ Price.dis(null, model.getPrice()));
        holder.setTvText(R.id.cart_count, ""+model.getNum());
        // 如果选中列表中包含此商品就将checkbox标亮
        if (cartList.size() > 0 && cartList.contains(model)) {
            cartChoose.setImageResource(R.mipmap.checked);
        } else {
            cartChoose.setImageResource(R.mipmap.unchecked);
        }
        // 设置监听器
        holder.setOnClickListener(this, R.id.cart_choose, R.id.cart_spec, R.id.cart_minus, R.id.cart_plus, R.id.cart_count);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        switch (v.getId()){
            case R.id.cart_choose:// 选中/取消
                ImageButton choose = holder.findViewById(R.id.cart_choose);
                CartModel item = getItem(position);
                // The selection list and the icon change only when a choose listener is set.
                // Without one, the tap leaves the selection untouched.
                if (cartList.contains(item)) {
                    if (onChooseCartListener != null) {
                        cartList.remove(item);
                        choose.setImageResource(R.mipmap.unchecked);
                        onChooseCartListener.unChooseCart(item, position);
                    }
                } else {
                    if (onChooseCartListener != null) {
                        cartList.add(item);
                        choose.setImageResource(R.mipmap.checked);
                        onChooseCartListener.onChooseCart(item, position);
                    }
                }
                break;
            case R.id.cart_spec:// 选择型号
                if (onClickPositionListener != null) {
                    onClickPositionListener.onClickPosition(mData.get(position));
                }
                break;
            case R.id.cart_minus:// 减
                TextView minus = holder.findViewById(R.id.cart_count);
                int countValue1 = Integer.parseInt(minus.getText().toString());
                // A count of 1 is the floor: the toast replaces the request, so this button never
                // brings the quantity to 0. Example: 3 becomes 2 and is sent with isAdd false.
                if (countValue1 > 0) {
                    if (countValue1 == 1){
                        ToastUtil.show(mContext, "数量至少为1");
                    } else {
                        countValue1 -= 1;
                        updateCart(position, countValue1, false, minus);
                    }
                }
                break;
            case R.id.cart_count:// 改变数量
                final TextView count = holder.findViewById(R.id.cart_count);
                String countValue = count.getText().toString();
                if (!TextUtils.isEmpty(countValue)) {
                    // The dialog opens with the current count. An empty result is ignored;
                    // otherwise its text is parsed and sent as the new quantity with isAdd true.
                    new CountDialog(mContext, countValue).setOnCountListener(new OnCountListener() {
                        @Override
                        public void onCount(String str) {
                            if (!TextUtils.isEmpty(str)) {
                                updateCart(position, Integer.parseInt(str), true, count);
                            }
                        }
                    });
                }
                break;
            case R.id.cart_plus:// 加
                TextView plus = holder.findViewById(R.id.cart_count);
                int countValue2 = Integer.parseInt(plus.getText().toString());
                countValue2 += 1;
                // The sum is capped at 999999999, so a count already at the cap is sent again
                // unchanged rather than going higher. Example: 4 becomes 5 and is sent with isAdd
                // true.
                if (countValue2 > 999999999){
                    countValue2 = 999999999;
                }
                updateCart(position, countValue2, true, plus);
                break;
        }
    }

    /**
     * 更新购物车
     * @param position
     * @param count
     * @param isAdd 是否是加
     * @param textView 显示数量的TextView
     */
    private void updateCart(final int position, final int count, final boolean isAdd, final TextView textView) {
        // count is the new total, not a delta. The request carries the action string, the member
        // id, the item's pid and pgid, a fixed 0 and that total. The visible count changes only in
        // the success branch, so a refused change leaves the old number on screen.
        mHttpUtil.getMCartIn(new SubscriberNo(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                switch (rm.getCode()) {
                    case 0:
                        ToastUtil.show(mContext, "编辑失败");
                        break;
                    case 1:
                        // The model, the TextView and the listener are updated together, and only
                        // when a change listener is set. The listener gets the unit price and
                        // isAdd so it can adjust its own totals.
                        if (onChangeCountListener != null) {
                            CartModel item = getItem(position);
                            item.setNum(count);
                            textView.setText(String.valueOf(count));
                            onChangeCountListener.onChangeCount(position, isAdd, item.getPrice());
                        }
                        break;
                    case 2:
                        ToastUtil.show(mContext, "该产品已下架");
                        break;
                    case 3:
                        ToastUtil.show(mContext, "该产品库存不足");
                        break;
                }
            }
        }, "tocart", mSession.getMID(), getItem(position).getPid(), getItem(position).getPgid(), 0, count);
    }

    /**
     * 删除数据
     * @param cartList
     * @param positionList
     */
    public void removeAllItem(List<CartModel> cartList, List<Integer> positionList) {
        // This sorts the caller's list in place, highest position first, so each removal is
        // notified before the positions below it shift.
        Collections.sort(positionList, Collections.<Integer>reverseOrder());
        // Items are removed by equality first (the caller may already have removed them from the
        // shared list); positions are checked against the row count before the removal.
        mData.removeAll(cartList);
        // Example: with 5 rows, deleting positions 3 and 1 leaves 3 rows. size is then 5, so both
        // positions pass the bound check and are notified as 3 then 1.
        int size = mData.size() + positionList.size();
        for (int i = 0; i < positionList.size(); i++) {
            int position = positionList.get(i);
            if (mData != null && size > position && position > -1) {
                notifyItemRemoved(position);
                // The range refresh and the success toast run only for the last (lowest) position,
                // so the toast shows at most once.
                if (i == positionList.size() - 1) {
                    notifyItemRangeChanged(position, mData.size());
                    ToastUtil.show(mContext, "删除成功!");
                }
            }
        }
    }
}
