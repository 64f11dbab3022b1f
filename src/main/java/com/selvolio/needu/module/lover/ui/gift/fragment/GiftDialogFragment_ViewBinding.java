/*
 * Binds the gift dialog fragment's views by resource id and wires eleven click handlers, following
 * ButterKnife's Unbinder contract. The constructor looks up each view in the source tree, casts it
 * to the type of the fragment's field and stores it there. Each clickable view is also kept in a
 * private field here and given a debouncing listener that calls back into the fragment. unbind
 * reverses this: it clears every bound field on the fragment, then removes each stored listener.
 * The constructor runs on the UI thread before unbind, and unbind may run only once.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.GiftScrawlView;

public class GiftDialogFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views; unbind sets this to null, which also marks the binding as
     * already cleared.
     */
    private GiftDialogFragment target;

    /**
     * Each of these View fields keeps one clickable view so unbind can still detach its listener
     * after the fragment's own field has been nulled.
     */
    private View normalTabView;

    private View limitTabView;

    private View specialTabView;

    private View backpackTabView;

    private View packageSendAllView;

    private View toolsTabView;

    private View topUpView;

    private View clearView;

    private View sendView;

    private View giftCountView;

    /**
     * The dismiss view has no field on the fragment, so this is the only reference to it.
     */
    private View dismissView;

    @UiThread
    public GiftDialogFragment_ViewBinding(GiftDialogFragment target, View source) {
        this.target = target;

        target.mTipView = Utils.findRequiredView(source, R.id.v_git_show_dialog_tip, "field 'mTipView'");
        target.mGiftScrawlView = Utils.findRequiredViewAsType(source, R.id.gdv_git_show_dialog_scrawl,
                "field 'mGiftScrawlView'", GiftScrawlView.class);
        // One local is reused for every clickable view: it is found once, cast for the fragment
        // field, then copied into its own private field before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_normal, "field 'mNormalTab' and method "
                + "'clickNormalTab'");
        target.mNormalTab = Utils.castView(view, R.id.tv_git_show_dialog_normal, "field 'mNormalTab'", TextView
                .class);
        normalTabView = view;
        // DebouncingOnClickListener drops further clicks, across all such listeners, until the
        // main thread re-enables them after the current one, so a fast double tap calls
        // clickNormalTab once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target here is the captured constructor parameter, not this.target, so nulling
                // the field in unbind does not stop this callback; removing the listener does.
                target.clickNormalTab();
            }
        });
        target.mGiftCountLayout = Utils.findRequiredViewAsType(source, R.id
                .ll_git_show_dialog_gift_count_layout, "field 'mGiftCountLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_limit, "field 'mLimitTab' and method " +
                "'clickLimitTab'");
        target.mLimitTab = Utils.castView(view, R.id.tv_git_show_dialog_limit, "field 'mLimitTab'", TextView.class);
        limitTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLimitTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_special, "field 'mSpecialTab' and method " +
                "'clickSpecialTab'");
        target.mSpecialTab = Utils.castView(view, R.id.tv_git_show_dialog_special, "field 'mSpecialTab'", TextView
                .class);
        specialTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSpecialTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_backpack, "field 'mBackpackTab' and " +
                "method 'clickBackpackTab'");
        target.mBackpackTab = Utils.castView(view, R.id.tv_git_show_dialog_backpack, "field 'mBackpackTab'", TextView
                .class);
        backpackTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBackpackTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_package_send_all, "field 'mPackageSendAll' and method '" +
                "clickPackageSendAll'");
        target.mPackageSendAll = Utils.castView(view, R.id.tv_package_send_all, "field 'mPackageSendAll'", TextView
                .class);
        packageSendAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPackageSendAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_tools, "field 'mToolsTab' and method " +
                "'clickToolsTab'");
        target.mToolsTab = Utils.castView(view, R.id.tv_git_show_dialog_tools, "field 'mToolsTab'", TextView.class);
        toolsTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickToolsTab();
            }
        });
        // The charge view is stored in mTvRecharge, but its click goes to clickTopUp; the pairing
        // is by id, not by name.
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_charge, "field 'mTvRecharge' and method " +
                "'clickTopUp'");
        target.mTvRecharge = Utils.castView(view, R.id.tv_git_show_dialog_charge, "field 'mTvRecharge'", TextView.class);
        topUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTopUp();
            }
        });
        target.mBalance = Utils.findRequiredViewAsType(source, R.id
                .tv_git_show_dialog_balance, "field 'mBalance'", TextView.class);
        target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price,
                "field 'mTvTotalPrice'", TextView.class);
        // mTotalPriceView is bound to the title id, a different view from mTvTotalPrice above.
        target.mTotalPriceView = Utils.findRequiredViewAsType(source, R.id
                .tv_git_show_dialog_title, "field 'mTotalPriceView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_clear, "field 'mClean' and method '" +
                "clearGiftScrawl'");
        target.mClean = Utils.castView(view, R.id.tv_git_show_dialog_clear, "field 'mClean'", TextView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearGiftScrawl();
            }
        });
        // cbAncTip uses the tv_ tip id, which is distinct from the v_ tip id bound to mTipView;
        // the view under this id must be a CheckBox.
        target.cbAncTip = Utils.findRequiredViewAsType(source, R.id
                .tv_git_show_dialog_tip, "field 'cbAncTip'", CheckBox.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id
                .iv_git_show_dialog_avatar, "field 'mAvatar'", ImageView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id
                .vp_git_show_dialog, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id
                .tv_git_show_dialog_indicator, "field 'mIndicator'", LinearLayout.class);
        // mSendView is stored as a plain View with no cast, so the send control may be any View
        // type in the layout.
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_send, "field 'mSendView' and " +
                "method 'clickSend'");
        target.mSendView = view;
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSend();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_gift_count, "field " +
                "'mGiftCountView' and method 'showCountChooseDialog'");
        target.mGiftCountView = Utils.castView(view, R.id.tv_git_show_dialog_gift_count, "field" +
                " 'mGiftCountView'", TextView.class);
        giftCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCountChooseDialog();
            }
        });
        target.tvTips = Utils.findRequiredViewAsType(source, R.id
                .tv_no_data_tips, "field 'tvTips'", TextView.class);
        target.viewNormalTop = Utils.findRequiredView(source,
                R.id.rl_git_show_dialog_normal_top, "field 'viewNormalTop'");
        target.viewMircoUsersTop = Utils.findRequiredView(source,
                R.id.rl_git_show_dialog_mirco_users_top, "field 'viewMircoUsersTop'");
        target.recyclerViewMircoUsers = Utils.findRequiredViewAsType(source,
                R.id.recyclerview_git_show_dialog_mirco_users, "field 'recyclerViewMircoUsers'",
                RecyclerView.class);
        // cbAllUser must be a CheckedTextView; a CheckBox or other type under this id makes the
        // cast throw.
        target.cbAllUser = Utils.findRequiredViewAsType(source,
                R.id.cb_git_show_dialog_all_user, "field 'cbAllUser'",
                CheckedTextView.class);
        target.tvNoMircoUserTips = Utils.findRequiredViewAsType(source, R.id.tv_git_show_dialog_no_mirco_user_tips,
                "field 'tvNoMircoUserTips'", TextView.class);
        // This view is looked up only to attach dismissDialog, so its description names a method
        // and no field.
        view = Utils.findRequiredView(source, R.id.iv_git_show_dialog_dismiss, "method 'dismissDialog'");
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and nulling this.target first makes a second call throw the
        // IllegalStateException, instead of calling setOnClickListener on the already-nulled view
        // fields below.
        GiftDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are cleared first, so the fragment stops holding any view after
        // its view tree is gone.
        target.mTipView = null;
        target.mGiftScrawlView = null;
        target.mNormalTab = null;
        target.mGiftCountLayout = null;
        target.mLimitTab = null;
        target.mSpecialTab = null;
        target.mBackpackTab = null;
        target.mPackageSendAll = null;
        target.mToolsTab = null;
        target.mTvRecharge = null;
        target.mBalance = null;
        target.mTvTotalPrice = null;
        target.mTotalPriceView = null;
        target.mClean = null;
        target.cbAncTip = null;
        target.mAvatar = null;
        target.mViewPager = null;
        target.mIndicator = null;
        target.mSendView = null;
        target.mGiftCountView = null;

        target.tvTips = null;
        target.viewNormalTop = null;
        target.viewMircoUsersTop = null;
        target.recyclerViewMircoUsers = null;
        target.cbAllUser = null;
        target.tvNoMircoUserTips = null;

        // Removing each listener drops that anonymous class's captured fragment reference, so the
        // views no longer keep the fragment reachable.
        normalTabView.setOnClickListener(null);
        normalTabView = null;
        limitTabView.setOnClickListener(null);
        limitTabView = null;
        specialTabView.setOnClickListener(null);
        specialTabView = null;
        backpackTabView.setOnClickListener(null);
        backpackTabView = null;
        packageSendAllView.setOnClickListener(null);
        packageSendAllView = null;
        toolsTabView.setOnClickListener(null);
        toolsTabView = null;
        topUpView.setOnClickListener(null);
        topUpView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        giftCountView.setOnClickListener(null);
        giftCountView = null;
        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
