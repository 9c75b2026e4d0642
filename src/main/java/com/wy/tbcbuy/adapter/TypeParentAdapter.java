/*
 * Shows parent categories with one selected row drawn larger, bold, and black on white, while the
 * others are gray6 on the bg colour. Row 0 starts selected. convert draws each row from selected
 * and keeps row 0's label in firstType. onClick tells the listener the tapped id. The first time a
 * row other than 0 is tapped, it also clears row 0's look. It then resets the previously tapped
 * label and styles the new one.
 */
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
        // Row 0 starts out as the selected row. firstType keeps its label so the first tap on
        // another row can clear it. Every bind draws the label as selected or not, so a recycled
        // label never keeps another row's highlight.
        TextView label = holder.findViewById(R.id.parent_type);
        if (holder.position == 0) firstType = label;
        boolean chosen = holder.position == selected;
        label.setTextSize(chosen ? 13 : 12);
        label.getPaint().setFakeBoldText(chosen);
        label.setTextColor(mContext.getResources().getColor(chosen ? R.color.black : R.color.gray6));
        label.setBackgroundResource(chosen ? R.color.white : R.color.bg);
        holder.setOnClickListener(this, R.id.parent_type);
    }

    private TextView firstType;
    /**
     * Starting at 0 makes row 0 draw as selected before any tap.
     */
    private int selected = 0;
    /**
     * Stays true until a row other than 0 is tapped; after that, type alone tracks the label to
     * reset.
     */
    private boolean firstClick = true;
    private TextView type;

    @Override
    public void onClick(View view, int position, RecyclerHolder holder) {
        if (onChooseParentListener != null) {
            onChooseParentListener.onChooseParent(mData.get(position).getId());
        }

        // type is still null before the first tap, so without this reset the row 0 drawn by
        // convert would stay highlighted. For example, if the first tap is on row 3, row 0 is
        // reset, the type reset is skipped, and row 3 is styled.
        if (position != 0&&firstClick) {
            firstClick=false;
            firstType.setTextSize(12);
            firstType.getPaint().setFakeBoldText(false);
            firstType.setTextColor(mContext.getResources().getColor(R.color.gray6));
            firstType.setBackgroundResource(R.color.bg);
        }

        if (type != null) {
            type.setTextSize(12);

            type.getPaint().setFakeBoldText(false);
            type.setTextColor(mContext.getResources().getColor(R.color.gray6));
            type.setBackgroundResource(R.color.bg);
        }

        // Stored so later binds redraw the tapped row as selected when it is recycled.
        selected = position;
        // The listener is on parent_type, so findViewById returns the tapped view itself.
        type = view.findViewById(R.id.parent_type);
        type.setTextSize(13);
        type.getPaint().setFakeBoldText(true);
        type.setTextColor(mContext.getResources().getColor(R.color.black));
        type.setBackgroundResource(R.color.white);
    }
}
