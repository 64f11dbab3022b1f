/*
 * Hosts the one-to-one chat screen. parseIntent reads the friend's uid, name, icon and lover flags
 * from the intent. It fills gaps from the assistant user or the local database and writes the
 * results back into the intent extras. init then adds a ChatFragment and registers a local
 * break-up receiver; a uid of 0 finishes the page before either happens. The back key, the back
 * buttons and break-up broadcasts that match the current friend all end in the fragment's
 * finishChat. While resumed, the page shows the marquee and schedules a bind-phone check that is
 * skipped for the assistant.
 */
package com.selvolio.needu.module.chat.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.callback.DismissListener;
import com.selvolio.needu.module.chat.ui.fragment.ChatFragment;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 私聊聊天界面
 */
public class Chat extends BaseActivity implements View.OnClickListener, DismissListener {
    private boolean fromNotification;
    /**
     * friendUid is the int extra turned into a string, so a missing extra becomes "0".
     */
    private String friendUid, friendNickname, friendIcon;
    /**
     * Both flags start false and are rewritten by parseIntent. isLoversSweet also decides whether
     * sweet break-up broadcasts can close the page.
     */
    private boolean loverHeadKey = false, isLoversSweet = false;
    /**
     * Begun in init and committed once in setupFragment.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private ChatFragment chatFragment;
    private BreakUpReceiver breakUpReceiver;
    private MarqueeController marqueeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // The transaction is begun before parseIntent runs. If the uid is 0, init returns with no
        // fragment added and no receiver registered, so chatFragment and breakUpReceiver stay
        // null.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        parseIntent();
        // parseIntent has already finished the page in this case; this check stops init from going
        // on.
        if ("0".equals(friendUid))
            return;
        setupFragment();
        registerReceivers();
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // One receiver handles both break-up actions and is unregistered in onDestroy.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        breakUpReceiver = new BreakUpReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MESSAGE_ACTION_LOVERS_BREAK_UP");        //爱爱情分手
        filter.addAction("ACTION_SWEET_LOVERS_BREAK");    //甜蜜恋人分手
        localBroadcastManager.registerReceiver(breakUpReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用于显示公告栏
        marqueeView = new MarqueeController((FrameLayout) getRootView());
        MarqueeQueue.getInstance().postDelayed(500);
        AppInitializer.getInstance().mainHandler.postDelayed(delayedBindPhoneCheck, 300);
    }

    /**
     * Kept in a field so onDestroy can remove this exact runnable from the main handler.
     */
    Runnable delayedBindPhoneCheck = new Runnable() {
        @Override
        public void run() {
            checkBindPhone();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // 用于显示公告栏
        if (marqueeView != null) {
            // Dropped on pause so the next resume builds a fresh controller; the pending marquee
            // post is cancelled as well.
            marqueeView.stop();
            marqueeView = null;
        }
        MarqueeQueue.getInstance().cancelScheduled();
    }

    @Override
    protected void onDestroy() {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // breakUpReceiver is null when init stopped early for a uid of 0.
        if (null != breakUpReceiver && null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(breakUpReceiver);
        }
        // Removes a check still pending so it does not run after the page is gone.
        AppInitializer.getInstance().mainHandler.removeCallbacks(delayedBindPhoneCheck);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so parseIntent reads the new intent. The existing fragment is
        // kept, not replaced.
        setIntent(intent);
        parseIntent();
        super.onNewIntent(intent);
    }

    /**
     * 解析ITNENT
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        if (null == intent)
            return;
        friendUid = String.valueOf(intent.getIntExtra("friendUid", 0));
        friendNickname = intent.getStringExtra("friendNickname");
        friendIcon = intent.getStringExtra("friendIcon");
        loverHeadKey = intent.getBooleanExtra("LOVER_HEAD_KEY", false);
        isLoversSweet = intent.getBooleanExtra("isLoversSweet", false);
        fromNotification = intent.getBooleanExtra("from_notification",false);

        // A uid of 0 shows a toast, finishes the page and skips every lookup below.
        if ("0".equals(friendUid)) {
            CommonUtils.showToast("数据有误");
            PageStack.finishActivity(this);
            return;
        }

        // 小乐就是固定项
        if (TextUtils.equals(friendUid, String.valueOf(UserSession.assistantUser.uid))) {
            intent.putExtra("friendNickname", UserSession.assistantUser.getNickname());
            intent.putExtra("friendIcon", UserSession.assistantUser.getHeadimgurl());
            friendNickname = UserSession.assistantUser.getNickname();
            friendIcon = UserSession.assistantUser.getHeadimgurl();
            loverHeadKey = false;
            isLoversSweet = false;
            intent.putExtra("LOVER_HEAD_KEY", loverHeadKey);
            intent.putExtra("isLoversSweet", isLoversSweet);
            return;
        }

        // 补充昵称头像处理
        if (TextUtils.isEmpty(friendNickname) || TextUtils.isEmpty(friendIcon)) {
            WELoversUserInfo friendInfo = ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(
                    friendUid), RelationType.NORMAL.code);
            if (friendInfo != null) {
                intent.putExtra("friendNickname", friendInfo.getNickname());
                intent.putExtra("friendIcon", friendInfo.getHeadimgSmallurl());
                friendNickname = friendInfo.getNickname();
                friendIcon = friendInfo.getHeadimgSmallurl();
            }
        }

        // The checks run in order of precedence. A message item sets both flags true. Otherwise a
        // hit in loverMessageHelper stores its index as home_index and sets only the head flag.
        // Otherwise a session item sets only the head flag. If none match, the flags keep their
        // intent values; for example, a uid found by both helpers takes the first branch and gets
        // no home_index.
        final int idx = AppInitializer.getInstance().loverMessageHelper.indexOf(friendUid);
        if (CommonUtils.hasMessageItem(friendUid)) {
            intent.putExtra("LOVER_HEAD_KEY", loverHeadKey = true);
            intent.putExtra("isLoversSweet", isLoversSweet = true);
        } else if (idx >= 0) {
            intent.putExtra("home_index", idx);
            intent.putExtra("LOVER_HEAD_KEY", loverHeadKey = true);
            intent.putExtra("isLoversSweet", isLoversSweet = false);
        } else if (CommonUtils.hasSessionItem(friendUid)) {
            intent.putExtra("LOVER_HEAD_KEY", loverHeadKey = true);
            intent.putExtra("isLoversSweet", isLoversSweet = false);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // super is not called, so outState carries only the session data.
        UserSession.saveToBundle(outState);
    }

    private void setupFragment() {
        chatFragment = new ChatFragment();
        fragmentTransaction.add(R.id.container, chatFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
        try {
            // keyboardEnable lets the layout adjust for the soft keyboard; any failure setting up
            // the bar is ignored.
            ImmersionBar.with(this).keyboardEnable(true).init();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back || id == R.id.left_btn)
            closeChat();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The fragment handles the back key first; only if it does not consume the key is the
            // chat closed. The back key always returns true here.
            if (!chatFragment.handleKeyDown(keyCode, event)) {
                closeChat();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeChat() {
        chatFragment.finishChat();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            final int action = ev.getAction();
            // Every finger-up or cancel calls onDismiss before the event is dispatched. An
            // exception during dispatch is swallowed, and false is returned.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onDismiss();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDismiss() {
        chatFragment.onAdapterPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    private class BreakUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Both actions need a matching friendUid string in the extras. The sweet break-up also
            // needs isLoversSweet and a non-empty uid.
            if (isFinishing() || null == intent)
                return;
            final Bundle bundle = intent.getExtras();
            final String action = intent.getAction();
            if (action.equals("MESSAGE_ACTION_LOVERS_BREAK_UP")) {
                if (null == bundle) return;

                String uid = bundle.getString("friendUid", "");
                if (!TextUtils.equals(friendUid, uid))
                    return;
                closeChat();
            } else if (action.equals("ACTION_SWEET_LOVERS_BREAK")) {
                if (null == bundle || !isLoversSweet)
                    return;
                final String uid = bundle.getString("friendUid");
                if (TextUtils.isEmpty(uid))
                    return;
                if (!uid.equals(friendUid))
                    return;
                closeChat();
            }
        }
    }

    /**
     * 绑定手机处理
     */
    private void checkBindPhone() {
        // 小乐不需要弹
        if (!TextUtils.equals(friendUid, String.valueOf(UserSession.assistantUser.uid))) {
            // The next action does nothing, so checkBindPhone runs only the helper's own handling.
            BindPhoneHelper.checkBindPhone(this, new BindPhoneHelper.BindPhoneNextAction(this) {
                @Override
                public void action() {
                }
            });
        }
    }
}
