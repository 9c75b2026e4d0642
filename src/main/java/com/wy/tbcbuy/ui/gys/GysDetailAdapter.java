/*
 * Binds material rows for the detail screen and tracks what is typed into each row's quantity and
 * price fields. In mode 2 the fields are filled from the model and disabled; otherwise they show
 * the text kept in counts and prices for that position. Each holder gets one CountWatcher and one
 * PriceWatcher, which store edits under the holder's current position and forward them to the
 * listener set by the activity.
 */
package com.wy.tbcbuy.ui.gys;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnRecyclerEditListener;
import com.wy.tbcbuy.model.ReceiveMatDetModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;

import java.util.List;

public class GysDetailAdapter extends RecyclerAdapter<ReceiveMatDetModel> {

    /**
     * Optional, and null-checked on each change.
     */
    private OnRecyclerEditListener onRecyclerEditListener;
    /** Text typed into each row's quantity and price fields, by row position. */
    private final SparseArray<String> counts = new SparseArray<>(), prices = new SparseArray<>();

    public void setOnRecyclerEditListener(OnRecyclerEditListener onRecyclerEditListener) {
        this.onRecyclerEditListener = onRecyclerEditListener;
    }

    public GysDetailAdapter(Context context, List<ReceiveMatDetModel> data) {
        super(context, data, R.layout.item_gys_detail);
    }

    @Override
    public void convert(RecyclerHolder holder, ReceiveMatDetModel model) {
        holder.setTvText(R.id.gys_detail_name, model.getMatname());
        holder.setTvText(R.id.gys_detail_spec, model.getMatspec());
        // Planned quantity from the model, shown in both modes.
        holder.setTvText(R.id.gys_detail_plan_count, String.valueOf(model.getNoticenum()));

        TextView gysDetailStv = holder.findViewById(R.id.gys_detail_stv);
        EditText gysDetailSendCount = holder.findViewById(R.id.gys_detail_send_count);
        TextView gysDetailPtv = holder.findViewById(R.id.gys_detail_ptv);
        EditText gysDetailPrice = holder.findViewById(R.id.gys_detail_price);

        // Mode 2 is read-only: values come from the model, not from typed text.
        if (mIndex == 2) {

            gysDetailStv.setTextColor(mContext.getResources().getColor(R.color.gray9));
            gysDetailSendCount.setBackgroundResource(R.drawable.shape_edit_trans);
            gysDetailSendCount.setHint("");
            gysDetailSendCount.setTextColor(mContext.getResources().getColor(R.color.gray9));
            // On a holder that already has watchers, this setText fires them, so the model value
            // is also stored under this position and reported to the listener.
            gysDetailSendCount.setText(String.valueOf(model.getNum()));
            gysDetailSendCount.setEnabled(false);

            gysDetailPtv.setTextColor(mContext.getResources().getColor(R.color.gray9));
            gysDetailPrice.setBackgroundResource(R.drawable.shape_edit_trans);
            gysDetailPrice.setHint("");
            gysDetailPrice.setTextColor(mContext.getResources().getColor(R.color.gray9));
            gysDetailPrice.setText(String.valueOf(model.getPrice()));
            gysDetailPrice.setEnabled(false);
        } else {
            // A recycled holder shows what was typed for the row it now shows.
            gysDetailSendCount.setText(counts.get(holder.position));
            // A position that was never typed into gives null, which leaves the field empty; any
            // attached watchers see that change and store an empty string.
            gysDetailPrice.setText(prices.get(holder.position));
        }

        // The watchers read holder.position when the text changes, not at bind time. Entries are
        // keyed by the row the holder currently shows. Each holder gets its pair once.
        if (gysDetailSendCount.getTag() == null) {
            // The tag on the count field marks the holder as wired. The price field carries no
            // tag, so both watchers depend on this one check.
            gysDetailSendCount.setTag(holder);
            gysDetailSendCount.addTextChangedListener(new CountWatcher(holder));
            gysDetailPrice.addTextChangedListener(new PriceWatcher(holder));
        }
    }

    /**
     * Stores and forwards quantity edits for whichever row its holder shows at the moment of the
     * change.
     */
    private class CountWatcher implements TextWatcher {

        private RecyclerHolder holder;

        CountWatcher(RecyclerHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The adapter keeps the text for the row's display; without a listener, edits are not
            // reported anywhere.
            counts.put(holder.position, s.toString());
            if (onRecyclerEditListener != null) {
                // Reports the full current text, so an empty string tells the activity that the
                // row's quantity was cleared.
                onRecyclerEditListener.onEditCount(holder.position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same as CountWatcher, but for the price field, reporting through onEditPrice.
     */
    private class PriceWatcher implements TextWatcher {

        private RecyclerHolder holder;

        PriceWatcher(RecyclerHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stored even when empty, so a cleared field rebinds as empty instead of showing older
            // text.
            prices.put(holder.position, s.toString());
            if (onRecyclerEditListener != null) {
                onRecyclerEditListener.onEditPrice(holder.position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
