/*
 * Lists point records with their note, time and a signed point count. Type "+" shows the points
 * with a plus sign in orange7, and "-" shows them with a minus sign in gray6. Rows have no click
 * handling.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.MemberPointModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;

import java.util.List;

public class ScoreAdapter extends RecyclerAdapter<MemberPointModel> {

    public ScoreAdapter(Context context, List<MemberPointModel> datas) {
        super(context, datas, R.layout.item_score);
    }

    @Override
    public void convert(RecyclerHolder holder, MemberPointModel model) {
        holder.setTvText(R.id.score_title, model.getNote());
        holder.setTvText(R.id.score_time, model.getTime());
        TextView scoreCount = holder.findViewById(R.id.score_count);
        // A type other than "+" or "-" leaves score_count as the previous bind set it, and a null
        // type makes the String switch throw NullPointerException.
        switch (model.getType()) {
            case "+":
                scoreCount.setText("+" + model.getPoint());
                scoreCount.setTextColor(mContext.getResources().getColor(R.color.orange7));
                break;
            case "-":
                scoreCount.setText("-" + model.getPoint());
                scoreCount.setTextColor(mContext.getResources().getColor(R.color.gray6));
                break;
        }

    }
}
