package com.wy.tbcbuy.util;

import android.support.v4.app.Fragment;

import com.wy.tbcbuy.model.AdModel;
import com.wy.tbcbuy.ui.fragment.IconFragment;
import com.wy.tbcbuy.ui.gys.GysFragment;
import com.wy.tbcbuy.ui.ysj.YsjFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tab pagers.
 */
public class FragmentUtil {

    /** Icons on one home page: 2 rows of 4. */
    private static final int ICONS_PER_PAGE = 8;

    /** Supplier tabs: 1 to ship, 2 shipped. */
    public static List<Fragment> getGysFragment() {
        List<Fragment> list = new ArrayList<>();
        list.add(GysFragment.newInstance(1));
        list.add(GysFragment.newInstance(2));
        return list;
    }

    /** Driver tabs: 1 to send, 2 to sign. */
    public static List<Fragment> getYsjFragment() {
        List<Fragment> list = new ArrayList<>();
        list.add(YsjFragment.newInstance(1));
        list.add(YsjFragment.newInstance(2));
        return list;
    }

    public static List<Fragment> getIconFragment(List<AdModel> icons) {
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < icons.size(); i += ICONS_PER_PAGE) {
            List<AdModel> page = new ArrayList<>(icons.subList(i, Math.min(i + ICONS_PER_PAGE, icons.size())));
            list.add(IconFragment.newInstance(page));
        }
        return list;
    }
}
