/*
 * Callback for a click inside a row, carrying the row position and the holder.
 */
package com.wy.tbcbuy.widget.recyclerview;

import android.view.View;

public interface RecyclerListener {

    interface OnClickListener<H> {
        void onClick(View v, int position, H holder);
    }
}
