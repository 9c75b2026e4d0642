/*
 * Popup for picking a product's attribute pair and quantity, and then editing a cart line, adding
 * to the cart or buying. mValue chooses the mode: "pop_cart" shows a confirm button that edits the
 * cart line passed as mCart, and "pop_product" shows a footer for calling, opening the cart,
 * adding to the cart or buying now. init binds the views and then starts three separate requests:
 * the member's default address id, the product's name, image and base price, and its attribute
 * list, which setAttr splits into two rows of chips. Each chip tap records its id and fetches the
 * matching goods record, whose id, price and stock feed the later cart and order calls. The text
 * watcher and the minus and plus buttons share count, and every action refuses a count of 0.
 */
package com.wy.tbcbuy.ui.popwin;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnEditAttrListener;
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.model.ProductAttributeModel;
import com.wy.tbcbuy.model.ProductGoodsModel;
import com.wy.tbcbuy.model.ProductModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.dialog.AddressDialog;
import com.wy.tbcbuy.ui.mine.NewAddressActivity;
import com.wy.tbcbuy.ui.mine.PayOrderActivity;
import com.wy.tbcbuy.util.InputWatcher;
import com.wy.tbcbuy.util.Price;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.util.UiUtils;
import com.wy.tbcbuy.widget.group.FlowViewGroup;
import com.wy.tbcbuy.widget.popupwindow.BasePopupWindow;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性弹窗
 */

public class PopWinAttr extends BasePopupWindow implements View.OnClickListener {
    // 商品名字
    private String name;
    // 表头图片
    private ImageView attrImage;
    // 表头价格
    private TextView attrPrice;
    // 表头库存
    private TextView attrStock;
    // 表头简介
    private TextView attrIntro;
    // 颜色规格
    private FlowViewGroup attrColor, attrSpec;
    // 颜色规格标题
    private TextView attrColorTitle, attrSpecTitle;
    // 数量
    private EditText attrCount;
    // 颜色属性编号、规格属性编号
    private int colorId = 0, specId = 0;
    // 商品属性编号
    private int pGId = 0;
    // 颜色属性值、规格属性值
    private String colorValue = "", specValue = "";
    // 商品数量
    private int count;
    // 商品图片
    private String img;
    // 商品价格
    private float price;
    // 商品库存
    private int stock;
    /**
     * The chip currently highlighted in each row; it is null until the first tap, and it is used
     * to restore the previous chip's normal style.
     */
    private TextView colorAttrText, specAttrText;
    // 编辑回调
    private OnEditAttrListener onEditAttrListener;
    // 默认地址
    private int addressId = 0;
    // 是否存在属性
    private boolean isAttr = true;
    // 无属性价格
    private float noAttrPrice;

    /**
     * mId is the product id used in every request; a non-null mCart means a cart line is being
     * edited and supplies the header image, price, attribute text and starting count.
     */
    public PopWinAttr(Context context, String value, int mId, CartModel mCart) {
        super(context, value, mId, mCart);
    }

    @Override
    public int layoutResId() {
        return R.layout.pop_win_attr;
    }

    @Override
    public void init() {
        attrImage = findViewById(R.id.attr_image);
        attrPrice = findViewById(R.id.attr_price);
        attrStock = findViewById(R.id.attr_stock);
        attrIntro = findViewById(R.id.attr_intro);
        ImageButton attrNegative = findViewById(R.id.attr_negative);
        attrColor = findViewById(R.id.attr_color);
        attrSpec = findViewById(R.id.attr_spec);
        attrColorTitle = findViewById(R.id.attr_color_title);
        attrSpecTitle = findViewById(R.id.attr_spec_title);
        TextView attrMinus = findViewById(R.id.attr_minus);
        attrCount = findViewById(R.id.attr_count);
        TextView attrPlus = findViewById(R.id.attr_plus);
        Button attrPositive = findViewById(R.id.attr_positive);
        Button productDetailTel = findViewById(R.id.product_detail_tel);
        Button productDetailCart = findViewById(R.id.product_detail_cart);
        Button productDetailAddCart = findViewById(R.id.product_detail_add_cart);
        Button productDetailBuy = findViewById(R.id.product_detail_buy);
        LinearLayout detailFooterRoot = findViewById(R.id.detail_footer_root);

        attrNegative.setOnClickListener(this);
        attrMinus.setOnClickListener(this);
        attrPlus.setOnClickListener(this);
        attrPositive.setOnClickListener(this);
        productDetailTel.setOnClickListener(this);
        productDetailCart.setOnClickListener(this);
        productDetailAddCart.setOnClickListener(this);
        productDetailBuy.setOnClickListener(this);

        // 监听输入数量
        setCountListener();
        // Any other mode value leaves both the confirm button and the footer as the layout defines
        // them.
        switch (mValue) {
            case "pop_cart":
                // 购物车
                attrPositive.setVisibility(View.VISIBLE);
                detailFooterRoot.setVisibility(View.GONE);
                break;
            case "pop_product":
                attrPositive.setVisibility(View.GONE);
                detailFooterRoot.setVisibility(View.VISIBLE);
                break;
            default:
        }
        if (mCart != null) {
            // When editing a cart line, the header is filled from the cart right away, before the
            // network replies arrive.
            Glide.with(mContext).load(mCart.getImg()).into(attrImage);
            attrPrice.setText("¥" + Price.dis(null, mCart.getPrice()));
            attrIntro.setText(mCart.getAttribute());
            // setAttrCount writes the cart's quantity into the field and turns a 0 into 1.
            count = mCart.getNum();
            setAttrCount();
        }

        // 获取默认地址
        getAddressId();

        // On a new product, count is still 0 here, so the field shows 1.
        setAttrCount();
        // Both calls are asynchronous, so their replies can arrive in either order.
        initPro();
        initAttr();
    }

    /**
     * 监听输入数量
     */
    private void setCountListener() {
        // setText calls inside this watcher change the text again, which fires the watcher once
        // more with the rewritten value.
        attrCount.addTextChangedListener(new InputWatcher() {
            @Override
            public void inputting(String s) {
                // Deleting every digit resets the field to 1 and shows a toast.
                if (TextUtils.isEmpty(s)) {
                    count = 1;
                    setAttrCount();
                    ToastUtil.show(mContext, "数量至少为1");
                } else if (s.length() > 1 && s.startsWith("0")) {
                    // The leading zero is dropped and at most 9 digits are kept, as below.
                    count = Integer.parseInt(s.substring(1, Math.min(s.length(), 10)));
                    setAttrCount();
                } else {
                    Editable editable = attrCount.getText();
                    int len = editable.length();
                    // Keeping only the first 9 digits keeps parseInt within int range, e.g.
                    // "1234567890" becomes 123456789, and the cursor is clamped to the shorter
                    // text.
                    if (len > 9) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String newStr = editable.toString().substring(0, 9);
                        count = Integer.parseInt(newStr);
                        attrCount.setText(newStr);
                        editable = attrCount.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                    } else {
                        // A lone "0" lands here and sets count to 0, which the action buttons
                        // reject with "请输入数量".
                        count = Integer.parseInt(s);
                    }
                }
            }
        });
    }

    /**
     * 获取默认地址
     */
    private void getAddressId() {
        // addressId stays 0 unless the reply code is 1, and the buy button treats 0 as having no
        // address.
        mHttpUtil.getMByTypeMID(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm.getCode() == 1) {
                    MemberAddressModel mamData = new Gson().fromJson(rm.getData(), MemberAddressModel.class);
                    addressId = mamData.getId();
                }
            }
        }, "address", mSession.getMID());
    }

    /**
     * 初始化商品信息
     */
    private void initPro() {
        mHttpUtil.getBusByTypeId(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                ProductModel pmData = new Gson().fromJson(data, ProductModel.class);
                if (pmData != null) {
                    // The subname is appended with no separator, and a null subname adds nothing.
                    name = pmData.getName() + (pmData.getSubname() != null ? pmData.getSubname() : "");
                    img = pmData.getImg();
                    Glide.with(mContext).load(img).into(attrImage);
                    // noAttrPrice is the price used by the buy button when the product has no
                    // attributes.
                    noAttrPrice = pmData.getPrice();
                }
            }
        }, "product", mId);
    }

    /**
     * 初始化商品属性
     */
    private void initAttr() {
        mHttpUtil.getBusByTypeId(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                // isAttr turns false on a non-1 code, null data or an empty list.
                if (rm.getCode() == 1 && rm.getData() != null) {
                    List<ProductAttributeModel> pamData = new Gson().fromJson(rm.getData(),
                            new TypeToken<List<ProductAttributeModel>>() {
                            }.getType());
                    if (pamData != null && pamData.size() > 0) {
                        // 根据第一个分类拆分出颜色和规格
                        List<ProductAttributeModel> colorAttrs = new ArrayList<>(), specAttrs = new ArrayList<>();
                        // Rows whose attid matches the first row's go into the first chip row and
                        // all other rows go into the second, e.g. attids 5, 5, 7, 8 give two chips
                        // in each row, with 7 and 8 mixed together in the second.
                        int baseId = pamData.get(0).getAttid();
                        for (int i = 0; i < pamData.size(); i++) {
                            ProductAttributeModel pam = pamData.get(i);
                            if (baseId == pam.getAttid()) {
                                colorAttrs.add(pam);
                            } else {
                                specAttrs.add(pam);
                            }
                        }
                        setAttr(colorAttrs, specAttrs);
                        isAttr = true;
                    } else {
                        isAttr = false;
                    }
                } else {
                    isAttr = false;
                }
            }
        }, "attribute", mId);
    }

    /**
     * 设置属性
     */
    private void setAttr(List<ProductAttributeModel> colorAttrs, List<ProductAttributeModel> specAttrs) {
        // An empty group hides both its title and its chip row.
        if (colorAttrs != null && colorAttrs.size() > 0) {
            attrColor.removeAllViews();
            attrColorTitle.setText(colorAttrs.get(0).getAttname());
            for (int i = 0; i < colorAttrs.size(); i++) {
                final ProductAttributeModel pam = colorAttrs.get(i);
                View colorView = View.inflate(mContext, R.layout.item_attr, null);
                TextView colorText = colorView.findViewById(R.id.attr_text);
                colorText.setText(pam.getValue());
                colorText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap records the value, resets the previously highlighted chip,
                        // highlights this one, updates the intro text and refetches the goods
                        // record for the new pair.
                        colorId = pam.getId();
                        colorValue = pam.getValue();
                        if (colorAttrText != null) {
                            colorAttrText.setTextColor(mContext.getResources().getColor(R.color.gray6));
                            colorAttrText.setBackgroundResource(R.drawable.shape_border_normal);
                        }
                        // view is the tapped TextView itself, so this lookup returns that same
                        // view.
                        colorAttrText = view.findViewById(R.id.attr_text);
                        colorAttrText.setTextColor(mContext.getResources().getColor(R.color.orange7));
                        colorAttrText.setBackgroundResource(R.drawable.shape_border_selected);
                        setAttrIntro();
                        initGoods();
                    }
                });
                attrColor.addView(colorText);
            }
        } else {
            attrColorTitle.setVisibility(View.GONE);
            attrColor.setVisibility(View.GONE);
        }
        if (specAttrs != null && specAttrs.size() > 0) {
            attrSpec.removeAllViews();
            attrSpecTitle.setText(specAttrs.get(0).getAttname());
            for (int i = 0; i < specAttrs.size(); i++) {
                final ProductAttributeModel pam = specAttrs.get(i);
                View specView = View.inflate(mContext, R.layout.item_attr, null);
                TextView specText = specView.findViewById(R.id.attr_text);
                specText.setText(pam.getValue());
                specText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Works like the color row, but on the spec id, value and highlighted
                        // chip.
                        specId = pam.getId();
                        specValue = pam.getValue();
                        if (specAttrText != null) {
                            specAttrText.setTextColor(mContext.getResources().getColor(R.color.gray6));
                            specAttrText.setBackgroundResource(R.drawable.shape_border_normal);
                        }
                        specAttrText = view.findViewById(R.id.attr_text);
                        specAttrText.setTextColor(mContext.getResources().getColor(R.color.orange7));
                        specAttrText.setBackgroundResource(R.drawable.shape_border_selected);
                        setAttrIntro();
                        initGoods();
                    }
                });
                attrSpec.addView(specText);
            }
        } else {
            attrSpecTitle.setVisibility(View.GONE);
            attrSpec.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商品信息
     */
    private void initGoods() {
        String gid;
        // The goods key lists the color id first, e.g. color 12 alone gives "12", both 12 and 30
        // give "12,30", and neither gives "0".
        if (colorId == 0) {
            if (specId == 0) {
                gid = "0";
            } else {
                gid = specId + "";
            }
        } else {
            if (specId == 0) {
                gid = colorId + "";
            } else {
                gid = colorId + "," + specId;
            }
        }
        mHttpUtil.getBusByGoods(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                ProductGoodsModel pgmData = new Gson().fromJson(data, ProductGoodsModel.class);
                if (pgmData != null) {
                    // Each reply overwrites the goods id, price and stock, so they always reflect
                    // the last pair requested.
                    pGId = pgmData.getId();
                    price = pgmData.getPrice();
                    stock = pgmData.getNum();
                    attrPrice.setText("¥" + Price.dis(mSession, price));
                }
            }
        }, "goods", mId, gid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attr_negative:
                myDismiss();
                break;
            case R.id.attr_minus:
                // Minus stops at 1 and shows a toast instead of going lower.
                if (count <= 1) {
                    count = 1;
                    ToastUtil.show(mContext, "数量至少为1");
                } else {
                    count--;
                }
                setAttrCount();
                break;
            case R.id.attr_plus:
                count++;
                // Plus caps at 999999999, the largest 9-digit value, which matches the watcher's
                // 9-digit limit.
                if (count > 999999999) {
                    count = 999999999;
                }
                setAttrCount();
                break;
            case R.id.attr_positive:
                if (isAttr) {
                    // In cart-edit mode with attributes, a goods id and the cart line are both
                    // required.
                    if (pGId == 0 || mCart == null) {
                        ToastUtil.show(mContext, "请选择规格属性");
                    } else {
                        // If the chosen goods equals the cart line's current goods, updateCart
                        // sends 0 as the new goods id.
                        if (mCart.getPgid() == pGId) pGId = 0;
                        if (count == 0) {
                            ToastUtil.show(mContext, "请输入数量");
                        } else {
                            updateCart();
                        }
                    }
                } else {
                    // For a product without attributes, updateCart sends 0 as the new goods id,
                    // and only when a cart line is being edited.
                    pGId = 0;
                    if (mCart != null) {
                        if (count == 0) {
                            ToastUtil.show(mContext, "请输入数量");
                        } else {
                            updateCart();
                        }
                    }
                }
                break;
            case R.id.product_detail_tel:
                UiUtils.callPhone(mContext, "10000000000");
                break;
            case R.id.product_detail_cart:
                // Opens the cart and closes this popup.
                MainActivity.openCart(mContext, false);
                myDismiss();
                break;
            case R.id.product_detail_add_cart:
                if (isAttr) {
                    if (pGId == 0 || mCart != null) {
                        ToastUtil.show(mContext, "请选择规格属性");
                    } else if (count == 0) {
                        ToastUtil.show(mContext, "请输入数量");
                    } else {
                        addCart();
                    }
                } else {
                    // Without attributes, addCart sends goods id 0, and only when no cart line is
                    // being edited.
                    pGId = 0;
                    if (mCart == null) {
                        if (count == 0) {
                            ToastUtil.show(mContext, "请输入数量");
                        } else {
                            addCart();
                        }
                    }
                }
                break;
            case R.id.product_detail_buy:
                // A default address id of 0 prepares AddressDialog, whose positive action opens
                // NewAddressActivity and closes this popup.
                if (addressId == 0) {
                    AddressDialog addressDialog = new AddressDialog(mContext);
                    addressDialog.setOnPositiveListener(new OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            NewAddressActivity.start(mContext);
                            myDismiss();
                        }
                    });
                } else {
                    if (isAttr) {
                        if (pGId == 0) {
                            ToastUtil.show(mContext, "请选择规格属性");
                        } else if (count == 0) {
                            ToastUtil.show(mContext, "请输入数量");
                        } else {
                            List<CartModel> cmData = new ArrayList<>();
                            CartModel cm = new CartModel();
                            cm.setImg(img);
                            cm.setName(name);
                            cm.setAttribute(attrIntro.getText().toString());
                            cm.setPrice(price);
                            cm.setNum(count);
                            cmData.add(cm);
                            StringBuilder ids = new StringBuilder();
                            // The order key is product, goods and quantity joined by underscores,
                            // e.g. product 8, goods 21 and count 3 give "8_21_3".
                            ids.append(mId).append("_").append(pGId).append("_").append(count);
                            PayOrderActivity.startCart(mContext, cmData, 1, ids.toString(), addressId);
                            myDismiss();
                        }
                    } else if (count == 0) {
                        ToastUtil.show(mContext, "请输入数量");
                    } else {
                        pGId = 0;
                        List<CartModel> cmData = new ArrayList<>();
                        CartModel cm = new CartModel();
                        cm.setImg(img);
                        cm.setName(name);
                        cm.setAttribute(attrIntro.getText().toString());
                        // No goods record is fetched for a product without attributes, so the
                        // product's base price is used, and the key's goods part is 0, e.g.
                        // "8_0_3".
                        cm.setPrice(noAttrPrice);
                        cm.setNum(count);
                        cmData.add(cm);
                        StringBuilder ids = new StringBuilder();
                        ids.append(mId).append("_").append(pGId).append("_").append(count);
                        PayOrderActivity.startCart(mContext, cmData, 1, ids.toString(), addressId);
                        myDismiss();
                    }
                }
                break;
            default:
        }
    }

    /**
     * 添加购物车
     */
    private void addCart() {
        mHttpUtil.getMCartIn(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                // Code 1 closes the popup; codes 0, 2 and 3 only show a toast, and any other code
                // does nothing.
                switch (rm.getCode()) {
                    case 0:
                        ToastUtil.show(mContext, "加入购物车失败");
                        break;
                    case 1:
                        ToastUtil.show(mContext, "加入购物车成功");
                        myDismiss();
                        break;
                    case 2:
                        ToastUtil.show(mContext, "该产品已下架");
                        break;
                    case 3:
                        ToastUtil.show(mContext, "该产品库存不足");
                        break;
                    default:
                }
            }
        }, "tocart", mSession.getMID(), mId, pGId, 0, count);
    }

    /**
     * 更新商品
     */
    private void updateCart() {
        mHttpUtil.getMCartIn(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                switch (rm.getCode()) {
                    case 0:
                        ToastUtil.show(mContext, "编辑失败");
                        break;
                    case 1:
                        // Success closes the popup only when an edit listener is set, and the
                        // listener is then told to refresh.
                        if (onEditAttrListener != null) {
                            ToastUtil.show(mContext, "编辑成功");
                            onEditAttrListener.onEditAttr();
                            myDismiss();
                        }
                        break;
                    case 2:
                        ToastUtil.show(mContext, "该产品已下架");
                        break;
                    case 3:
                        ToastUtil.show(mContext, "该产品库存不足");
                        break;
                    default:
                }
            }
        }, "tocart", mSession.getMID(), mId, mCart.getPgid(), pGId, count);
    }

    /**
     * 设置数量
     */
    private void setAttrCount() {
        // Turns a 0 into 1 before writing the count into the field.
        count = count == 0 ? 1 : count;
        attrCount.setText(String.valueOf(count));
    }

    /**
     * 设置属性简介
     */
    private void setAttrIntro() {
        // The two values are joined with no separator, e.g. "Red" and "XL" become "RedXL".
        attrIntro.setText(colorValue + specValue);
    }

    /**
     * 设置编辑商品属性监听
     */
    public void setOnEditAttrListener(OnEditAttrListener onEditAttrListener) {
        // A successful cart edit needs this listener set to show its toast and close the popup.
        this.onEditAttrListener = onEditAttrListener;
    }
}
