/*
 * Lobby screen for the undercover game that lets the user start a quick game, create a room, or
 * join one by id, and then hands off to UndercoverRoomActivity. Each of the three buttons first
 * refuses with a toast while the user is in a voice room, holds a room mic, or is in a voice-match
 * love state, so none of these actions starts while another room session is active. Quick start
 * and room creation go through the presenter, whose showGame and updateGame callbacks open the
 * room screen, while search goes through an UndercoverRoomJoiner. The activity registers with
 * EventBus in init and unregisters in onDestroy, and kick-out events that arrive in between show a
 * dialog.
 */
package com.selvolio.needu.module.game.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.widget.UndercoverDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;
import com.selvolio.needu.module.game.timer.UndercoverRoomJoiner;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.event.UCKickOutRoomEvent;
import com.selvolio.needu.module.game.presenter.RoomPresenter;
import com.selvolio.needu.module.game.undercover.GameContract;

import de.greenrobot.event.EventBus;

public class UndercoverActivity extends SmartBaseActivity implements GameContract.View2 {

    public static final int REQUEST_CODE = 1016;

    /**
     * Created in init as a RoomPresenter bound to this view, but setPresenter can replace it
     * later; whichever instance is held at onDestroy is the one destroyed.
     */
    private GameContract.Presenter presenter;

    private WeAlertDialog alertDialog;
    private WeAlertDialog kickOutDialog;
    /**
     * Built once and reused; its content view is inflated again on every showing, so the room id
     * box starts empty each time.
     */
    private UndercoverDialog searchDialog;
    private UndercoverRoomCreator createDialog;
    /**
     * Created lazily on the first confirmed search and reused for later joins.
     */
    private UndercoverRoomJoiner joinRoomPresenter;

    @Override
    public void setPresenter(GameContract.Presenter presenter) {
        setPresenterRef(presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());

        // Must be set before any click handler fires, since clickEntrance and clickCreate call the
        // presenter without a null check.
        presenter = new RoomPresenter(this);

        // event
        EventBus.getDefault().register(this);

        // update count
        RedPointManager.getInstance().replaceCount("GAME_MAIN", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undercover;
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();

        // Window flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // region click

    @OnClick(R.id.iv_undercover_back)
    void clickLeft() {
        onBack();
    }

    @OnClick(R.id.ibtn_undercover_entrance)
    void clickEntrance() {
        // Guard shared by all three buttons: an existing voice room or mic seat blocks the action
        // with the same toast as the love-state check below.
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
        } else if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
        } else {
            // Any game the presenter reports back through showGame or updateGame opens the room
            // screen, and an error reported through showMessage appears as an alert.
            presenter.refresh();
        }
    }

    @OnClick(R.id.ibtn_undercover_create)
    void clickCreate() {
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
        } else if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
        } else {
            // A new creator dialog is built on every click rather than reused like the search
            // dialog, and the RoomConfig the user picks goes straight to the presenter.
            createDialog = new UndercoverRoomCreator(this);
            createDialog.setListener(new UndercoverRoomCreator.RoomConfigListener() {
                @Override
                public void onRoomConfig(UndercoverRoomCreator.RoomConfig config) {
                    presenter.createRoom(config);// 主动创建房间
                }
            });
            createDialog.show();
        }
    }

    @OnClick(R.id.ibtn_undercover_search)
    void clickSearch() {
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
        } else if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
        } else {
            showSearchDialog();
        }
    }

    // endregion

    // region View2

    public void setPresenterRef(GameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void showNotice(int code, String notice) {
        // do nothing
    }

    @Override
    public void showGame(GameUC game) {
        // A newly shown game and an updated game both launch the room screen; a null game is
        // dropped in openRoomActivity.
        openRoomActivity(game);
    }

    @Override
    public void showMessage(int retCode, String message) {
        // The return code is ignored; only the message text is shown.
        showAlert(message);
    }

    @Override
    public void updateGame(GameUC game) {
        openRoomActivity(game);
    }

    // endregion

    @Override
    protected void onDestroy() {
        // The null check is needed because setPresenter can store null.
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }

        // eventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Private.

    private void openRoomActivity(GameUC game) {
        if (game == null) {
            return;
        }

        Intent intent = new Intent(this, UndercoverRoomActivity.class);
        // The GameUC travels as an extra under the key "gameUC", so code that reads it on the room
        // screen needs the same key.
        intent.putExtra("gameUC", game);
        startActivity(intent);
    }

    // dialog

    private void showSearchDialog() {
        if (searchDialog == null) {
            searchDialog = new UndercoverDialog(this, false);
        }
        // The title image and both buttons are set again on every showing, replacing the listeners
        // from the previous one.
        searchDialog.setTitleImg(R.drawable.wodi_tc_img_searchroom);

        // Inflated with no parent and then handed to the dialog as its content.
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_undercover_dialog_search, null);
        final EditText roomIdInput = (EditText) inflate.findViewById(R.id.et_undercover_dialog_roomid);
        searchDialog.setContentView(inflate);
        searchDialog.setLeftButton(getString(R.string.cancel), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View v, int which) {
                // Both buttons hide the keyboard attached to the id field before dismissing the
                // dialog.
                CommonUtils.hideKeyboardInActivityView(UndercoverActivity.this, roomIdInput);
                searchDialog.dismiss();
            }
        });
        searchDialog.setRightButton(getString(R.string.sure), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View v, int which) {
                CommonUtils.hideKeyboardInActivityView(UndercoverActivity.this, roomIdInput);
                searchDialog.dismiss();
                if (joinRoomPresenter == null) {
                    joinRoomPresenter = new UndercoverRoomJoiner(UndercoverActivity.this);
                }
                // Passes the raw text with no trimming or empty check, and an empty string as the
                // second argument; for example, typing 1234 calls joinRoom("1234", "").
                joinRoomPresenter.joinRoom(roomIdInput.getText().toString(), "");
            }
        });
        searchDialog.show();
    }

    private void showAlert(String message) {
        // Same reuse pattern as the search dialog: one instance, with its content and button
        // listener reset on each call.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }

        alertDialog.hideTitleViews();
        alertDialog.setContent(message);
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Kept separate from alertDialog, so a kick-out notice and a presenter message each have their
     * own dialog instance.
     */
    private void showKickOutAlert(String message) {
        if (kickOutDialog == null) {
            kickOutDialog = new WeAlertDialog(this, false);
        }

        kickOutDialog.hideTitleViews();
        kickOutDialog.setContent(message);
        kickOutDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                kickOutDialog.dismiss();
            }
        });

        kickOutDialog.show();
    }

    // event

    public void onEventMainThread(UCKickOutRoomEvent event) {
        if (event == null) {
            return;
        }

        // Uses the event's own text if it has any; when that text is null or empty, the
        // kickouted_room string is formatted with the event's room id instead.
        String content = !TextUtils.isEmpty(event.getContent()) ? event.getContent()
                : getString(R.string.kickouted_room, event.getRoomId());
        showKickOutAlert(content);
    }

}
