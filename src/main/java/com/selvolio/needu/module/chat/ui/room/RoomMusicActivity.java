/*
 * Shows a chat room's shared music list as a window under the status bar, with a header for the
 * current song and, for the room master, play, pause, next, play-mode and volume controls. User
 * actions go to a RoomMusicContract presenter, and the presenter answers through the View2
 * callbacks (onMusicLoaded, onPlayStateChanged, removeMusic and others). Local broadcasts filtered
 * by room id keep the list in step with playback and refresh events. Each change to roomMusicList
 * is pushed both to RoomMusicManager and to the adapter, and the static myMusicList is rebuilt
 * from it on each load.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomMusicAdapter;
import com.selvolio.needu.module.chat.audio.AudioDecoder;
import com.selvolio.needu.module.chat.contract.RoomMusicContract;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.RoomMusicManager;
import com.selvolio.needu.module.chat.model.RoomMusic;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;
import com.selvolio.needu.module.chat.presenter.RoomMusicPresenter2;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.MusicVolumeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomMusicActivity extends SmartBaseActivity implements RoomMusicContract.View2 {
    public static final String EXTRA_ROOM_ID = "INTENT_ROOM_ID";

    public static final String EXTRA_IS_MASTER = "INTENT_IS_MASTER";
    public static final String EXTRA_IS_ONMIC = "INTENT_IS_ONMIC";
    /**
     * Minimum gap between play/pause actions and between next-song clicks; a second action within
     * 3000 ms of the last one is refused with a toast.
     */
    public static final long CLICK_INTERVAL_MS = 3000L;

    /**
     * Static and shared: holds the songs in the loaded list whose uid equals UserSession.userUid,
     * rebuilt in onMusicLoaded and emptied on success, clear and removal.
     */
    public static List<RoomMusicInfo> myMusicList = new ArrayList<>();

    @BindView(R.id.lv_room_music)
    ListView mListView;
    @BindView(R.id.tv_room_music_no_hint)
    TextView tvNoMusicHint;
    @BindView(R.id.empty_layout)
    View emptyLayout;


    String roomId;
    boolean isMaster = false;
    boolean isOnMic = false;
    RoomMusicContract.Presenter presenter;
    RoomMusicAdapter adapter;

    View headerView;//添加头部视图
    View operationLayout;//操作视图
    TextView musicNameText;//歌曲名
    ImageView portraitImage;//头像
    TextView usernameText;//分享人的昵称
    ImageButton playTypeButton;//播放模式
    ImageButton volumeButton;//音量操作
    ImageButton playButton;//播放/暂停按钮
    ImageButton nextButton;//下一首按钮
    RoomMusic roomMusic;
    MusicVolumeDialog volumeDialog;
    Animation discAnimation;
    MusicActionReceiver receiver;
    WeAlertDialog clearDialog;//清空列表
    WeAlertDialog deleteDialog;//删除列表音乐

    RoomMusicInfo currentMusic = null;
    /**
     * Backing list for the adapter; ListView item ids are used as indexes into it.
     */
    private List<RoomMusicInfo> roomMusicList = new ArrayList<>();
    /**
     * Time of the last accepted playMusic call, compared against CLICK_INTERVAL_MS.
     */
    private long lastActionTime;
    /**
     * Set when the presenter reports a non-playing state, so a following ROOM_MUSIC_PAUSE
     * broadcast is ignored until a ROOM_MUSIC_PLAY broadcast clears it.
     */
    boolean pausedLocally = false;

    @Override
    protected void init() {
        // 设置窗口
        int statusBarHeight = ViewUtils.getStatusBarHeight(this);
        // Places the window at the left edge just below the status bar and sizes it to the full
        // screen width and the screen height minus the status bar.
        getWindow().getAttributes().x = 0;
        getWindow().getAttributes().y = statusBarHeight;
        getWindow().getAttributes().width = AppInitializer.getInstance().screenWidth;
        getWindow().getAttributes().height = AppInitializer.getInstance().screenHeight - statusBarHeight;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        if (getIntent() != null) {
            roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
            isMaster = getIntent().getBooleanExtra(EXTRA_IS_MASTER, false);
            isOnMic = getIntent().getBooleanExtra(EXTRA_IS_ONMIC, false);
        }
        // The receiver is registered here and unregistered in onDestroy.
        registerMusicReceiver();
        setupEmptyLayout();

        // The header must exist before addHeaderView; it starts hidden until a non-empty list
        // loads.
        initHeadViews();
        // 创建presenter
        presenter = new RoomMusicPresenter2(this);
        adapter = new RoomMusicAdapter(this);
        // Adds the header before setAdapter; older ListView versions reject headers added after an
        // adapter is set.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否有当前房间的管理权限
                if (!isMaster) {
                    CommonUtils.showToastRes(R.string.play_music_limit_hint);
                    return;
                }
                // 只有主持人才可以进行播放点击
                if (roomMusicList == null || roomMusicList.isEmpty() || id < 0) return;
                RoomMusicInfo info = roomMusicList.get((int) id);
                if (info == null) return;
                playMusic(info);
            }
        });
        // Long press offers deletion only to the master; returning false for others lets the press
        // fall through as an ordinary event.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isMaster || id < 0) return false;
                confirmDeleteMusic((int) id);
                return true;
            }
        });
        // Linear interpolation keeps the spinning disc at a constant speed.
        discAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_voice_disc_spin);
        discAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed after returning from the add-music
        // pages.
        loadMusicList(false);
    }

    /**
     * Captures the song when the dialog opens, so confirming deletes that song even if the list
     * changes while the dialog is showing. The dialog is created once and its buttons are rebound
     * on each call.
     */
    private void confirmDeleteMusic(final int position) {
        final RoomMusicInfo remove = roomMusicList.get(position);
        if (remove == null) return;
        if (deleteDialog == null) {
            deleteDialog = new WeAlertDialog(this, false);
        }
        deleteDialog.hideTitleViews();
        deleteDialog.setContent(R.string.delete_music_hint);
        deleteDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                presenter.deleteMusic(remove);
            }
        });
        deleteDialog.show();
    }

    private void setupEmptyLayout() {
        // Tapping the empty area around the content closes the page.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new WeAlertDialog(this, false);
        }
        clearDialog.hideTitleViews();
        clearDialog.setContent(R.string.clear_music_list_hint);
        clearDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
            }
        });
        clearDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
                presenter.clearMusicList();
            }
        });
        clearDialog.show();
    }

    /**
     * 初始化添加及操作等视图
     */
    private void initHeadViews() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.head_room_music, null);
        }
        headerView.setVisibility(View.GONE);
        musicNameText = (TextView) headerView.findViewById(R.id.tv_head_music_name);
        portraitImage = (ImageView) headerView.findViewById(R.id.iv_head_music_portrait);
        usernameText = (TextView) headerView.findViewById(R.id.tv_head_music_username);
        operationLayout = headerView.findViewById(R.id.fl_head_music_operation);
        playTypeButton = (ImageButton) headerView.findViewById(R.id.ibtn_head_music_play_type);
        volumeButton = (ImageButton) headerView.findViewById(R.id.ibtn_head_music_volume);
        playButton = (ImageButton) headerView.findViewById(R.id.ibtn_head_music_play);
        nextButton = (ImageButton) headerView.findViewById(R.id.ibtn_head_music_play_next);
        playTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomMusicList == null || roomMusicList.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.no_music_hint));
                    return;
                }
                // Cycles the play mode 1 → 2 → 3 → 1; any other value goes to 1. The icon changes
                // only when the presenter confirms through onPlayModelChanged.
                int playModel = roomMusic.getPlayModel();
                if (playModel == 1) {
                    playModel = 2;
                } else if (playModel == 2) {
                    playModel = 3;
                } else {
                    playModel = 1;
                }
                presenter.setPlayMode(playModel);

            }
        });
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeDialog();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomMusicList == null || roomMusicList.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.no_music_hint));
                    return;
                }
                // With a non-empty list, currentMusic is normally set by onMusicLoaded, but it can
                // be null after showEmptyState.
                if (currentMusic == null) return;
                playMusic(currentMusic);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomMusicList == null || roomMusicList.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.no_music_hint));
                    return;
                }
                long time = System.currentTimeMillis();
                // 限制连续点击的间隔
                if (v.getTag() != null && Math.abs((long) v.getTag() - time) < CLICK_INTERVAL_MS) {
                    CommonUtils.showToast(getString(R.string.retry_error_action_cnt_limit_tips));
                    return;
                }
                v.setTag(time);
                // 下一首
                presenter.playNext();
            }
        });
    }

    /**
     * Checks the song's file, then the shared time gate, and then asks the presenter to toggle.
     * currentMusic is updated first, even when the call is refused.
     */
    private void playMusic(final RoomMusicInfo info) {
        currentMusic = info;
        // For a local song shared by this user that is not playing, the file must exist on this
        // device. A network song (isLocal 0) that is not playing also needs its file present.
        if (info.getIsLocal() > 0 && info.getIsPlaying() != 1 && info.getUid() == UserSession.userUid) {
            if (!new File(currentMusic.getPath()).exists()) {
                CommonUtils.showToastRes(R.string.not_find_music);
                return;
            }
        } else if (info.getIsLocal() == 0 && info.getIsPlaying() != 1) {
            if (!new File(currentMusic.getPath()).exists()) {
                CommonUtils.showToastRes(R.string.not_find_net_music);
                return;
            }
        }
        long current = System.currentTimeMillis();
        // Example: lastActionTime 5,000 and current 7,500 give 2,500 < 3,000, so the action is
        // refused and lastActionTime stays 5,000.
        if (Math.abs(lastActionTime - current) < CLICK_INTERVAL_MS) {
            CommonUtils.showToast(getString(R.string.retry_error_action_cnt_limit_tips));
            return;
        }
        lastActionTime = current;
        // A playing song (state 1) is sent -1 to pause; any other state is sent 1 to play.
        int oppType = info.getIsPlaying() == 1 ? -1 : 1;
        presenter.playOrPause(oppType, info.getMid());
    }

    private void showVolumeDialog() {
        // A new dialog is made on each open, seeded with the current room volume; roomMusic must
        // already be loaded.
        volumeDialog = new MusicVolumeDialog(this, roomMusic.getVolume());
        volumeDialog.setOnClickCallbcakVolumeListener(new MusicVolumeDialog.OnClickCallbcakVolumeListener() {
            @Override
            public void volume(int volume) {
                presenter.setVolume(volume);
            }
        });
        volumeDialog.show();
    }

    private void loadMusicList(boolean showLoading) {
        presenter.loadMusicList(showLoading);
    }

    @OnClick(R.id.room_music_add)
    void clickAddMusic() {
        if (isOnMic) {
            // Only an on-mic user can add songs. The room owner (a logged-in uid equal to the room
            // info's uid) goes to the network library; others go to their own library.
            if (AppInitializer.getInstance().roomState.getRoomInfo() != null && AppInitializer.getInstance().roomState.getRoomInfo().uid == UserSession.getUid() && UserSession.getUid() != 0) {
                startActivity(new Intent(this, MusicLibNetActivity.class));
            } else {
                startActivity(new Intent(this, MyMusicLibActivity.class));
            }

        } else {
            CommonUtils.showToast(getString(R.string.add_music_hint));
        }
    }

    public void bindPresenter(RoomMusicContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    /**
     * Replaces the whole list from the presenter's result; a null result leaves everything
     * unchanged. An empty result shows the empty state and leaves myMusicList empty.
     */
    @Override
    public void onMusicLoaded(RoomMusic music) {
        if (music == null) return;
        this.roomMusic = music;
        roomMusicList.clear();
        myMusicList.clear();
        if (music.getList() == null || music.getList().isEmpty()) {
            showEmptyState();
        } else {
            roomMusicList.addAll(music.getList());
            tvNoMusicHint.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            // The control row is visible only to the master; other users see only the song, sharer
            // and avatar.
            operationLayout.setVisibility(isMaster ? View.VISIBLE : View.GONE);
            final int size = roomMusicList.size();
            // 搜索当前正在播放或暂停的歌曲；若不存在，则选中第一首
            currentMusic = null;
            for (int i = 0; i < size; i++) {
                RoomMusicInfo info = roomMusicList.get(i);
                // States 1 and 2 are treated as playing and paused; the first song in either state
                // becomes current.
                if (info.getIsPlaying() == 1 || info.getIsPlaying() == 2) {
                    currentMusic = info;
                    break;
                }
            }
            if (currentMusic == null) {
                currentMusic = roomMusicList.get(0);
            }
            updateHeaderView();
        }
        // 收集当前用户分享的歌曲
        for (RoomMusicInfo info : roomMusicList) {
            if (info.getUid() == UserSession.userUid) {
                myMusicList.add(info);
            }
        }
        // The manager is kept in step with the list shown here.
        RoomMusicManager.getInstance().setLocalInfos(roomMusicList);
        adapter.setData(roomMusicList);
    }

    private void showEmptyState() {
        // Drops the current song and stops the disc spin, so a later play click is ignored until a
        // list loads.
        currentMusic = null;
        headerView.setVisibility(View.GONE);
        portraitImage.clearAnimation();
        tvNoMusicHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActionSuccess() {
        CommonUtils.showToast(getString(R.string.action_success));
        // Clears the shared own-songs list and the manager's extras after any reported success.
        myMusicList.clear();
        RoomMusicManager.getInstance().clearExts();
    }

    /**
     * When the decoder is running and its file path matches the removed song, a ROOM_MUSIC_STOP
     * broadcast carrying that path is sent. When the decoder is not running and the song is a
     * network one, its file is deleted. The song is then removed from myMusicList by mid, and any
     * exception is only printed.
     */
    @Override
    public void removeMusic(RoomMusicInfo remove) {
        try {
            if (AudioDecoder.getInstance().isRunning()) {
                //如果删除的是当前播放的歌曲，停止播放
                if (TextUtils.equals(AudioDecoder.getInstance().getFilePath(), remove.getPath())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", remove.getPath());

                    BroadcastHelper.sendBroadcast2(bundle, "ROOM_MUSIC_STOP");
                }
            } else {
                if (remove.getIsLocal() == 0) {
                    File file = new File(remove.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            Iterator<RoomMusicInfo> it = myMusicList.iterator();
            while (it.hasNext()) {
                RoomMusicInfo info = it.next();
                if (remove.getMid() == info.getMid()) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayModelChanged(int model) {
        // Requires roomMusic to be loaded; the stored mode is what the next play-type click cycles
        // from.
        roomMusic.setPlayModel(model);
        updatePlayModelIcon(model);
    }

    @Override
    public void onVolumeChanged(int volume) {
        roomMusic.setVolume(volume);
        // The bundle carries group_id and chatType 4, the same fields isSameRoom checks on
        // incoming broadcasts.
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_MUSIC_VOLUME", volume);
        bundle.putString("group_id", getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_MUSIC_VOLUME");
    }

    /**
     * 成功变更操作状态；更新播放按钮，非播放状态时将当前歌曲标记为暂停
     */
    @Override
    public void onPlayStateChanged(int state) {
        // 切换按钮
        playButton.setImageResource(state == 1 ? R.drawable.music_icon_suspended : R.drawable.music_icon_play);

        if (state != 1) {
            pauseMusicById(currentMusic.getMid());
            pausedLocally = true;
        }
    }

    /**
     * Marks the first song with the given mid as paused (state 2), including currentMusic when it
     * matches, then stops the spin, shows the play icon and pushes the list out. An empty list
     * does nothing.
     */
    private void pauseMusicById(int currentMusicId) {
        if (roomMusicList == null || roomMusicList.isEmpty()) return;
        if (currentMusic != null && currentMusic.getMid() == currentMusicId) currentMusic.setIsPlaying(2);
        for (int i = 0, size = roomMusicList.size(); i < size; i++) {
            RoomMusicInfo info = roomMusicList.get(i);
            if (info.getMid() == currentMusicId) {
                info.setIsPlaying(2);
                break;
            }
        }
        RoomMusicManager.getInstance().setLocalInfos(roomMusicList);
        portraitImage.clearAnimation();
        playButton.setImageResource(R.drawable.music_icon_play);
        adapter.setData(roomMusicList);
    }

    @Override
    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.music_icon_suspended);
    }

    /**
     * Refreshes the text and avatar, then spins the disc and shows the pause icon only when the
     * current song's state is 1; roomMusic must be set for the mode icon.
     */
    private void updateHeaderView() {
        updateHeadInfo();

        if (currentMusic != null && currentMusic.getIsPlaying() == 1) {
            portraitImage.startAnimation(discAnimation);
            playButton.setImageResource(R.drawable.music_icon_suspended);
        } else {
            portraitImage.clearAnimation();
            playButton.setImageResource(R.drawable.music_icon_play);
        }
        updatePlayModelIcon(roomMusic.getPlayModel());
    }

    private void updateHeadInfo() {
        if (currentMusic == null) {
            musicNameText.setText(getString(R.string.unknown));
            usernameText.setText(getString(R.string.sharer_, getString(R.string.unknown)));
            portraitImage.setImageResource(R.drawable.default_portrait);
        } else {
            musicNameText.setText(currentMusic.getName());
            usernameText.setText(getString(R.string.sharer_, currentMusic.getNickname()));
            ImageLoader.displayImageWithScaleType(portraitImage, currentMusic.getHeadImgIconUrl(), R.drawable.default_portrait);
            // The listener reads currentMusic at click time, so it opens the profile of whichever
            // song is current then.
            portraitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPersonPage(RoomMusicActivity.this, currentMusic.getUid(), currentMusic.getNickname());
                }
            });
        }
    }

    /**
     * Mode 1 shows the cycle icon, mode 3 the random icon, and mode 2 or any unknown value the
     * loop icon.
     */
    private void updatePlayModelIcon(int model) {
        int res = R.drawable.music_icon_loop;
        if (model == 1) {
            res = R.drawable.music_icon_cycle;
        } else if (model == 2) {
            res = R.drawable.music_icon_loop;
        } else if (model == 3) {
            res = R.drawable.music_icon_random;
        }
        playTypeButton.setImageResource(res);
    }

    protected void registerMusicReceiver() {
        LocalBroadcastManager m = LocalBroadcastManager.getInstance(this);
        receiver = new MusicActionReceiver();
        IntentFilter filter = new IntentFilter();
        // Play and pause carry a RoomMusicPlayInfo under the action's own key; every action is
        // filtered by room in isSameRoom.
        filter.addAction("ROOM_MUSIC_PLAY"); // 播放
        filter.addAction("ROOM_MUSIC_PAUSE");   // 暂停
        filter.addAction("ROOM_MUSIC_REFRESH");   // 刷新列表
        filter.addAction("ROOM_MUSIC_REMOVE_PLAYING"); // 清空列表
        m.registerReceiver(receiver, filter);
    }

    /**
     * Accepts a bundle only when its chatType is 4 and its group_id equals this room's id; a
     * missing group_id becomes "" and matches only an empty roomId.
     */
    private boolean isSameRoom(Bundle bundle) {
        if (bundle == null) return false;
        int chatType = bundle.getInt("chatType");
        if (chatType != 4) return false;
        String groupId = bundle.getString("group_id", "");
        return TextUtils.equals(roomId, groupId);
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter first, then pushes an empty list to the manager and adapter, so the
        // manager keeps no songs from this page.
        if (presenter != null) presenter.stop();
        if (roomMusicList != null) {
            roomMusicList.clear();
            RoomMusicManager.getInstance().setLocalInfos(roomMusicList);
            if (adapter != null) {
                adapter.setData(null);
                adapter.notifyDataSetChanged();
            }
        }
        LocalBroadcastManager ins = LocalBroadcastManager.getInstance(this);
        if (ins != null && receiver != null) {
            ins.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Passing 0 for both animations closes the page without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_music;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public void setPresenter(Object o) {
        // The presenter passed in must be a RoomMusicContract.Presenter; it replaces the one
        // created in init.
        bindPresenter((RoomMusicContract.Presenter) o);
    }

    /**
     * 本地广播接收器
     */
    private class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the page is finishing, or without an intent, are
            // ignored.
            if (isContextFinish() || intent == null) return;
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (TextUtils.equals(action, "ROOM_MUSIC_PLAY")) {
                if (!isSameRoom(bundle)) return;
                RoomMusicPlayInfo playInfo = (RoomMusicPlayInfo) bundle.getSerializable("ROOM_MUSIC_PLAY");
                if (playInfo == null) return;
                // A play event always clears pausedLocally, even when the guard below then drops
                // it, so later pause broadcasts are handled again.
                pausedLocally = false;
                // ChatCooldownGuard is given the sender uid with "_music" and the event seq, and
                // the event is dropped when it reports a rate limit.
                if (ChatCooldownGuard.isRateLimited("CHATROOM_MUSIC_PLAY", playInfo.getUid() + "_music", playInfo.getSeq()))
                    return;

                if (roomMusicList == null || roomMusicList.isEmpty()) return;
                // The song with the broadcast mid becomes current and playing (1), and every other
                // song is reset to 0, so at most one entry by mid is left marked playing.
                for (int i = 0, size = roomMusicList.size(); i < size; i++) {
                    RoomMusicInfo info = roomMusicList.get(i);
                    if (info.getMid() == playInfo.getMid()) {
                        info.setIsPlaying(1);
                        currentMusic = info;
                    } else {
                        info.setIsPlaying(0);
                    }
                }
                updateHeadInfo();
                playButton.setImageResource(R.drawable.music_icon_suspended);
                portraitImage.startAnimation(discAnimation);

                RoomMusicManager.getInstance().setLocalInfos(roomMusicList);
                adapter.setData(roomMusicList);
            } else if (TextUtils.equals(action, "ROOM_MUSIC_PAUSE")) {
                if (pausedLocally) return;
                if (!isSameRoom(bundle)) return;
                RoomMusicPlayInfo playInfo = (RoomMusicPlayInfo) bundle.getSerializable("ROOM_MUSIC_PAUSE");
                if (playInfo == null) return;
                if (ChatCooldownGuard.isRateLimited("CHATROOM_MUSIC_PAUSE", playInfo.getUid() + "_music", playInfo.getSeq()))
                    return;
                pauseMusicById(playInfo.getMid());
            } else if (TextUtils.equals(action, "ROOM_MUSIC_REFRESH")) {
                // Refresh and remove-all are handled only when this page is on top of PageStack.
                if (!isSameRoom(bundle) || !PageStack.isTop(RoomMusicActivity.class)) return;
                loadMusicList(false);
            } else if (TextUtils.equals(action, "ROOM_MUSIC_REMOVE_PLAYING")) {
                if (!isSameRoom(bundle) || !PageStack.isTop(RoomMusicActivity.class)) return;
                if (roomMusicList != null && !roomMusicList.isEmpty()) {
                    roomMusicList.clear();
                }
                // The own-songs list is cleared even when the room list was already empty, and
                // then the empty state is shown.
                myMusicList.clear();
                RoomMusicManager.getInstance().setLocalInfos(roomMusicList);
                adapter.setData(roomMusicList);
                showEmptyState();
            }
        }
    }
}
