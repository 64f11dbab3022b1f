/*
 * Runs a text-only chat room on top of RoomForTextBaseActivity. It hides the speaker and mic
 * controls, shows a title with the online count and room number, and reports presence through
 * ImOnlineReporter for the life of the screen. Menu items loaded in onMicMenuInit share one click
 * listener that asks the presenter for questions or punishments, opens the online members or sends
 * a dynamic face, then briefly disables the menu slots. A long press on a message, or a pick
 * returned from ChatAtActivity, inserts an @ mention into the input and opens the keyboard. The
 * static currentRoomId exposes the open room's id to other code.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.chat.helper.AtMentionHelper;
import com.selvolio.needu.module.chat.helper.ImOnlineReporter;
import com.selvolio.needu.module.chat.helper.RoomMemberGrid;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.presenter.RoomPresenter;
import com.selvolio.needu.module.chat.ui.ChatAtActivity;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 文字房界面Activity
 */
public class RoomForTextActivity extends RoomForTextBaseActivity {

    /**
     * Set in init only when the member grid exists and cleared at the start of onDestroy; other
     * code reads it through getCurrentRoomId.
     */
    private static String currentRoomId;
    private static final NumberParser numberParser = NumberParser.getInstance();
    /**
     * Passed to ChatAtActivity in onAtTyped and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_AT_USER = 2000;


    public static Intent createIntent(Context ctx) {
        Intent it = new Intent(ctx, RoomForTextActivity.class);
        // REORDER_TO_FRONT brings an instance already in the task forward instead of creating
        // another one.
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        return it;
    }

    @Override
    protected void initRoomHead() {
        super.initRoomHead();
        initViews();
    }

    private void initViews() {

        roomHeadHelper.showTitleDesc();
        // Joins two formatted strings, the online count from currentRoom.member_online and the
        // room number; refreshOnlineMembers calls this again so the count stays current.
        roomHeadHelper.setTitleDesc(getString(R.string.text_room_title_desc_, currentRoom.member_online)
                + getString(R.string.text_room_no_, getRoomId()));
    }

    /**
     * 初始化界面
     */
    @Override
    protected void init() {
        super.init();
        // Without the member grid init stopped early, so currentRoomId stays unset and its more
        // button is not wired.
        if (memberFlowHelper == null) {
            return;
        }
        currentRoomId = getRoomId();
        memberFlowHelper.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.openMemberList();
            }
        });
    }

    @Override
    protected List<OnlineRoomMember> loadOnlineMembers() {
        return RoomMemberGrid.moveMastersToTop(currentRoom.getOnlineRoomMembers(), 6);
    }

    @Override
    protected void initData() {
        chatMode = 2;
    }

    @Override
    protected void initCustomViews() {
        messageAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The tag holds the row position; a missing or non-Integer tag, or a null user
                    // info, throws and returns false, so the long press is not consumed.
                    int position = (int) v.getTag(R.id.tag_key);
                    MessageUserInfo userInfo = messageAdapter.getUserInfo(position);
                    AtUser atUser = new AtUser();
                    atUser.setUid(numberParser.parseInt(userInfo.friendUid));
                    atUser.setNickname(userInfo.friendName);
                    atUser.setHeadimgurl(userInfo.friendIcon);
                    insertAtUser(atUser);
                } catch (Exception ignored) {
                    return false;
                }
                return true;
            }
        });

        // 文字房隐藏扬声器和麦位
        speakerView.setVisibility(View.GONE);
        micView.setVisibility(View.GONE);

        // Presence is keyed by the prefix plus the room id, so room 123 gives chatroom123; it is
        // stopped in onDestroy.
        ImOnlineReporter.getInstance().configure("chatroom" + getRoomId(), 2, 30000L);
        ImOnlineReporter.getInstance().start();
    }

    /**
     * Re-enables the menu slots 3000 ms after scheduleMenuHide disabled them, unless the screen is
     * finishing by then.
     */
    private Runnable menuHideTask = () -> {
        if (isContextFinish()) {
            return;
        }
        micMenuHelper.setSlotsEnabled(true);
    };

    private void scheduleMenuHide() {
        micMenuHelper.setSlotsEnabled(false);
        menuLayout.postDelayed(menuHideTask, 3000);
    }

    /**
     * Does the same job for showRoomSettingDialog, as a separate runnable object.
     */
    private Runnable menuHideTaskAlt = () -> {
        if (isContextFinish()) {
            return;
        }
        micMenuHelper.setSlotsEnabled(true);
    };

    private void showRoomSettingDialog() {
        micMenuHelper.setSlotsEnabled(false);
        menuLayout.postDelayed(menuHideTaskAlt, 3000);
    }

    /**
     * 菜单点击事件
     */
    private ChatMicModel.MenuClickListener menuClickListener = new ChatMicModel.MenuClickListener() {

        @Override
        public void onClick(View view, ChatMicModel chatMicModel) {
            // Each question and punishment branch calls delayMicMenuEnable, calls the presenter,
            // then disables the slots for 3000 ms.
            if (TextUtils.equals(chatMicModel.getType(), "zhenxinhua")) { // 真心话
                delayMicMenuEnable();
                roomPresenter.nextQuestion();
                showRoomSettingDialog();

            } else if (TextUtils.equals(chatMicModel.getType(), "wujiecao")) { // 无节操
                delayMicMenuEnable();
                roomPresenter.nextHardQuestion();
                showRoomSettingDialog();
            } else if (TextUtils.equals(chatMicModel.getType(), "chouchengfa")) { // 抽惩罚
                delayMicMenuEnable();
                roomPresenter.loadPunishmentList();
                showRoomSettingDialog();
            } else if (TextUtils.equals(chatMicModel.getType(), "chucp")) {
                // This branch only opens the online members and leaves the slots enabled.
                roomPresenter.openOnlineMembers();
            } else {     //普通魔法表情
                // Any type not matched above is sent as a dynamic face built from the model's
                // DynFace.
                GameUCMessageCustom.DynFace dynFaceObj = chatMicModel.getDynFace();
                DfaceMeta mDFMeta = new DfaceMeta(dynFaceObj);
                roomPresenter.sendDface(mDFMeta);

                scheduleMenuHide();
            }
        }
    };

    @Override
    protected void onMicMenuInit() {
        super.onMicMenuInit();

        // A fresh list on each menu init; the loader's callback fills it.
        micList = new ArrayList<>();
        micMenuHelper.loadEmoji(1, this, (refresh, list, rt, msg)-> {
                    // An rt of 0 means success: the items receive the shared listener before the
                    // list reaches the helper, and only when refresh is true.
                    if (rt == 0) {
                        // A successful load with a null list changes nothing and shows no message.
                        if (list == null) {
                            return;
                        }
                        micList.addAll(list);

                        for (ChatMicModel modelSetting : micList) {
                            modelSetting.setMenuClickListener(menuClickListener);
                        }
                        if (refresh) micMenuHelper.setMicList(micList);

                    } else {
                        // A nonzero rt shows the returned msg as a toast and keeps the current
                        // list.
                        CommonUtils.showToast(msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; camera and album results go to the input panel.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_AT_USER) {
                handleAtResult(data);
            } else {
                switch (requestCode) {
                    case ChangePortraitDialog.REQUEST_CAMERA:
                    case ChangePortraitDialog.REQUEST_ALBUM: {
                        // Image results are ignored if the control helper was never created.
                        if (roomControlHelper != null) {
                            roomControlHelper.handleImageResult(requestCode);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void handleAtResult(Intent data) {
        if (data == null) {
            return;
        }
        // Reads the picked user from the "user" extra; a missing extra gives null, which
        // insertAtUser ignores.
        insertAtUser((AtUser) data.getSerializableExtra("user"));
    }

    private void insertAtUser(AtUser user) {
        if (user == null) {
            return;
        }
        // After inserting the mention, the cursor is moved to the end and the input takes focus;
        // showKeyboardTask runs 50 ms later and first checks that the screen is still alive.
        AtMentionHelper.insertAtMention(roomControlHelper.messageInput, user);
        roomControlHelper.messageInput.setSelection(roomControlHelper.messageInput.getText().length());
        roomControlHelper.messageInput.requestFocus();
        roomControlHelper.messageInput.postDelayed(showKeyboardTask, 50);
    }

    private Runnable showKeyboardTask = () -> {
        if (isContextFinish()) {
            return;
        }
        CommonUtils.showKeyboardForView(getMContext(), roomControlHelper.messageInput);
    };

    @Override
    public void onAtTyped() {
        // Typing @ opens the picker with the room's current online members as candidates; the pick
        // comes back under REQUEST_CODE_AT_USER.
        ChatAtActivity.start(this, AtMentionHelper.toAtUsers(currentRoom.getOnlineRoomMembers()), REQUEST_CODE_AT_USER);
    }

    public void onSpeakStateChanged(int index, boolean state) {

    }

    public int randomInt(int max) {
        // Returns a value from 1 to max for a positive max: Math.random() lies in [0,1), so with
        // max 6 the cast gives 0 to 5, and adding 1 gives 1 to 6; a max of 0 always gives 1.
        return 1 + (int) (Math.random() * max);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base teardown, so getCurrentRoomId already returns null while
        // super.onDestroy runs.
        currentRoomId = null;
        super.onDestroy();
        ImOnlineReporter.getInstance().stop();
    }

    @Override
    public void refreshOnlineMembers(int count) {
        super.refreshOnlineMembers(count);
        initViews();
    }

    @Override
    public void logoutRoom() {
    }


    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    @Override
    public void closeRoom() {
        // Deletes this room's local chat data through ChatDbManager before the base class closes
        // the room.
        ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        super.closeRoom();
    }

    @Override
    public void minimizeRoom() {
        // Minimizing stores the room id in RoomPresenter's static field, clears local data as
        // closeRoom does, and then leaves through the presenter rather than the base closeRoom.
        RoomPresenter.cachedRoomId = getRoomId();
        ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        roomPresenter.exitRoom();
    }


}
