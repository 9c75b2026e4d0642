/*
 * Shows child categories as fixed-size cells and tracks one chosen cell. convert sizes each cell,
 * draws it as chosen or not by comparing the holder position with chosenPosition, and keeps the
 * chosen cell's label in childType. onClick first tells the listener the tapped id and name. It
 * then resets the previously styled label and stores the new position and label. The two fields
 * are shared by convert and onClick, and nothing is chosen at the start.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChooseChildListener;
import com.wy.tbcbuy.model.ProductTypeModel;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class TypeChildAdapter extends RecyclerAdapter<ProductTypeModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {
    private OnChooseChildListener onChooseChildListener;

    public void setOnChooseChildListener(OnChooseChildListener onChooseChildListener) {
        this.onChooseChildListener = onChooseChildListener;
    }

    public TypeChildAdapter(Context context, List<ProductTypeModel> datas) {
        super(context, datas, R.layout.item_type_child);
    }

    @Override
    public void convert(RecyclerHolder holder, ProductTypeModel model) {
        holder.setTvText(R.id.child_type, model.getName());

        RelativeLayout childRoot = holder.findViewById(R.id.child_root);
        // Two cells fit side by side in 70% of the screen width, with one 10 dp gap between them.
        // For example, on a 1080 px screen where dp2px returns 30 for 10 dp, the width is (756 -
        // 30) / 2 = 363.
        int gridWidth = (int) (ScreenUtil.getScreenWidth(mContext) * 0.7);
        int interval = DensityUtil.dp2px(mContext, 10);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = (gridWidth - interval) / 2;
        // Height is a fixed 55 dp whatever the label length; only the width depends on the screen.
        layoutParams.height = DensityUtil.dp2px(mContext, 55);

        childRoot.setLayoutParams(layoutParams);

        // Every bind draws the label as chosen or not, so a recycled label never keeps another
        // row's highlight.
        TextView label = holder.findViewById(R.id.child_type);
        boolean chosen = holder.position == chosenPosition;
        label.setTextColor(mContext.getResources().getColor(chosen ? R.color.orange7 : R.color.gray6));
        label.setBackgroundResource(chosen ? R.drawable.shape_border_selected : R.drawable.shape_border_normal);
        if (chosen) childType = label;

        holder.setOnClickListener(this, R.id.child_type);
    }

    //子标签点击事件
    private TextView childType;
    /**
     * -1 matches no position, so no cell is drawn as chosen until the first tap.
     */
    private int chosenPosition = -1;
    @Override
    public void onClick(View view, int position, RecyclerHolder holder) {
        if (onChooseChildListener != null) {
            ProductTypeModel productTypeModel = mData.get(position);
            onChooseChildListener.onChooseChild(productTypeModel.getId(), productTypeModel.getName());
        }

        // The old label is reset before the new one is styled. Tapping the chosen cell again
        // resets and restyles the same view, so it ends up chosen.
        if (childType != null) {
            childType.setTextColor(mContext.getResources().getColor(R.color.gray6));
            childType.setBackgroundResource(R.drawable.shape_border_normal);
        }

        chosenPosition = position;
        // view is the tapped label itself, and findViewById on a view returns that view when its
        // own id matches.
        childType = view.findViewById(R.id.child_type);
        childType.setTextColor(mContext.getResources().getColor(R.color.orange7));
        childType.setBackgroundResource(R.drawable.shape_border_selected);

    }
}
