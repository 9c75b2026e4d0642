/*
 * Shows the child types of one filter group as fixed-size cells and highlights at most one chosen
 * cell. The tapped type's id, pid and name always go to OnChooseFilterListener. The highlight
 * moves only for entries whose pid is not 0. The highlighted TextView is remembered in the type
 * field.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChooseFilterListener;
import com.wy.tbcbuy.model.ProductTypeModel;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class FilterAdapter extends RecyclerAdapter<ProductTypeModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {
    private OnChooseFilterListener onChooseFilterListener;
    /**
     * The currently highlighted cell, or null. Each adapter instance keeps its own.
     */
    private TextView type;

    public void setOnChooseFilterListener(OnChooseFilterListener onChooseFilterListener) {
        this.onChooseFilterListener = onChooseFilterListener;
    }

    public FilterAdapter(Context context, List<ProductTypeModel> data) {
        super(context, data, R.layout.item_type_child);
    }

    @Override
    public void convert(RecyclerHolder holder, ProductTypeModel model) {
        // 设置值
        holder.setTvText(R.id.child_type, model.getName());
        RelativeLayout childRoot = holder.findViewById(R.id.child_root);
        // Two cells fit per row after subtracting the two margins. Example: if the screen is 1080
        // wide and dp2px gives 60 and 30, each cell is (1080 - 90) / 2 = 495.
        int width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20) - DensityUtil.dp2px(mContext, 10)) / 2;
        int height = DensityUtil.dp2px(mContext, 55);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = width;
        layoutParams.height = height;
        childRoot.setLayoutParams(layoutParams);
        // Any rebind resets the remembered cell to the normal look. Binding rows therefore clears
        // the visible highlight while type still points at that view.
        if (type != null) {
            type.setTextColor(mContext.getResources().getColor(R.color.gray6));
            type.setBackgroundResource(R.drawable.shape_border_normal);
        }
        holder.setOnClickListener(this, R.id.child_type);
    }

    @Override
    public void onClick(View view, int position, RecyclerHolder holder) {
        ProductTypeModel productTypeModel = mData.get(position);
        int pid = productTypeModel.getPid();
        if (onChooseFilterListener != null) {
            onChooseFilterListener.onChooseFilter(productTypeModel.getId(), pid, productTypeModel.getName());
        }
        if (pid != 0) {
            if (type != null) {
                type.setTextColor(mContext.getResources().getColor(R.color.gray6));
                type.setBackgroundResource(R.drawable.shape_border_normal);
            }
            // The clicked view is the child_type view itself, and findViewById on a view whose id
            // matches returns that same view.
            type = view.findViewById(R.id.child_type);
            type.setTextColor(mContext.getResources().getColor(R.color.orange7));
            type.setBackgroundResource(R.drawable.shape_border_selected);
        }
    }
}
