/*
 * Shows one page of the home icon grid. newInstance stores a list of AdModel in the arguments, and
 * init reads it back and shows it in a four-column grid through IconAdapter.
 */
package com.wy.tbcbuy.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.IconAdapter;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.model.AdModel;
import com.wy.tbcbuy.widget.recyclerview.ScrollGridLayoutManager;

import java.io.Serializable;
import java.util.List;

public class IconFragment extends BaseFragment {

    public static IconFragment newInstance(List<AdModel> childData) {
        Bundle bundle = new Bundle();
        // The cast requires the list that is passed in to be Serializable at runtime; any other
        // list type fails here with a ClassCastException.
        bundle.putSerializable("child_data", (Serializable) childData);
        IconFragment iconFragment = new IconFragment();
        iconFragment.setArguments(bundle);
        return iconFragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_icon;
    }

    @Override
    public void init() {
        // Reads the key written in newInstance, so the fragment has to be created through
        // newInstance for its arguments to be present.
        List<AdModel> childData = (List<AdModel>) getArguments().getSerializable("child_data");
        RecyclerView iconRecycler = findViewById(R.id.icon_recycler);
        // Four icons per row.
        iconRecycler.setLayoutManager(new ScrollGridLayoutManager(mActivity, 4));
        IconAdapter iconAdapter = new IconAdapter(mActivity, childData);
        iconRecycler.setAdapter(iconAdapter);
    }
}
