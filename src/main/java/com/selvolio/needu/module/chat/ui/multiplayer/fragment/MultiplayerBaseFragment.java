/*
 * Base for the multiplayer room-list fragments: it reads the room kind and type from the fragment
 * arguments on first creation, keeps a RoomEnterHelper2 for entering rooms, and shows loading and
 * alert dialogs for the presenter that subclasses receive through setPresenter and bindPresenter.
 * It registers with the default EventBus in onCreate and unregisters in onDestroy. A
 * RoomLoadPageEvent delivered on the main thread calls the subclass loadData and then sets
 * dataLoaded2. Room entry and the undercover-game screen are both started from the host activity
 * held in mActivity.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.contract.ChatBaseContract;
import com.selvolio.needu.module.chat.contract.MultiplayerRoomContract;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.chat.model.event.RoomLoadPageEvent;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;
import com.selvolio.needu.module.lover.helper.ValueChangeListener;

import de.greenrobot.event.EventBus;

/**
 * 多人房间列表页基类：读取参数、提示框、进入房间
 */
public abstract class MultiplayerBaseFragment extends SmartBaseFragment implements MultiplayerRoomContract.RoomView {



    /**
     * 处理交互类
     */
    protected RoomEnterHelper2 roomHelper;
    /**
     * 提示框
     */
    protected WeAlertDialog alertDialog;
    /**
     * 是否已加载过数据
     */
    protected boolean dataLoaded2 = false;
    /**
     * Null when there are no arguments or they lack ROOM_KIND_KEY; getRoomKindId maps null to 0.
     */
    protected RoomKind roomKind;
    /**
     * Read with getInt, so it is 0 when the key is absent, and it also stays 0 when there are no
     * arguments at all.
     */
    protected int roomType;
    public static final String ROOM_KIND_KEY = "roomKind";
    public static final String ROOM_TYPE_KEY = "INTENT_ROOM_TYPE";
    /**
     * Optional listener; onLoad resets it with (0, 0.0F) each time a load runs, and nothing
     * happens when it is unset.
     */
    ValueChangeListener scrollHelper;

    public abstract void bindPresenter(ChatBaseContract.BasePresenter presenter);

    protected abstract void loadData();


    @Override
    public void setPresenter(ChatBaseContract.BasePresenter presenter) {
        bindPresenter(presenter);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so the pair spans the whole fragment
        // lifetime, not just the view.
        EventBus.getDefault().register(this);
    }


    @Override
    protected int getLayoutId() {
        // Supplies no layout of its own; MultiplayerCommonFragment overrides this with its own
        // layout resource.
        return 0;
    }


    @Override
    protected void initViews() {

    }


    @Override
    protected void setupOnFirstCreate() {
        // Built here with the activity and the constant 3; enterRoom builds one with the same
        // arguments if this has not run yet.
        roomHelper = new RoomEnterHelper2(mActivity,3);
        readArguments();
    }


    private void readArguments() {
        Bundle arg = getArguments();
        // Without arguments both room fields keep their defaults: roomKind stays null and roomType
        // stays 0.
        if (arg == null) {
            return;
        }
        roomKind = (RoomKind) arg.getSerializable(ROOM_KIND_KEY);
        roomType = arg.getInt(ROOM_TYPE_KEY);
    }

    public int getRoomKindId() {
        return roomKind == null ? 0 : roomKind.getKindId();
    }


    @Override
    public BaseFragment asBaseFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        // The helper exists only if setupOnFirstCreate or enterRoom created it, so it is released
        // before unregistering and before the superclass teardown.
        if (roomHelper != null) {
            roomHelper.onRelease();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }


    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public Context getActivityContext() {
        return mActivity;
    }



    @Override
    public void openUndercoverRoom(GameUC gameUC) {
        if (gameUC == null) {
            return;
        }
        Intent intent = new Intent(mActivity, UndercoverRoomActivity.class);
        intent.putExtra("gameUC",gameUC);
        startActivity(intent);
    }


    @Override
    public void onError(int code, String msg) {
        // The error code is ignored; the message is shown in a dialog without a title.
        showDialog(msg,true);
    }

    protected void showDialog(String content, boolean isHideTitleView) {
        // Each call builds a new dialog and replaces alertDialog; the OK handler dismisses
        // whatever alertDialog points to at click time, which is the newest dialog.
        alertDialog = new WeAlertDialog(mActivity, false);
        if (isHideTitleView) {
            alertDialog.hideTitleViews();
        } else {
            alertDialog.showTitleViews();
            alertDialog.setTitle(R.string.tips_title);
        }
        alertDialog.hideRightButton();
        alertDialog.setContent(content);
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    protected void showDialogWithClick(String content, boolean isHideTitleView, WeAlertDialog.WeDialogClick rightClick) {
        // Same construction as showDialog, but the left button dismisses the dialog and the right
        // button runs the caller's rightClick handler.
        alertDialog = new WeAlertDialog(mActivity, false);
        if (isHideTitleView) {
            alertDialog.hideTitleViews();
        } else {
            alertDialog.showTitleViews();
            alertDialog.setTitle(R.string.tips_title);
        }
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContent(content);
        alertDialog.setRightButton(getString(R.string.sure), rightClick);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    /**
     * 进入房间
     *
     * @param data 房间数据
     */
    protected void enterRoom(RoomInfo data, int mode) {
        // Entry uses only data.room_id and data.room_type, so data must be non-null; the mode
        // argument is not passed on.
        if (roomHelper == null) {
            roomHelper = new RoomEnterHelper2(mActivity,3);
        }
        roomHelper.enterRoomById(data.room_id,data.room_type);
    }




    /**
     * loadData runs before the flag is set, so a subclass checking dataLoaded2 inside loadData
     * sees false on the first event and true on every later one.
     */
    public void onEventMainThread(RoomLoadPageEvent event) {
        loadData();
        dataLoaded2 = true;
    }


    @Override
    public void onLoad() {
        super.onLoad();
        if (scrollHelper != null) {
            scrollHelper.onValueChanged(0, 0.0F);
        }
    }


    /**
     * 设置监听
     */
    public void setScrollHelper(ValueChangeListener helper) {
        this.scrollHelper = helper;
    }
}
