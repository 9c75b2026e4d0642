/*
 * Buyer home screen hosting five tab fragments under a RadioGroup. The static helpers put a tab
 * index and a close flag in the intent and choose task flags; init and onNewIntent read those
 * extras, and the check-change listener recolours the buttons and calls showTab, which adds, shows
 * and hides tagged fragments in one synchronous transaction.
 */
package com.wy.tbcbuy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.ui.fragment.CartFragment;
import com.wy.tbcbuy.ui.fragment.CusFragment;
import com.wy.tbcbuy.ui.fragment.HomeFragment;
import com.wy.tbcbuy.ui.fragment.MineFragment;
import com.wy.tbcbuy.ui.fragment.TypeFragment;
import com.wy.tbcbuy.ui.gys.GysActivity;
import com.wy.tbcbuy.ui.ysj.YsjActivity;

/**
 * Buyer home: tabs home 0, type 1, custom 2, cart 3, mine 4. A logged-in supplier or driver is
 * sent to their own home instead.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * TAB is both the extra key of the tab index and the tag prefix of the tab fragments, e.g.
     * main_tab3 for the cart.
     */
    private static final String TAB = "main_tab";
    private static final String CLOSE = "main_close";

    private RadioGroup mainTabs;

    /** Starts afresh (new task), so a login or logout rebuilds every tab. */
    public static void start(Context context) {
        launch(context, 0, false, true);
    }

    /** Brings MainActivity up on the cart tab; clear = true starts it in a fresh task. */
    public static void openCart(Context context, boolean clear) {
        launch(context, 3, false, clear);
    }

    /** Finishes a running MainActivity and the screens above it; clear = true ends its whole task. */
    public static void close(Context context, boolean clear) {
        // With no running instance, this creates one that finishes itself at once in init.
        launch(context, 0, true, clear);
    }

    private static void launch(Context context, int tab, boolean close, boolean clear) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB, tab);
        intent.putExtra(CLOSE, close);
        // clear = true wipes the task and creates a new instance; otherwise screens above an
        // existing instance are finished and it gets the intent in onNewIntent instead of being
        // recreated.
        int flags = clear ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK, so it is added even when clear is
        // false.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        // A close intent finishes a new instance before any tab is built, so mainTabs stays null.
        if (getIntent().getBooleanExtra(CLOSE, false)) {
            finish();
            return;
        }
        // isGysLogin is checked first, so when it holds, isYsjLogin is not consulted.
        if (mSession.isGysLogin()) {
            GysActivity.start(mContext);
            finish();
            return;
        }
        if (mSession.isYsjLogin()) {
            YsjActivity.start(mContext);
            finish();
            return;
        }
        mainTabs = findViewById(R.id.main_tabs);
        mainTabs.setOnCheckedChangeListener(this);
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // mainTabs is null when init returned early, so a tab request then does nothing.
        if (intent.getBooleanExtra(CLOSE, false)) {
            finish();
        } else if (mainTabs != null) {
            selectTab(intent);
        }
    }

    private void selectTab(Intent intent) {
        int tab = intent.getIntExtra(TAB, 0);
        // The tab index is the child position, so main_tabs must hold the five buttons in tab
        // order.
        int id = mainTabs.getChildAt(tab).getId();
        // check() on the id already checked fires no change, so showTab is called directly; e.g.
        // openCart while on the cart tab still reaches showTab(3).
        if (mainTabs.getCheckedRadioButtonId() == id) {
            showTab(tab);
        } else {
            mainTabs.check(id);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            // The checked button gets orange7 and the others gray6, and the checked button's
            // position becomes the tab index.
            rb.setTextColor(getResources().getColor(rb.getId() == checkedId ? R.color.orange7 : R.color.gray6));
            if (rb.getId() == checkedId) {
                showTab(i);
            }
        }
    }

    /**
     * Adds a tab on its first selection, otherwise shows it again and gives it the visible hint
     * (Cart and Mine reload on it); the other tabs are hidden.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment shown = null;
        // Looking tabs up by tag reuses fragments the FragmentManager restored after recreation
        // instead of adding them again.
        for (int i = 0; i < 5; i++) {
            Fragment f = fm.findFragmentByTag(TAB + i);
            if (i != index) {
                if (f != null) ft.hide(f);
            } else if (f == null) {
                ft.add(R.id.main_content, newTab(i), TAB + i);
            } else {
                ft.show(f);
                // A newly added fragment is not recorded, so only a fragment shown again gets the
                // hint below.
                shown = f;
            }
        }
        // The commit runs now, so the shown fragment is current for the check below; it is allowed
        // after state saving, when the change may be lost.
        ft.commitNowAllowingStateLoss();
        if (shown != null && shown.getView() != null) {
            shown.setUserVisibleHint(true);
        }
    }

    /**
     * Index 0 and any value outside 1 to 4 give HomeFragment; each fragment gets its index.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return TypeFragment.newInstance(index);
            case 2:
                return CusFragment.newInstance(index);
            case 3:
                return CartFragment.newInstance(index);
            case 4:
                return MineFragment.newInstance(index);
            default:
                return HomeFragment.newInstance(index);
        }
    }
}
