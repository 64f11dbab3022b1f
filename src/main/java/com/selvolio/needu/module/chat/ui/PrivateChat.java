/*
 * Hosts a one-to-one chat. loadFriendInfo reads the friend's uid, nickname and icon from the
 * current intent and resolves a WEUserInfo, either from the assistant session data or from a
 * "userinfo.get.base" request. It puts that user into the intent as "user" and then adds a
 * PrivateChatFragment to the container. The back key and the back buttons route to the fragment's
 * closeChat, so they do nothing until the fragment exists. onResume builds a marquee controller
 * and schedules the marquee queue and a bind-phone check; onPause cancels the marquee work and
 * onDestroy removes the check.
 */
package com.selvolio.needu.module.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.fragment.PrivateChatFragment;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 私聊界面
 */
public class PrivateChat extends BaseActivity implements View.OnClickListener {
    private PrivateChatFragment chatFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private String friendUid;
    private String friendNickname;
    private String friendIcon;

    private MarqueeController marqueeController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while BaseActivity's onCreate
        // runs.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();

        // A transaction is opened here. addChatFragment opens a fresh one each time it adds the
        // chat fragment and commits it.
        fragmentTransaction = fragmentManager.beginTransaction();
        loadFriendInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new controller is built on every resume, because onPause stops the previous one and
        // nulls it.
        marqueeController = new MarqueeController((FrameLayout)getRootView());
        //消息队列启动，准备展示
        MarqueeQueue.getInstance().postDelayed(500L);
        // Posted 300 ms after every resume. Only onDestroy removes it, so a pause shortly after
        // resume still lets the check run.
        AppInitializer.getInstance().mainHandler.postDelayed(checkBindPhoneRunnable, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (marqueeController != null) {
            marqueeController.stop();
            marqueeController = null;
        }

        // Cancels the delayed start that onResume scheduled, so the queue does not start while the
        // page is hidden.
        MarqueeQueue.getInstance().cancelScheduled();
    }

    @Override
    protected void onDestroy() {
        AppInitializer.getInstance().mainHandler.removeCallbacks(checkBindPhoneRunnable);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first because loadFriendInfo reads its extras through
        // getIntent.
        setIntent(intent);
        loadFriendInfo();
        super.onNewIntent(intent);
    }

    private void loadFriendInfo() {
        Intent intent = getIntent();

        if (intent == null) return;

        // The uid arrives as an int extra with a default of 0. An extra of 1024 gives "1024",
        // while a missing extra gives "0" and takes the error branch below.
        friendUid = String.valueOf(intent.getIntExtra("friendUid", 0));
        friendNickname = intent.getStringExtra("friendNickname");
        friendIcon = intent.getStringExtra("friendIcon");

        if ("0".equals(friendUid)) {
            CommonUtils.showToast("数据有误");
            PageStack.closeToHome(this);
            return;
        }

        // When the friend is the assistant, no request is made. Nickname and portrait come from
        // UserSession.assistantMsgList, and a WEUserInfo is built from them.
        if (TextUtils.equals(friendUid, String.valueOf(UserSession.assistantMsgList.getFriendJid()))) {
            intent.putExtra("friendNickname", UserSession.assistantMsgList.getNickname());
            intent.putExtra("friendIcon", UserSession.assistantMsgList.getPortraitUrl());

            friendNickname = UserSession.assistantMsgList.getNickname();
            friendIcon = UserSession.assistantMsgList.getPortraitUrl();

            WEUserInfo assistantInfo = new WEUserInfo();
            // parseInt cannot fail here, since friendUid was produced from an int.
            assistantInfo.setUid(Integer.parseInt(friendUid));
            assistantInfo.setNickname(friendNickname);
            assistantInfo.setHeadImgIconUrl(friendIcon);
            intent.putExtra("user", assistantInfo);

            addChatFragment();
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("userinfo.get.base");
        params.putParam("uid", friendUid);
        // The loading indicator stays up until onSuccess hides it.
        httpShowLoading();
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object request) throws Exception {
                httpHideLoading();
                WEUserInfo user = JSONObject.parseObject(response.getString("user"), WEUserInfo.class);
                // A response without a user adds no chat fragment and closes the page.
                if (user == null) {
                    PageStack.closeToHome(PrivateChat.this);
                    return;
                }
                // Copies the fresh nickname, sex and portrait onto the stored conversation entry,
                // then writes it back to the chat database.
                MsgList list = MessageUtils.getInstance().getMsgList(String.valueOf(user.getUid()));
                if (list != null) {
                    list.setNickname(user.getNickname());
                    list.setFriendSex(user.getSex());
                    list.setPortraitUrl(user.getHeadImgIconUrl());
                }
                ChatDbManager.getInstance().getMsgListDao().createOrUpdate(list);
                // This is the intent captured when loadFriendInfo ran, and "user" is set on it
                // before the fragment is added.
                intent.putExtra("user", user);
                addChatFragment();
            }

            @Override
            public void onFail(JSONObject from, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                PageStack.closeToHome(PrivateChat.this);
            }
        }.useDependContext(true, this));
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // Only the session data is saved; the default state saving is skipped
        UserSession.saveToBundle(outState);
    }

    private void addChatFragment() {
        chatFragment = new PrivateChatFragment();
        // The add can come from a network callback after the activity's state was saved.
        // commitAllowingStateLoss avoids the exception a plain commit throws in that case.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, chatFragment);
        fragmentTransaction.commitAllowingStateLoss();
        try {
            // Lets the immersion bar adjust the layout for the soft keyboard. Any exception here
            // is ignored, so the chat still opens.
            ImmersionBar.with(this).keyboardEnable(true).init();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.left_btn:
                closeChat();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The fragment gets the key first, and only when
        // handleKeyDown returns false is the chat closed. With no fragment yet, back does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatFragment != null && !chatFragment.handleKeyDown(keyCode, event))
                closeChat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving always goes through the fragment's closeChat. Before the fragment is added, this does
     * nothing.
     */
    private void closeChat() {
        if (chatFragment != null) {
            chatFragment.closeChat();
        }
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown while dispatching are swallowed, and the event is then reported as not
        // handled.
        try {
            ev.getAction();
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    private void checkBindPhone() {
        // The bind-phone check is skipped when chatting with the assistant user. Its follow-up
        // action is empty.
        if (!TextUtils.equals(friendUid, String.valueOf(UserSession.assistantUser.uid))) {
            BindPhoneHelper.checkBindPhone(this, new BindPhoneHelper.BindPhoneNextAction(this) {
                @Override
                public void action() {

                }
            });
        }
    }

    /**
     * Kept as a field so that onDestroy can remove the same instance that onResume posted.
     */
    Runnable checkBindPhoneRunnable = new Runnable() {
        @Override
        public void run() {
            checkBindPhone();
        }
    };

}
