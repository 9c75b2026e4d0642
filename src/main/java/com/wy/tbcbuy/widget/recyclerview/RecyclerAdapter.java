package com.wy.tbcbuy.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter: one layout per row, rows bound by convert. The list handed in is kept (not copied),
 * so the caller and the adapter share it; a null list becomes an empty one.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    protected Context mContext;
    protected List<T> mData;
    /** Mode of the list (tab index), set by setIndex and read by subclasses. */
    protected int mIndex;
    protected HttpUtil mHttpUtil;
    protected AppSession mSession;
    private int mLayoutId;

    public RecyclerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data != null ? data : new ArrayList<T>();
        mLayoutId = layoutId;
        mHttpUtil = HttpUtil.getInstance();
        mSession = AppSession.getInstance(context);
    }

    public abstract void convert(RecyclerHolder holder, T model);

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        holder.position = position;
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Removes one row and rebinds the rows below it, so their positions stay right. */
    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** Empties the list; the caller notifies. */
    public void clearData() {
        mData.clear();
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
