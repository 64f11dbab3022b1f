/*
 * Hosts a five-page gift screen in which a tab bar and a ViewPager follow each other in both
 * directions. Each page is a fragment that receives the recipient and group values read from the
 * launching Intent. init reads the extras before building the views, because getItem copies those
 * fields into each fragment's arguments. The coin balance lives in coin and is shown through
 * setTimestamp, which TopUpEvent posts also drive. The EventBus registration made in initViews is
 * undone in onDestroy, and activity results are forwarded to whichever page is currently shown.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.contract2.TimestampHolder;
import com.selvolio.needu.module.common.helper.RadioTabBar;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.ui.gift.fragment.BackpackGiftFragment;
import com.selvolio.needu.module.lover.ui.gift.fragment.LimitedGiftFragment;
import com.selvolio.needu.module.lover.ui.gift.fragment.NormalGiftFragment;
import com.selvolio.needu.module.lover.ui.gift.fragment.SpecialGiftFragment;
import com.selvolio.needu.module.lover.ui.gift.fragment.ToolsFragment;

import de.greenrobot.event.EventBus;

/**
 * 赠送虚拟礼物
 */
public class SendVgiftsActivity extends BaseActivity implements TimestampHolder {
    @BindView(R.id.pager) ViewPager fragmentPager;
    public static final String EXTRA_FRIEND_NICKNAME = "INTENT_FRIEND_NICKNAME";
    public static final String EXTRA_FRIEND_HEADIMGURL = "INTENT_FRIEND_HEADIMGURL";
    public static final String EXTRA_SENDVGIFT_FROM = "INTENT_SENDVGIFT_FROM";
    public static final int CODE_FIRST = 100001;
    public static final int CODE_SECOND = 100002;
    public static final int CODE_THIRD = 100003;
    public static final int CODE_FOURTH = 100004;

    /**
     * Read through getTimestamp and written only in setTimestamp, so the stored value and the
     * on-screen label stay equal.
     */
    private long coin;// 用户的虚拟币
    private String groupId;
    private RadioTabBar tabHelper;
    @BindView(R.id.sendgifts_mycoin) TextView tvMycoin;// 虚拟币的总数量
    @BindView(R.id.title) TextView tvTitle;
    private String friendUid;
    private int groupSendGift;
    private String friendNickname;// 好友昵称
    private String friendHeadImgUrl;// 好友头像
    private int sendVgiftFrom; // 赠送礼物的来源

    public static final String EXTRA_CHOICES_POSITION = "INTENT_CHOICES_POSITION";
    // 默认选中tab位置
    int choicesPosition;

    public static final int VISIBLE_PAGE_LIMIT = 3;

    /**
     * Five slots, one per tab title and in the same order, and getCount returns this length.
     * instantiateItem overwrites each slot with the instance the FragmentManager actually shows,
     * so an entry can differ from the one created in initViews.
     */
    private BaseFragment[] fragments = new BaseFragment[5];


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendgifts;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        loadIntentExtras();
        initViews();
    }

    /**
     * If the Intent or its extras are null, every field keeps its default. An absent key yields
     * null for strings and 0 for ints, so choicesPosition falls back to the first tab.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        friendUid = bundle.getString("friendUid");
        groupId = bundle.getString("group_id");
        // These keys are plain string literals that getItem writes back under the same names, so
        // both places must change together.
        groupSendGift = bundle.getInt("group_sendgift");
        friendNickname = bundle.getString(EXTRA_FRIEND_NICKNAME);
        friendHeadImgUrl = bundle.getString(EXTRA_FRIEND_HEADIMGURL);
        sendVgiftFrom = bundle.getInt(EXTRA_SENDVGIFT_FROM);

        choicesPosition = bundle.getInt(EXTRA_CHOICES_POSITION);
    }

    private void initViews() {
        // Matched by EventBus.getDefault().unregister(this) in onDestroy. The onEventMainThread handler below
        // depends on this call.
        EventBus.getDefault().register(this);

        tvTitle.setText(getString(R.string.lovers_gift));
        tabHelper = new RadioTabBar(findViewById(R.id.horizontalScrollView));
        tabHelper.setTitles(new String[]{
                getString(R.string.normal),
                getString(R.string.limited),
                getString(R.string.specific),
                getString(R.string.tools),
                getString(R.string.backpack)
        }, true);

        pagerAdapter = new GiftPagerAdapter(getSupportFragmentManager());
        fragments[0] = new NormalGiftFragment();
        fragments[1] = new LimitedGiftFragment();
        fragments[2] = new SpecialGiftFragment();
        fragments[3] = new ToolsFragment();
        // 背包 礼物
        fragments[4] = new BackpackGiftFragment();
        fragmentPager.setAdapter(pagerAdapter);
        // Tapping a tab moves the pager, and the page listener below then selects the same tab.
        // The same listener also keeps the tabs in step when the user swipes.
        tabHelper.setOnTabChangeListener(new RadioTabBar.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                fragmentPager.setCurrentItem(position);
            }
        });

        fragmentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHelper.selectTab(position);
            }
        });

        // The page listener is already attached at this point, so a non-zero position such as 2
        // fires onPageSelected and highlights the third tab.
        fragmentPager.setCurrentItem(choicesPosition);
    }

    @Override
    public long getTimestamp() {
        return coin;
    }

    /**
     * The argument is a coin count, not a time value. For example, 250 stores 250 in coin and
     * shows the label ending in 250.
     */
    @Override
    public void setTimestamp(long timestamp) {
        this.coin = timestamp;
        tvMycoin.setText("我的金币：" + coin);
    }

    @OnClick(R.id.left_btn)
    void clickLeft() {
        onBack();
    }

    @OnClick(R.id.sendgifts_topup)
    void clickTopUp() {
        startActivity(new Intent(this, VoucherCenter.class));
    }

    private GiftPagerAdapter pagerAdapter;

    private class GiftPagerAdapter extends FragmentPagerAdapter {

        public GiftPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet. It
         * returns the fragment built in initViews with a fresh Bundle copied from the Intent
         * fields, and setArguments has to happen here, before the fragment is added.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments[position];
            Bundle bundle = new Bundle();
            bundle.putInt("group_sendgift", groupSendGift);
            bundle.putString("group_id", groupId);
            bundle.putString("friendUid", friendUid);
            bundle.putString(EXTRA_FRIEND_NICKNAME, friendNickname);
            bundle.putString(EXTRA_FRIEND_HEADIMGURL, friendHeadImgUrl);
            bundle.putInt(EXTRA_SENDVGIFT_FROM, sendVgiftFrom);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = (BaseFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the fragment of the current page. Any exception thrown by the
        // lookup or by that fragment's handler is caught and discarded.
        try {
            int item = fragmentPager.getCurrentItem();
            fragments[item].onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    /**
     * The stored balance and tvMycoin are both updated through setTimestamp.
     */
    public void onEventMainThread(TopUpEvent event) {
        // A null event is ignored; otherwise its bean count becomes the new balance and the label
        // is updated.
        if (event == null) {
            return;
        }
        setTimestamp(event.getBeans());
    }

    @Override
    protected void onDestroy() {
        // Pairs with EventBus.getDefault().register(this) in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
