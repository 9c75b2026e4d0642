/*
 * Shows the stored member's profile on the Mine tab and sends its buttons to other screens. init
 * finds the views, fills them through setPerson from the member in the inherited session, and sets
 * this fragment as the click listener of each button. setPerson runs again when the tab becomes
 * visible and when an EventBus event with code 30001 carries a member, so the header follows
 * profile changes made elsewhere. The fragment is registered with EventBus in init and
 * unregistered in onDestroy, and most buttons open the login screen instead of their target when
 * the session is not logged in.
 */
package com.wy.tbcbuy.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.mine.AddressActivity;
import com.wy.tbcbuy.ui.mine.OrderActivity;
import com.wy.tbcbuy.ui.mine.PersonActivity;
import com.wy.tbcbuy.ui.mine.ScoreActivity;
import com.wy.tbcbuy.ui.mine.SetActivity;
import com.wy.tbcbuy.util.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView minePerfect;
    private ImageView mineHead;
    private TextView mineLogin;
    private TextView mineName;
    private TextView mineCode;
    private TextView mineRole;
    private TextView mineMax;
    private TextView mineUse;

    /**
     * The index is kept in the arguments bundle under "main_index", which the framework restores
     * when it recreates the fragment.
     */
    public static MineFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("main_index", index);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void init() {
        // Pairs with the unregister in onDestroy; from here on EventBus holds this fragment and
        // delivers EventModel posts to onEvent.
        EventBus.getDefault().register(this);
        minePerfect = findViewById(R.id.mine_perfect);
        mineHead = findViewById(R.id.mine_head);
        mineLogin = findViewById(R.id.mine_login);
        mineName = findViewById(R.id.mine_name);
        mineRole = findViewById(R.id.mine_role);
        mineCode = findViewById(R.id.mine_code);
        mineMax = findViewById(R.id.mine_max);
        mineUse = findViewById(R.id.mine_use);

        TextView minePay = findViewById(R.id.mine_pay);
        TextView mineSend = findViewById(R.id.mine_send);
        TextView mineReceive = findViewById(R.id.mine_receive);
        TextView mineAfter = findViewById(R.id.mine_after);
        TextView mineOrder = findViewById(R.id.mine_order);
        TextView mineScore = findViewById(R.id.mine_score);
        TextView mineAddress = findViewById(R.id.mine_address);
        TextView mineSet = findViewById(R.id.mine_set);

        // Must stay after the view lookups above, because setPerson writes to those fields and
        // would hit null views if run earlier.
        initData();

        minePerfect.setOnClickListener(this);
        mineHead.setOnClickListener(this);
        mineLogin.setOnClickListener(this);
        minePay.setOnClickListener(this);
        mineSend.setOnClickListener(this);
        mineReceive.setOnClickListener(this);
        mineAfter.setOnClickListener(this);
        mineOrder.setOnClickListener(this);
        mineScore.setOnClickListener(this);
        mineAddress.setOnClickListener(this);
        mineSet.setOnClickListener(this);

    }

    private void initData(){
        // When the session returns null, setPerson changes nothing and the views keep their layout
        // state.
        MemberModel mData = mSession.getMemberData();
        setPerson(mData);
    }

    /**
     * A state of 1 shows the mine_perfect prompt and any other value hides it; the login link is
     * hidden whenever a member is given. Example: state 2 with codeno null hides the prompt and
     * the code line and labels the role 代理商, while a non-null codeno shows "推荐码: " plus the code
     * and labels the role 客户.
     */
    private void setPerson(MemberModel mData){
        if(mData != null){
            if(mData.getState() == 1){
                minePerfect.setVisibility(View.VISIBLE);
            }else{
                minePerfect.setVisibility(View.GONE);
            }
            // Glide loads the avatar asynchronously, falls back to default_avatars on failure and
            // applies GlideCircleTransform.
            Glide.with(mContext).load(mData.getImg()).error(R.mipmap.default_avatars).transform(new GlideCircleTransform(mContext)).into(mineHead);
            mineLogin.setVisibility(View.GONE);
            mineName.setText(mData.getName()!=null?mData.getName():"");
            if(mData.getCodeno() != null){
                mineCode.setText("推荐码: "+ mData.getCodeno());
                mineCode.setVisibility(View.VISIBLE);
                mineRole.setText("客户");
            }else {
                mineCode.setVisibility(View.GONE);
                mineRole.setText("代理商");
            }
            mineRole.setVisibility(View.VISIBLE);
            mineMax.setText(String.valueOf(mData.getPreaccount()));
            mineUse.setText(String.valueOf(mData.getAccount()));
        }

    }

    /**
     * EventBus 修改数据
     *
     * @param event 事件
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel event) {
        // Posts with any other code, or without a member, reach this subscriber and are ignored.
        // ThreadMode.MAIN has EventBus call it on the main thread, which the view updates in
        // setPerson need.
        if (event != null && event.getInteger() == 30001) {
            MemberModel member = event.getMember();
            if (member != null) {
                setPerson(member);
            }
        }
    }

    /**
     * is main Fragment Switch
     *
     * @param isVisibleToUser return ture  Then setting data
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Re-reads the session each time the tab is shown, so a member saved while another screen
        // was showing appears here.
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // mine_perfect and mine_set open their screens with no session check; the other buttons
        // depend on the login state.
        switch (view.getId()) {
            case R.id.mine_perfect:
                PersonActivity.start(mContext);
                break;
            case R.id.mine_head:
            // Head and login link share one case; for a logged-in member a tap does nothing.
            case R.id.mine_login:
                if(!mSession.isLogin()){
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_pay:
                // The order buttons pass 1, 2, 3, 4, and 0 for mine_order; without a login each
                // opens LoginActivity instead.
                if(mSession.isLogin()){
                    OrderActivity.start(mContext,1);
                }else {
                    LoginActivity.start(mContext);
                }

                break;
            case R.id.mine_send:
                if(mSession.isLogin()){
                    OrderActivity.start(mContext,2);
                }else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_receive:
                if(mSession.isLogin()){
                    OrderActivity.start(mContext,3);
                }else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_after:
                if(mSession.isLogin()){
                    OrderActivity.start(mContext,4);
                }else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_order:
                if(mSession.isLogin()){
                    OrderActivity.start(mContext,0);
                }else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_score:
                if(mSession.isLogin()){
                    ScoreActivity.start(mContext);
                }else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_address:
                if(mSession.isLogin()){
                    AddressActivity.start(mContext,20001);
                }else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.mine_set:
                SetActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding the destroyed fragment and calling setPerson
        // on its views.
        EventBus.getDefault().unregister(this);
    }
}
