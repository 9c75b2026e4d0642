/*
 * Shows the logged-in member's cart, tracks which items are selected along with a running total,
 * and turns the selection into an order or deletes it. The cart is fetched on resume and when the
 * page becomes visible, and setData resets all selection state before loading. The adapter reports
 * choices through onChooseCart and unChooseCart, which keep cartList, positionList and totalPrice
 * in step, while quantity changes clear the selection. The title bar's right button toggles edit
 * mode, which decides whether the bottom button orders or deletes.
 */
package com.wy.tbcbuy.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.CartAdapter;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.listener.OnChangeCountListener;
import com.wy.tbcbuy.listener.OnChooseCartListener;
import com.wy.tbcbuy.listener.OnClickPositionListener;
import com.wy.tbcbuy.listener.OnEditAttrListener;
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberNo;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.dialog.AddressDialog;
import com.wy.tbcbuy.ui.dialog.OrderDialog;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.mine.NewAddressActivity;
import com.wy.tbcbuy.ui.mine.PayOrderActivity;
import com.wy.tbcbuy.ui.popwin.PopWinAttr;
import com.wy.tbcbuy.util.Price;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：购物车
 */
public class CartFragment extends BaseFragment implements IRecyclerSwipe, View.OnClickListener,
        OnClickPositionListener, OnChooseCartListener, OnChangeCountListener {

	/**
	 * 0 in normal mode and 1 in edit mode; setState changes it, and the bottom button reads it to
	 * choose between ordering and deleting.
	 */
	private int state = 0;
    /**
     * 1 while every item is selected, else 0. Only setAllChecked changes it, and the cart_all click
     * reads it to toggle.
     */
    private int all = 0;
	private TextView barRight;
	private RecyclerViewWithFooter cartRecycler;
	private TextView cartAll;
	private TextView cartTotal;
	private TextView cartFare;
	private Button cartGo;
    private LinearLayout cartRoot;
	
	private CartAdapter cartAdapter;
	/**
	 * The full cart as last parsed from the server; it is null until the first successful load,
	 * and onClick treats null or empty as an empty cart.
	 */
	private List<CartModel> cmData;
	
	/**
	 * Sum of the line amounts of the selected items, shown by setTotalPrice; every path that
	 * changes the selection either resets it or adjusts it.
	 */
	private BigDecimal totalPrice;
	/**
	 * The selected items and their adapter positions, added and removed together; delGo passes
	 * both lists to the adapter.
	 */
	private List<CartModel> cartList = new ArrayList<>();
	private List<Integer> positionList = new ArrayList<>();

    public static CartFragment newInstance(int mainIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_index", mainIndex);
        CartFragment fragment = new CartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public int getContentResId() {
		return R.layout.fragment_cart;
	}

	@Override
	public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barRight = findViewById(R.id.bar_right);
        View.OnClickListener mListener = this;
        barBack.setVisibility(View.GONE);
		barTitle.setText("购物车");
		barRight.setText("编辑");
		barRight.setOnClickListener(mListener);

		cartRecycler = findViewById(R.id.cart_recycler);
		cartAll = findViewById(R.id.cart_all);
		cartTotal = findViewById(R.id.cart_total);
		cartFare = findViewById(R.id.cart_fare);
		cartGo = findViewById(R.id.cart_go);
        cartRoot = findViewById(R.id.cart_root);

		cartAll.setOnClickListener(mListener);
		cartGo.setOnClickListener(mListener);

		cartRecycler.setLayoutManager(new LinearLayoutManager(mContext));
		// Starts with no data; setData fills it once the cart request returns.
		cartAdapter = new CartAdapter(mContext, null);
		cartAdapter.setOnChooseCartListener(this);
		cartAdapter.setOnClickPositionListener(this);
		cartAdapter.setOnChangeCountListener(this);
		cartRecycler.setAdapter(cartAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The cart is fetched only for a logged-in member, each time the fragment resumes.
		if(mSession.isLogin()) {
            this.initData();
        }
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible reloads the cart too, through a different subscriber type; attrData
        // also runs after an attribute edit.
        if (isVisibleToUser && mSession.isLogin()) {
            this.attrData();
        }
    }

	private void initData() {
		mHttpUtil.getMByTypeMID(new SubscriberSms(mContext, this) {
            @Override
            public void next(ReturnMsg rm) {
                setData(rm);
            }
        }, "cart", mSession.getMID());
	}

    private void setData(ReturnMsg rm) {
        // Clears the selection, the total and the check-all mark before parsing, so nothing
        // selected from the previous list survives a reload.
        cartList.clear();
        positionList.clear();
        if(cmData != null) {
            cmData.clear();
        }
        totalPrice = new BigDecimal("0.00");
        setTotalPrice();
        setAllChecked(false);
        cartAdapter.setCartList(null);

        // Any code other than 1 is treated as an empty cart: the adapter is cleared and the empty
        // view is shown.
        if (rm.getCode() == 1) {
            cmData = new Gson().fromJson(rm.getData(), new TypeToken<List<CartModel>>() {}.getType());
            if (cmData != null && cmData.size() > 0) {
                cartAdapter.setData(cmData);
            }
        } else {
            cartAdapter.clearData();
            cartAdapter.notifyDataSetChanged();
            setEmpty();
        }
    }

	private void setTotalPrice() {
		String total = "合计: ¥ " + totalPrice;
		SpannableString spannable = new SpannableString(total);
		ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#999999"));
		// Greys the first three characters, the label; for a total of 12.50 the text is "合计: ¥
		// 12.50" and only "合计:" is grey.
		spannable.setSpan(graySpan, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        cartTotal.setText(spannable);
		// The freight line always shows zero.
		cartFare.setText("运费: ¥ 0.00");
	}

	@Override
	public void onClick(View v) {
        // Every button first requires login and then a non-empty cart before its own action runs.
        if (!mSession.isLogin()) {
            LoginActivity.start(mContext);
        } else {
            if (cmData != null && cmData.size() > 0) {
                switch (v.getId()) {
                    case R.id.bar_right:
                        if (state == 0) {
                            setState(true);
                        } else {
                            setState(false);
                        }
                        break;
                    case R.id.cart_go:
                        // With nothing selected, neither mode proceeds and a prompt is shown
                        // instead.
                        if (cartList != null && cartList.size() > 0) {
                            if (state == 0) {
                                this.getAddressId();
                            } else {
                                // In edit mode, deletion waits until the user confirms in the
                                // dialog.
                                new OrderDialog(mContext, "确定要删除所选商品？").setOnPositiveListener(new OnPositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        delGo();
                                    }
                                });
                            }
                        } else {
                            ToastUtil.show(mContext, "请选择购物车产品");
                        }
                        break;
                    case R.id.cart_all:
                        // Both branches start from an empty selection and a zero total; selecting
                        // all then re-adds every item with its index as its position, so a
                        // three-item cart gets positions 0, 1 and 2 and the sum of the three getMP
                        // amounts.
                        cartList.clear();
                        positionList.clear();
                        totalPrice = new BigDecimal("0.00");

                        if (all == 0) {
                            cartList.addAll(cmData);
                            setAllChecked(true);
                            for (int i=0; i<cartList.size(); i++) {
                                CartModel cm = cartList.get(i);
                                BigDecimal mp = getMP(cm.getPrice(), cm.getNum());
                                totalPrice = totalPrice.add(mp);
                                positionList.add(i);
                            }
                            cartAdapter.setCartList(cartList);
                        } else {
                            setAllChecked(false);
                            cartAdapter.setCartList(null);
                        }
                        cartAdapter.notifyDataSetChanged();
                        setTotalPrice();
                        break;
                }
            } else {
                ToastUtil.show(mContext, "购物车暂无产品");
            }
        }
	}

	/**
	 * Switches the title button and the bottom button between ordering and deleting, and hides the
	 * total and freight lines while editing.
	 */
	private void setState(boolean isEdit) {
		if (isEdit) {
			state = 1;
			barRight.setText("完成");
			barRight.setTextColor(getResources().getColor(R.color.orange7));

			cartGo.setText("删除所选");
			cartGo.setTextColor(getResources().getColor(R.color.orange7));
			cartGo.setBackgroundResource(R.drawable.shape_w_b);

			cartTotal.setVisibility(View.GONE);
			cartFare.setVisibility(View.GONE);
		} else {
			state = 0;
			barRight.setText("编辑");
			barRight.setTextColor(getResources().getColor(R.color.gray6));

			cartGo.setText("生成订单");
			cartGo.setTextColor(getResources().getColor(R.color.white));
			cartGo.setBackgroundResource(R.drawable.shape_o_b);

			cartTotal.setVisibility(View.VISIBLE);
			cartFare.setVisibility(View.VISIBLE);
		}
	}

    private void setAllChecked(boolean isAll) {
        Drawable drawable;
        if (isAll) {
            all = 1;
            drawable = getResources().getDrawable(R.mipmap.checked);
        } else {
            all = 0;
            drawable = getResources().getDrawable(R.mipmap.unchecked);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        cartAll.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Line amount for one item: the BigDecimal that Price.dis gives for the unit price, times the
     * quantity; the quantity passes through a string, so 3 becomes exactly 3 and the result is
     * that value multiplied by 3.
     */
    private BigDecimal getMP(float p, int n) {
        BigDecimal price = Price.dis(null, p);
        BigDecimal num = new BigDecimal(String.valueOf(n));
        return price.multiply(num);
    }

    /**
     * Asks for the member's address; on code 1 the parsed address id goes to setGo, otherwise a
     * dialog offers to open the new-address screen.
     */
    private void getAddressId() {
        mHttpUtil.getMByTypeMID(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm.getCode() == 1) {
                    MemberAddressModel mamData = new Gson().fromJson(rm.getData(), MemberAddressModel.class);
                    setGo(mamData.getId());
                } else {
                    AddressDialog addressDialog = new AddressDialog(CartFragment.this.mContext);
                    addressDialog.setOnPositiveListener(new OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            NewAddressActivity.start(CartFragment.this.mContext);
                        }
                    });
                }
            }
        }, "address", mSession.getMID());
    }

	/**
	 * Encodes the selection as pid_pgid_num for each item, joined by "-": items (5, 2, 1) and (7,
	 * 0, 3) give "5_2_1-7_0_3". The selected models and the encoded string both go to the order
	 * page.
	 */
	private void setGo(int addressId) {
		StringBuilder ids = new StringBuilder();
		for (int i=0; i<cartList.size(); i++) {
			CartModel cm = cartList.get(i);
			ids.append(cm.getPid()).append("_").append(cm.getPgid()).append("_").append(cm.getNum());
			if (i != cartList.size()-1) {
				ids.append("-");
			}
		}
		PayOrderActivity.startCart(mContext, cartList, 2, ids.toString(), addressId);
	}

	private void delGo() {
        // Joins the selected cart ids with "-" for the delete request.
        StringBuilder sb = new StringBuilder();
        CartModel item;
        for (int i=0; i<cartList.size(); i++) {
            item = cartList.get(i);
            if (item != null) {
                sb.append(item.getId());
                if (i != cartList.size() - 1) {
                    sb.append("-");
                }
            }
        }

        mHttpUtil.getMCartDel(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                // Work happens only on code 1 with a non-empty selection; otherwise the selection
                // and the list stay as they were.
                if(rm.getCode() == 1 && cartAdapter != null && positionList.size() > 0) {
                    // Subtracts the deleted items' amounts from the running total, which was built
                    // from those same amounts.
                    BigDecimal tempPrice = new BigDecimal("0.00");
                    for(int i=0; i<cartList.size(); i++) {
                        CartModel cm = cartList.get(i);
                        BigDecimal mp = getMP(cm.getPrice(), cm.getNum());
                        tempPrice = tempPrice.add(mp);
                    }
                    totalPrice = totalPrice.subtract(tempPrice);

                    // cartList must still hold the deleted items here, because both the model list
                    // and the adapter remove by it; it is cleared only afterwards.
                    cmData.removeAll(cartList);
                    cartAdapter.removeAllItem(cartList, positionList);
                    cartList.clear();
                    positionList.clear();
                    // Once the cart is empty, edit mode is left, since there is nothing more to
                    // delete.
                    if (cmData.size() <= 0) {
                        setEmpty();
                        setState(false);
                    }
                    setAllChecked(false);
                    cartAdapter.setCartList(null);
                    cartAdapter.notifyDataSetChanged();
                    setTotalPrice();
                }
            }
        }, "delcart", mSession.getMID(), sb.toString());
	}

	@Override
	public void onClickPosition(CartModel cm) {
		// Opens the attribute popup for the tapped item; a confirmed edit reloads the whole cart
		// through attrData, which resets the selection.
		PopWinAttr popWinAttr = new PopWinAttr(mContext, "pop_cart", cm.getPid(), cm);
		popWinAttr.setOnEditAttrListener(new OnEditAttrListener() {
			@Override
			public void onEditAttr() {
                attrData();
			}
		});
        popWinAttr.showAtLocation(cartRoot, Gravity.BOTTOM, 0, 0);
	}

    private void attrData() {
        mHttpUtil.getMByTypeMID(new SubscriberNo(mContext, this) {
            @Override
            public void next(ReturnMsg rm) {
                setData(rm);
            }
        }, "cart", mSession.getMID());
    }

    @Override
	public void onChooseCart(CartModel item, int position) {
        // Adds the item and its position only if neither is already recorded. When the count
        // reaches the cart size the check-all mark turns on, so choosing the third of three items
        // checks it.
        if (!cartList.contains(item) && !positionList.contains(position)) {
            cartList.add(item);
            positionList.add(position);
        }

        if (cartList.size() == cmData.size()) {
            setAllChecked(true);
        }

        // The item's amount is added to the total on every call.
        BigDecimal mp = getMP(item.getPrice(), item.getNum());
        totalPrice = totalPrice.add(mp);
        setTotalPrice();
	}

	@Override
	public void unChooseCart(CartModel item, int position) {
        if (cartList.contains(item) && positionList.contains(position)) {
            cartList.remove(item);
            // Integer.valueOf makes this remove the stored position value; a plain int would be
            // taken as a list index.
            positionList.remove(Integer.valueOf(position));
        }

        // Any count below the cart size clears the check-all mark.
        if (cartList.size() < cmData.size()) {
            setAllChecked(false);
        }

        BigDecimal mp = getMP(item.getPrice(), item.getNum());
        totalPrice = totalPrice.subtract(mp);
        setTotalPrice();
	}

	/**
	 * Any quantity change drops the whole selection and zeroes the total instead of adjusting it,
	 * so no amount computed from an old quantity is kept; the arguments go unused.
	 */
	@Override
	public void onChangeCount(int position, boolean isAdd, float price) {
        cartList.clear();
        positionList.clear();
        setAllChecked(false);
        totalPrice = new BigDecimal("0.00");
        setTotalPrice();
        cartAdapter.setCartList(null);
        cartAdapter.notifyDataSetChanged();
	}

    @Override
    public void showItemFail(String msg) {
    }

    /**
     * The list footer shows the end-of-data text when the cart has items, and the empty view
     * otherwise.
     */
    @Override
    public void hideSwipeLoading() {
        if(cmData != null && cmData.size() > 0) {
            setNoMore();
        } else {
            setEmpty();
        }
    }

    @Override
    public void setNoMore() {
        cartRecycler.setEnd("没有更多数据");
    }

    @Override
    public void setEmpty() {
        cartRecycler.setEmpty("暂无相关数据", R.mipmap.empty);
    }
}
