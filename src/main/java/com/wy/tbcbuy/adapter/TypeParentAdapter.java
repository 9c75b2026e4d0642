package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChooseParentListener;
import com.wy.tbcbuy.model.ProductTypeModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

/**
 * List of parent categories. The selected row is drawn at 13sp, bold, black on white; the others
 * are 12sp, gray on the bg color.
 */
public class TypeParentAdapter extends RecyclerAdapter<ProductTypeModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {
    private OnChooseParentListener onChooseParentListener;


    public TypeParentAdapter(Context context, List<ProductTypeModel> datas) {
        super(context, datas, R.layout.item_type_parent);
    }

    public void setOnChooseParentListener(OnChooseParentListener onChooseParentListener) {
        this.onChooseParentListener = onChooseParentListener;
    }


    @Override
    public void convert(RecyclerHolder holder, ProductTypeModel model) {
        holder.setTvText(R.id.parent_type, model.getName());
        // Row 0 starts out highlighted as the default. firstType keeps its label so the first tap
        // on another row can clear it.
        if (holder.position == 0) {
            firstType = holder.findViewById(R.id.parent_type);
            firstType.setTextSize(13);
            firstType.getPaint().setFakeBoldText(true);
            firstType.setTextColor(mContext.getResources().getColor(R.color.black));
            firstType.setBackgroundResource(R.color.white);
        }
        holder.setOnClickListener(this, R.id.parent_type);
    }

    private TextView firstType;
    /**
     * The default highlight on row 0 is cleared only once, on the first tap of any other row.
     */
    private boolean firstClick = true;
    private TextView type;

    @Override
    public void onClick(View view, int position, RecyclerHolder holder) {
        if (onChooseParentListener != null) {
            onChooseParentListener.onChooseParent(mData.get(position).getId());
        }

        // Tapping row 0 keeps it highlighted, and it also becomes the tracked type.
        if (position != 0&&firstClick) {
            firstClick=false;
            firstType.setTextSize(12);
            firstType.getPaint().setFakeBoldText(false);
            firstType.setTextColor(mContext.getResources().getColor(R.color.gray6));
            firstType.setBackgroundResource(R.color.bg);
        }

        // The previously tapped row is set back to the normal style before the new one is
        // highlighted.
        if (type != null) {
            type.setTextSize(12);

            type.getPaint().setFakeBoldText(false);
            type.setTextColor(mContext.getResources().getColor(R.color.gray6));
            type.setBackgroundResource(R.color.bg);
        }

        type = view.findViewById(R.id.parent_type);
        type.setTextSize(13);
        type.getPaint().setFakeBoldText(true);
        type.setTextColor(mContext.getResources().getColor(R.color.black));
        type.setBackgroundResource(R.color.white);
    }
}
