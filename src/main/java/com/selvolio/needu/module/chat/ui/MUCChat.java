/*
 * Hosts one multiplayer chat-room fragment, picked from the "group_type" extra of the launching
 * intent, and offers static helpers that decide whether a room may be entered. init checks that
 * "group_id" and "group_type" are both present, creates a fragment transaction, and then
 * showChatFragment adds the matching fragment subclass into R.id.container. If a parameter is
 * missing or the type is unknown, the page shows a toast and finishes. The back key is passed to
 * the fragment's tryLeave, and the static currentRoom value is compared against groupId + "_" +
 * groupType to detect a room already in use.
 */
package com.selvolio.needu.module.chat.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatAdventureFragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatDrawFragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatFragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatPkGameFragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatTruth2Fragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatTruthFragment;
import com.selvolio.needu.module.common.helper.UserSession;

public class MUCChat extends BaseActivity {

	/**
	 * Both values come from the intent. readIntentParams makes sure neither is empty before
	 * showChatFragment switches on groupType, which would throw on null.
	 */
	private String groupId;
	private String groupType;

	public static final String TYPE_MINE = "mine";// 我的专属聊天室
	public static final String TYPE_QUICK = "quick";// 快速加入聊天室

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/** 聊天室 */
	private MUCChatFragment chatFragment;
	/**
	 * Holds the id of the room in use, in the buildRoomId form. checkRoomEntry compares against it
	 * to block or redirect a second entry.
	 */
	public static String currentRoom = "";

	@Override
	protected void init() {

		// Returns false on a null intent or on an empty id or type, so the page closes before any
		// fragment work starts.
		boolean k = readIntentParams();
		if (!k) {// 不存在参数
			CommonUtils.showToast("参数错误!");
			PageStack.finishByClass(this);
			return;
		}

		fragmentManager = getSupportFragmentManager();
		// The transaction must exist before showChatFragment runs, because that method adds the
		// fragment to it and commits it.
		fragmentTransaction = fragmentManager.beginTransaction();

		showChatFragment();

	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_muc_chat;
	}

	private boolean readIntentParams() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		this.groupId = intent.getStringExtra("group_id");
		this.groupType = intent.getStringExtra("group_type");

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupType)) {
			return false;
		}

		return true;
	}

	/*** 显示聊天室界面 */
	private void showChatFragment() {
		// "pkgame" has no "_voice" case. Any other unlisted type leaves chatFragment null, and the
		// else branch below handles that.
		switch (groupType) {
		case "draw":
		case "draw_voice":
			chatFragment = new MUCChatDrawFragment();
			break;
		case "truth":
		case "truth_voice":
			chatFragment = new MUCChatTruthFragment();
			break;
		case "truth2":
		case "truth2_voice":
			chatFragment = new MUCChatTruth2Fragment();
			break;
		case "pkgame":
			chatFragment = new MUCChatPkGameFragment();
			break;
		case "adventure":
		case "adventure_voice":
			chatFragment = new MUCChatAdventureFragment();
			break;
		default:
			break;
		}

		if (chatFragment != null) {
			fragmentTransaction.add(R.id.container, chatFragment);
			// The commit goes through even if the activity's state has already been saved, so no
			// exception is thrown late in the lifecycle.
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			CommonUtils.showToast(getString(R.string.sys_upgrade_need));
			PageStack.finishByClass(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whenever a fragment exists, so leaving the room is decided by the
		// fragment's tryLeave.
		if (keyCode == KeyEvent.KEYCODE_BACK && chatFragment != null) {
			chatFragment.tryLeave(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the user session is written to the bundle. super is not called, so the framework's
		// own view and fragment state is not added.
		UserSession.saveToBundle(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public static String getCurrentRoomId() {
		if (!TextUtils.isEmpty(currentRoom)) {
			return currentRoom;
		} else {
			return "";
		}
	}

    public static String buildRoomId(String groupId, String groupType) {
        return groupId + "_" + groupType;
    }

    /**
     * Returns true only when no room is recorded. For example, with currentRoom "123_draw", a call
     * with ("123","draw") broadcasts to bring that room forward and returns false. Any other id
     * shows tips_exist_room and returns false.
     */
    public static boolean checkRoomEntry(Context context, String roomId, String type) {
        String currentRoomId = getCurrentRoomId();
        boolean isEqual = TextUtils.equals(currentRoomId, buildRoomId(roomId, type));
        if (isEqual) {
            BroadcastHelper.sendBroadcast2(null, "action.muc_back_forground");
        } else {
            if (!TextUtils.isEmpty(currentRoomId)) {// 存在另外一个聊天室
                CommonUtils.showToastRes(R.string.tips_exist_room);
            } else {
                return true;
            }
        }
        return false;
    }
}
