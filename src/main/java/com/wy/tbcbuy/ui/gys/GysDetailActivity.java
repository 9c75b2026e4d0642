/*
 * Shows one delivery order fetched by id and, in the editable mode, collects a sent quantity and a
 * unit price for each material row and submits them. order_index picks the mode: 1 (the default)
 * leaves the inputs editable, and 2 fills them from the server and hides the send button. Row
 * edits arrive from GysDetailAdapter through onRecyclerEditListener into countMap and priceMap,
 * keyed by position. onClick checks that every row has both values, joins them in position order
 * and posts them with the order number and note.
 */
package com.wy.tbcbuy.ui.gys;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.listener.OnRecyclerEditListener;
import com.wy.tbcbuy.model.ReceiveMatDetModel;
import com.wy.tbcbuy.model.ReceiveMatModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.ClashUtil;
import com.wy.tbcbuy.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GysDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView gysDetailNumber;
    private TextView gysDetailHouse;
    private TextView gysDetailTime;
    private RecyclerView gysDetailRecycler;
    private TextView gysDetailCtv;
    private EditText gysDetailCode;
    private TextView gysDetailRtv;
    private EditText gysDetailRemark;
    private Button gysDetailSend;

    private GysDetailAdapter gysDetailAdapter;
    /**
     * Number of detail rows. It stays 0 when the order has no rows, and onClick then sends "0" for
     * quantity and price.
     */
    private int detailMax = 0;

    /**
     * Keyed by row position and holding only non-empty text, so its size equals the number of rows
     * filled in.
     */
    private Map<Integer, String> countMap = new TreeMap<>();
    private Map<Integer, String> priceMap = new TreeMap<>();

    @Override
    public int getContentResId() {
        return R.layout.activity_gys_detail;
    }

    /**
     * index selects the mode (1 editable, 2 read-only) and id the order to load.
     */
    public static void start(Context context, int index, int id) {
        Intent intent = new Intent(context, GysDetailActivity.class);
        intent.putExtra("order_index", index);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Sent to the server both for loading and for submitting; the load reply overwrites it with
     * the order's own id.
     */
    private int id;

    @Override
    public void init() {
        final int orderIndex = getIntent().getIntExtra("order_index", 1);
        // Falls back to 0 when no id extra is passed.
        id = getIntent().getIntExtra("id", 0);

        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);

        barBack.setOnClickListener(this);

        // Starts with the mode-1 label, so any index other than 2 titles the screen as mode 1.
        String tag = "送";
        switch (orderIndex) {
            case 1: {
                tag = "送";
                break;
            }
            case 2: {
                tag = "发";
                break;
            }
        }

        barTitle.setText(tag + "货单详情");

        gysDetailNumber = findViewById(R.id.gys_detail_number);
        gysDetailHouse = findViewById(R.id.gys_detail_house);
        gysDetailTime = findViewById(R.id.gys_detail_time);
        gysDetailRecycler = findViewById(R.id.gys_detail_recycler);
        gysDetailCtv = findViewById(R.id.gys_detail_ctv);
        gysDetailCode = findViewById(R.id.gys_detail_code);
        gysDetailRtv = findViewById(R.id.gys_detail_rtv);
        gysDetailRemark = findViewById(R.id.gys_detail_remark);
        gysDetailSend = findViewById(R.id.gys_detail_send);

        ClashUtil.solveEditTextAndScrollView(R.id.gys_detail_remark, gysDetailRemark);

        final String finalTag = tag;
        // The callback runs when the reply arrives, so the views it fills must already be found
        // above.
        mHttpUtil.getSupplierByDet(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                Gson gson = new Gson();
                ReceiveMatModel rmData = gson.fromJson(data, ReceiveMatModel.class);
                if (rmData != null) {

                    id = rmData.getId();
                    gysDetailNumber.setText(finalTag + "货单编号: " + id);
                    gysDetailHouse.setText("采购商: " + rmData.getWhname());
                    gysDetailTime.setText("创建时间: " + rmData.getCreatetime());

                    List<ReceiveMatDetModel> dets = rmData.getDets();
                    // The list and detailMax are set only when there are rows; otherwise the
                    // screen submits without per-row data.
                    if (dets != null && dets.size() > 0) {

                        detailMax = dets.size();

                        gysDetailRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                        gysDetailAdapter = new GysDetailAdapter(mContext, dets);
                        // Hands the mode to the adapter before it is attached, so the first bind
                        // already sees it.
                        gysDetailAdapter.setIndex(orderIndex);
                        gysDetailAdapter.setOnRecyclerEditListener(onRecyclerEditListener);
                        gysDetailRecycler.setAdapter(gysDetailAdapter);
                    }

                    // Read-only mode shows the stored order number and note in grey, disables the
                    // number field and hides the send button, so onClick cannot submit.
                    if (orderIndex == 2) {
                        gysDetailCtv.setTextColor(mContext.getResources().getColor(R.color.gray9));
                        gysDetailCode.setHint("");
                        gysDetailCode.setTextColor(mContext.getResources().getColor(R.color.gray6));
                        gysDetailCode.setText(rmData.getNo());
                        gysDetailCode.setEnabled(false);

                        gysDetailRtv.setTextColor(mContext.getResources().getColor(R.color.gray9));
                        gysDetailRemark.setHint("");
                        gysDetailRemark.setTextColor(mContext.getResources().getColor(R.color.gray6));
                        gysDetailRemark.setText(rmData.getNote());

                        gysDetailSend.setVisibility(View.GONE);
                    }

                }
            }
        }, "matview", mSession.getGID(), id);

        gysDetailSend.setOnClickListener(this);
    }

    private OnRecyclerEditListener onRecyclerEditListener = new OnRecyclerEditListener() {
        @Override
        public void onEditCount(int position, String s) {
            // The old entry is dropped first, so clearing a field removes the row from the map and
            // it no longer counts toward detailMax.
            if (countMap.containsKey(position)) {
                countMap.remove(position);
            }

            if (!TextUtils.isEmpty(s)) {
                countMap.put(position, s);
            }
        }

        @Override
        public void onEditPrice(int position, String s) {
            if (priceMap.containsKey(position)) {
                priceMap.remove(position);
            }

            if (!TextUtils.isEmpty(s)) {
                priceMap.put(position, s);
            }
        }
    };

    /**
     * Joins values in ascending position order with commas and no trailing comma: for example,
     * {0:"5", 2:"3", 1:"4"} gives "5,4,3". An empty map gives an empty string.
     */
    private String getStringByMap(Map<Integer, String> map) {
        StringBuilder sb = new StringBuilder();

        List<Map.Entry<Integer, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, String>>() {
            @Override
            public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        for (int i = 0; i < list.size(); i++) {
            Map.Entry<Integer, String> entry = list.get(i);
            sb.append(entry.getValue());

            if (i != list.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gys_detail_send: {
                final String no = gysDetailCode.getText().toString().trim();
                final String note = gysDetailRemark.getText().toString().trim();

                if (detailMax != 0) {

                    // Every row must have a quantity: with 3 rows, entries for positions 0 and 2
                    // only give size 2, so the toast shows and nothing is sent.
                    if (countMap == null || countMap.size() <= 0 || countMap.size() != detailMax) {
                        ToastUtil.show(mContext, "请完善物料发货数量");
                        break;
                    }

                    if (priceMap == null || priceMap.size() <= 0 || priceMap.size() != detailMax) {
                        ToastUtil.show(mContext, "请完善物料单价");
                        break;
                    }

                    // The order number is required in both branches; the note may be empty.
                    if (TextUtils.isEmpty(no)) {
                        ToastUtil.show(mContext, "请输入发货单编号");
                        break;
                    }

                    // Both strings are ordered by position, so the n-th quantity and the n-th
                    // price belong to the same row.
                    supplierSend(getStringByMap(countMap), getStringByMap(priceMap), no, note);
                } else {

                    if (TextUtils.isEmpty(no)) {
                        ToastUtil.show(mContext, "请输入发货单编号");
                        break;
                    }

                    // With no rows, quantity and price are both sent as "0".
                    supplierSend("0", "0", no, note);
                }
                break;
            }

            case R.id.bar_back:
                finish();
                break;
        }
    }

    private void supplierSend(String num, String price, String no, String note) {
        mHttpUtil.supplierSend(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                // Only code 1 counts as success: it records gys_os for refresh in the session,
                // shows a toast and closes the screen. Other codes leave the screen open.
                if (rm.getCode() == 1) {
                    mSession.setWhereRefresh("gys_os");
                    ToastUtil.show(mContext, "发货成功");
                    finish();
                }
            }
        }, "matsign", mSession.getGID(), id, num, price, no, note);
    }
}
