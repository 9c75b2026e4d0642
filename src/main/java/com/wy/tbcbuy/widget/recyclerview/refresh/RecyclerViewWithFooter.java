/*
 * Wraps whatever adapter is set in FooterAdapter, which adds one footer row and forwards every
 * other call to the inner adapter. The footer's look depends on mState. A scroll listener calls
 * checkLoadMore, which asks the listener for a page when the footer is the last attached child.
 * mLoading blocks repeat requests until the inner adapter reports new rows or a state is set.
 * setEnd and setEmpty record the row count in mStateCount, and an inner change that alters the
 * count returns the view to the loading state.
 */
package com.wy.tbcbuy.widget.recyclerview.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;

/**
 * RecyclerView with one footer row after the adapter's rows. While more pages may follow, the
 * footer reads "正在加载..." and reaching it asks the OnLoadMoreListener for the next page (once,
 * until new rows arrive). setEnd shows a last-page text; setEmpty shows a text and an image in
 * the whole list area. New rows (a different row count) re-arm loading.
 */
public class RecyclerViewWithFooter extends RecyclerView {
    /**
     * The inner adapter must never return this view type, because creation and binding tell the
     * footer apart by its type alone.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 7;
    private static final int STATE_MORE = 0, STATE_END = 1, STATE_EMPTY = 2;

    private OnLoadMoreListener mListener;
    private FooterAdapter mFooterAdapter;
    private int mState = STATE_MORE;
    private String mText;
    private int mImageRes;
    /** Row count when the footer state was last fixed by setEnd/setEmpty. */
    private int mStateCount;
    /**
     * True from a call to onLoadMore until rows arrive or setEnd/setEmpty runs; without it, every
     * scroll step near the footer would ask again.
     */
    private boolean mLoading;

    public RecyclerViewWithFooter(Context context) {
        super(context);
        init();
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked when scrolling stops and on each downward step; upward steps never
                // trigger a load.
                if (newState == SCROLL_STATE_IDLE) checkLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the view and leaves no footer at all.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /** Last page reached: the footer shows text and no more pages are asked for. */
    public void setEnd(String text) {
        setState(STATE_END, text, 0);
    }

    /** Nothing to show: the footer fills the list with the image and the text. */
    public void setEmpty(String text, int drawableRes) {
        setState(STATE_EMPTY, text, drawableRes);
    }

    private void setState(int state, String text, int imageRes) {
        mState = state;
        mText = text;
        mImageRes = imageRes;
        mLoading = false;
        if (mFooterAdapter != null) {
            // Example: setEnd with 20 rows stores 20. A later full refresh that still has 20 rows
            // keeps the end text, while one with 30 rows returns the footer to loading.
            mStateCount = mFooterAdapter.mInner.getItemCount();
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    private void checkLoadMore() {
        // No load is requested while the inner list is empty or no child is attached.
        if (mListener == null || mFooterAdapter == null || mState != STATE_MORE || mLoading
                || mFooterAdapter.mInner.getItemCount() == 0 || getChildCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        // The footer's adapter position equals the inner row count.
        if (getChildAdapterPosition(last) == mFooterAdapter.getItemCount() - 1) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter mInner;

        FooterAdapter(Adapter inner) {
            mInner = inner;
            // Inner positions equal outer ones because the footer comes after all of them, so
            // ranges are forwarded unchanged.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    rowsArrived();
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Content edits do not call rowsArrived, so they neither clear mLoading nor
                    // re-arm loading.
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    rowsArrived();
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    // Rows taken away (e.g. deleted by the user) keep the end/empty state.
                    mStateCount = mInner.getItemCount();
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are forwarded as a full refresh, without calling rowsArrived.
                    notifyDataSetChanged();
                }
            });
        }

        private void rowsArrived() {
            // Cleared on any arrival, even one that leaves the count unchanged, so the next scroll
            // to the footer can ask again.
            mLoading = false;
            if (mState != STATE_MORE && mInner.getItemCount() != mStateCount) {
                mState = STATE_MORE;
            }
        }

        @Override
        public int getItemCount() {
            // The footer is always present; with an empty inner list it is the only row, and
            // STATE_EMPTY stretches it over the list.
            return mInner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == mInner.getItemCount() ? TYPE_FOOTER : mInner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) return mInner.onCreateViewHolder(parent, viewType);
            Context context = parent.getContext();
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            LinearLayout footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.VERTICAL);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(pad, pad, pad, pad);
            // The image must stay child 0 and the text child 1, because onBindViewHolder reads
            // them by index.
            footer.addView(new ImageView(context));
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(context.getResources().getColor(R.color.gray9));
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad / 2, 0, 0);
            footer.addView(text);
            // An empty subclass, because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(footer) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                mInner.onBindViewHolder(holder, position);
                return;
            }
            LinearLayout footer = (LinearLayout) holder.itemView;
            ImageView image = (ImageView) footer.getChildAt(0);
            TextView text = (TextView) footer.getChildAt(1);
            // Without a listener there is nothing to load, so the footer takes no room then.
            boolean hidden = mState == STATE_MORE && mListener == null;
            if (mState == STATE_EMPTY && mImageRes != 0) {
                image.setImageResource(mImageRes);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            text.setText(mState == STATE_MORE ? "正在加载..." : mText);
            // Height 0 hides the footer while keeping its row; MATCH_PARENT fills the list area in
            // the empty state.
            int height = hidden ? 0 : mState == STATE_EMPTY ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // The inner adapter did not create the footer, so the footer's recycling is not passed
            // on.
            if (holder.getItemViewType() != TYPE_FOOTER) mInner.onViewRecycled(holder);
        }
    }
}
