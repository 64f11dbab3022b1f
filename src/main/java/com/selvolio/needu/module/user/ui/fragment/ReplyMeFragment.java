/*
 * Shows the comments that reply to the current user, one page at a time, through a presenter. A
 * pull-to-refresh replaces the list and a load-more appends to it. The presenter is created in
 * setupViews with this fragment as its view; the fragment drives it through loadComments and
 * deleteComment, and it answers through showComments, endRefresh and removeComment. Voice playback
 * goes through PhoneticManager: playCommentVoice queues a MUrl whose ext holds the row index, and
 * getPhoneticChildViews turns that ext back into the row's voice view. Tapping a row opens a
 * bottom menu to open the post, reply, blacklist the author or delete the comment.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.adapter.CommentAdapter;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.chat.helper.NotifyPermissionHelper;
import com.selvolio.needu.module.chat.model.event.NotifyPermEvent;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomBBSDialog;
import com.selvolio.needu.module.user.contract.CommentListContract;
import com.selvolio.needu.module.user.presenter.CommentNotifyPresenter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 回复我的
 * <p>
 * 首次创建一次，设置PageInfo，初始化各个子view
 * 每次打开（onLoad），开始语音播放器，延迟检测通知权限
 * 每次关闭（onUnload），停止语音播放器，移除通知权限检测
 * 每次销毁（onDestroy），清空phoneticKey，释放media资源，释放黑名单资源，释放EventBus，停止获取评论
 * </p>
 */
public class ReplyMeFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener, ViewProvider, CommentListContract.CommentListPresenter {

    /**
     * Container that PermissionCheckTask passes to permissionHelper, so the
     * notification-permission prompt appears at the top of the page.
     */
    @BindView(R.id.reply_me_head)
    FrameLayout replyHeadLayout;

    @BindView(R.id.reply_me_layout)
    PullToRefreshLayout replyToMeLayout;

    @BindView(R.id.reply_me_listView)
    PullableListView replyToMeListView;

    @BindView(R.id.tv_reply_me_tip)
    TextView tvTip;

    /**
     * 评论列表
     */
    private List<Comment> comments = new LinkedList<Comment>();
    /**
     * 评论列表适配器
     */
    private CommentAdapter commentAdapter;
    /**
     * 向PhoneticManager注册播放器后得到的标识，播放请求带上它交给PhoneticManager播放
     */
    private String phoneticKey = "";

    /**
     * Typed as CommentListContract.CommentListView as it stands. It is created in setupViews with
     * this fragment passed in, and setPresenter or setCommentPresenter can replace it.
     */
    private CommentListContract.CommentListView presenter;

    /**
     * "down" means a pull-to-refresh that replaces the list, and "up" means load-more that appends
     * to it. endRefresh and showComments use this value to pick which indicator to close, so it
     * must be set before each request.
     */
    private String refreshMode = "down";

    private PullBlackHelper blacklistHelper;
    private MediaPlayNewHelper mediaPlayHelper;
    private CommentPop commentPop;
    private WeAlertDialog alertDialog;
    /**
     * Set only when the user confirms a delete. removeComment reads it once the presenter reports
     * success.
     */
    private Comment pendingDeleteComment;

    /**
     * A new dialog is built on each showCommentMenu call, and every menu action dismisses
     * whichever instance is current.
     */
    private WeBottomBBSDialog bottomDialog;

    /**
     * 通知权限提示
     */
    private NotifyPermissionHelper permissionHelper;
    /**
     * Created on the first onLoad and then reused, so that onUnload removes the same Runnable that
     * onLoad posted.
     */
    private PermissionCheckTask permissionCheckTask;
    /**
     * Built when the fragment is constructed, so the delayed permission check is posted to the
     * looper of that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void setPresenter(CommentListContract.CommentListView object) {
        setCommentPresenter(object);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reply_me;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        setUmPageInfo(this.getClass().getName());
        setupViews();
    }

    private void setupViews() {
        // The presenter must exist before the refresh listener is attached below, because
        // onRefresh and onLoadMore call it directly.
        presenter = new CommentNotifyPresenter(this);
        // Balanced by the unregister call in onDestroy. While registered, this lets
        // NotifyPermEvent reach onEventMainThread.
        EventBus.getDefault().register(this);
        commentPop = new CommentPop(mActivity);

        replyToMeLayout.setRefreshListener(this);
        replyToMeListView.addExtOnScrollListener(new ImageScrollListener(mActivity, false, true));
        commentAdapter = new CommentAdapter(mActivity, comments);
        // phoneticKey still holds its initial value here. It is set again below, after the player
        // is registered.
        commentAdapter.setUrlCode(phoneticKey);
        commentAdapter.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCommentVoice(v);
            }
        });
        commentAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag_key tag holds the item's index in comments. The menu uses that same
                // index; its delete action removes the confirmed comment itself.
                final int position = (Integer) v.getTag(R.id.tag_key);
                showCommentMenu(v, position);
            }
        });

        replyToMeListView.setAdapter(commentAdapter);
        blacklistHelper = new PullBlackHelper(mActivity);
        mediaPlayHelper = new MediaPlayNewHelper(mActivity);
        // Registers the media helper together with a progress listener that uses this fragment as
        // its ViewProvider. The returned key marks every MUrl built in playCommentVoice.
        phoneticKey = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateProgressListener(this));
        commentAdapter.setUrlCode(phoneticKey);

        permissionHelper = new NotifyPermissionHelper(mActivity);
    }

    @Override
    public View getPhoneticChildViews(MUrl mUrl) {
        // vp[0] is the comment index that playCommentVoice wrote. A malformed ext gives null, so
        // no view is returned.
        int[] vp = parseVoicePosition(mUrl);
        if (vp == null) {
            return null;
        } else {
            // Shifts the comment index by the list's header count to get the list position. For
            // example, comment 3 with one header becomes position 4.
            View pView = getChildViewAt(vp[0] + replyToMeListView.getHeaderViewsCount(), replyToMeListView);
            return pView == null ? null : pView.findViewById(R.id.voice_view);
        }
    }

    private int[] parseVoicePosition(MUrl mUrl) {
        // The ext is written as position + separator + "0". On Android the separator is "/", so
        // comment 5 gives "5/0", which splits into {5, 0}. With fewer than two parts the method
        // returns null.
        String[] posex = mUrl.getExt().split(File.separator);
        if (posex != null && posex.length >= 2) {
            return new int[]{NumberParser.getInstance().parseInt(posex[0]), NumberParser.getInstance().parseInt(posex[1])};
        } else {
            return null;
        }
    }

    /**
     * For a position on screen, returns the existing row view. For an off-screen position, asks
     * the adapter to build a new detached view. Any exception, such as an out-of-range position,
     * yields null.
     */
    private View getChildViewAt(int position, ListView listView) {
        try {
            int start = listView.getFirstVisiblePosition();
            // end is the last visible list position. For example, a first visible position of 10
            // with 6 children gives the range 10..15.
            int end = start + listView.getChildCount() - 1;
            if (position < start || position > end) {
                return listView.getAdapter().getView(position, null, listView);
            } else if (position - start >= listView.getChildCount()) {
                return null;
            } else {
                return listView.getChildAt(position - start);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void endRefresh(int state) {
        // Closes the indicator for the last mode set by onRefresh or onLoadMore. Any other value
        // of refreshMode closes neither.
        if (TextUtils.equals("down", refreshMode)) {
            replyToMeLayout.refreshFinish(state);
        } else if (TextUtils.equals("up", refreshMode)) {
            replyToMeLayout.loadMoreFinish(state);
        }
    }

    @Override
    public void removeComment(int position) {
        // Closes the confirmation dialog from showCommentMenu if it is still open after the
        // presenter reports success.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The confirmed comment is removed by reference, because the list may have been replaced
        // since the menu was opened.
        comments.remove(pendingDeleteComment);
        commentAdapter.notifyDataSetChanged();
        CommonUtils.showToast(getString(R.string.delete_comment_success));
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Reports only whether the fragment is detached, not whether the activity is finishing.
        return isDetached();
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    public void setCommentPresenter(CommentListContract.CommentListView presenter) {
        this.presenter = presenter;
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Each pull-to-refresh clears the MINE_REPLY red point before the request.
        RedPointManager.getInstance().clear("MINE_REPLY");
        refreshMode = "down";
        // Passes false as the first argument, while the game-card fragment passes true for its
        // first load. The mode is stored in the field first, so endRefresh closes the matching
        // indicator.
        presenter.loadComments(false, refreshMode);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        presenter.loadComments(false, refreshMode);
    }

    /**
     * 弹出评论的操作菜单
     */
    private void showCommentMenu(final View v, final int position) {
        // The comment and its user are captured as finals. Each menu action therefore acts on the
        // item that was tapped, even if the list changes before the tap.
        final Comment comment = comments.get(position);
        final User user = comment.getUser();
        final List<String> menuStr = new ArrayList<>();
        final List<View.OnClickListener> listeners = new ArrayList<>();
        // 前往动态
        menuStr.add(getString(R.string.go_notedetail));
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) {
                    return;
                }
                openNoteDetail(comment);
                bottomDialog.dismiss();
            }
        };
        listeners.add(listener1);

        // 回复评论
        if (comment.getBbs_version() != 1 && comment.getUid() != UserSession.getUid()) {
            menuStr.add(getString(R.string.reply));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(comment == null || user == null){
                        return;
                    }
                    showReplyPop(v, comment, user);
                    bottomDialog.dismiss();
                }
            };
            listeners.add(listener);
        }

        // 拉黑(自己的不显示)
        if (comment.getUid() != UserSession.getUid()) {
            menuStr.add(getString(R.string.pull_black));
            View.OnClickListener listener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user == null){
                        return;
                    }
                    // A second check that compares the author's uid as a string with the session
                    // uid string. On a match it shows a toast instead of blacklisting.
                    if (TextUtils.equals(user.getUid() + "", UserSession.getUidString())) {
                        CommonUtils.showToast(getString(R.string.unblack_myself));
                        bottomDialog.dismiss();
                        return;
                    }
                    blacklistHelper.pullBlack(user.getUid() + "");
                    bottomDialog.dismiss();
                }
            };
            listeners.add(listener2);
        }

        // 删除评论
        menuStr.add(getString(R.string.delete_hint));
        View.OnClickListener listener3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) {
                    return;
                }
                bottomDialog.dismiss();

                // One alert dialog is created once and reused. Its title, content and both buttons
                // are set again each time, so confirming always targets the comment from this
                // menu.
                if (alertDialog == null) {
                    alertDialog = new WeAlertDialog(mActivity, false);
                }
                alertDialog.setTitle(R.string.tips_title);
                alertDialog.setContent(R.string.delete_comment_hint);
                alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before the request is sent, so that removeComment can remove
                        // this exact object when the presenter reports success.
                        pendingDeleteComment = comment;
                        presenter.deleteComment(comment.getComment_id(), comment.getBbs_type(), position);
                    }
                });
                alertDialog.show();
            }
        };
        listeners.add(listener3);

        // menuStr and listeners grow in step, so entry i of each belongs together. Your own
        // comment gets two entries (go to post, delete); another user's comment with bbs_version
        // other than 1 gets all four.
        bottomDialog = new WeBottomBBSDialog(mActivity);
        bottomDialog.setButtonTexts(menuStr.toArray(new String[menuStr.size()]),
                listeners.toArray(new View.OnClickListener[listeners.size()]));
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    private void openNoteDetail(Comment comment) {
        Intent intent = new Intent(mActivity, BBSNoteDetail.class);
        // Passes only the post id to the detail screen, under the key bbs_id.
        intent.putExtra("bbs_id", comment.getBbs_id());
        startActivity(intent);
    }

    /**
     * 刷新item
     */
    public void refreshItemView(int position) {

        try {
            // Turns list positions into comment indexes by subtracting the headers. For example,
            // visible positions 2..7 with one header become indexes 1..6.
            int visiblePos = replyToMeListView.getFirstVisiblePosition() - replyToMeListView.getHeaderViewsCount();
            int lastVisiblePos = replyToMeListView.getLastVisiblePosition() - replyToMeListView.getHeaderViewsCount();
            // 只刷新可见区域内的目标item
            for (int i = visiblePos; i <= lastVisiblePos; i++) {
                if (i == position) {
                    // Passing the existing child as convertView makes the adapter rebind that row
                    // in place. A position outside the visible range is left untouched.
                    commentAdapter.getView(i, replyToMeListView.getChildAt(i - visiblePos), replyToMeListView);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoad() {
        // Starts the player before super.onLoad. onUnload stops it in the same order.
        mediaPlayHelper.start();
        super.onLoad();
        if (permissionCheckTask == null) {
            permissionCheckTask = new PermissionCheckTask(this);
        }
        // 消息权限检测
        handler.postDelayed(permissionCheckTask, 3000L);
        NotificationHelper.cancelNotification(mActivity, AppConstants.MAX_MESSAGES);
    }

    /**
     * 回复评论的显示
     */
    @Override
    public void showComments(String refreshMode, IndexComment comment) {
        // Uses the mode that the presenter passes in, not the field. A "down" result replaces the
        // list; a null list leaves it empty. An "up" result appends and finishes with state 1 only
        // when non-empty; otherwise it finishes with state 5 and leaves the list unchanged.
        if (TextUtils.equals("down", refreshMode)) {
            comments.clear();
            if (comment.getList() != null)
                comments.addAll(comment.getList());
            // 加载完成
            commentAdapter.notifyDataSetChanged();
            // 刷新 结束
            replyToMeLayout.refreshFinish(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            if (comment.getList() != null && !comment.getList().isEmpty()) {
                comments.addAll(comment.getList());
                commentAdapter.notifyDataSetChanged();
                replyToMeLayout.loadMoreFinish(1);
            } else {
                replyToMeLayout.loadMoreFinish(5);
            }
        }

        // Checks the whole list after either branch. An empty list shows the no-data toast.
        if (comments.isEmpty()) {
            showToast(getString(R.string.tips_no_data));
        } else {
            hideExtendView();
        }
    }

    @Override
    public void onUnload() {
        mediaPlayHelper.stop();
        super.onUnload();
        // 移除权限检测
        handler.removeCallbacks(permissionCheckTask);
    }

    @Override
    public void onDestroy() {
        // 清空phoneticKey
        PhoneticManager.getInstance().cancel(phoneticKey);
        PhoneticManager.getInstance().clear();
        // 释放media资源
        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }
        // 释放黑名单资源
        if (blacklistHelper != null) {
            blacklistHelper.dismissDialog();
            blacklistHelper = null;
        }
        if (commentPop != null) {
            commentPop.onDestroy();
        }
        // 释放引用
        EventBus.getDefault().unregister(this);
        // 停止获取评论
        if (presenter != null) {
            // Stops the presenter last, just before super.onDestroy.
            presenter.stop();
        }
        super.onDestroy();
    }

    /**
     * Static, and holds the fragment through a WeakReference, so the delayed post does not hold
     * the fragment strongly. run returns early if the fragment has been collected or
     * httpContextIsFinish is true.
     */
    static class PermissionCheckTask implements Runnable {
        WeakReference<ReplyMeFragment> fragmentRef;

        PermissionCheckTask(ReplyMeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (null == fragmentRef || null == fragmentRef.get() || fragmentRef.get().httpContextIsFinish()) {
                return;
            }
            // 通知权限检测
            if (fragmentRef.get().permissionHelper.shouldShowNotifyPermission()) {
                fragmentRef.get().permissionHelper.showInContainer(fragmentRef.get().replyHeadLayout);
            }
        }
    }

    /**
     * 语音播放
     */
    private void playCommentVoice(View v) {
        if (comments.isEmpty()) {
            return;
        }

        // The voice view's plain tag holds the comment index, unlike the tag_key tag used for row
        // clicks. An index past the end of the list is ignored.
        int position = (Integer) v.getTag();
        if (position >= comments.size()) {
            return;
        }
        Comment item = comments.get(position);
        if (item != null && item.getVoice() != null) {
            MUrl mUrl = new MUrl();
            mUrl.setCode(phoneticKey);
            mUrl.setUrl(item.getVoice().getVoice_url());
            // Stores "position/0" so that parseVoicePosition can map playback back to this row. A
            // comment with no voice queues nothing.
            mUrl.setExt(position + File.separator + 0);
            PhoneticManager.getInstance().addUrl(mUrl);
        }
    }

    /**
     * 回复评论弹框
     */
    private void showReplyPop(View v, Comment comment, User user) {
        BbsCommentParams params = new BbsCommentParams();
        params.setBbsId(String.valueOf(comment.getBbs_id()));
        params.setReplayUid(user.getUid() + "");
        params.setReplayName(user.getNickname());
        params.setReplayCommentId(String.valueOf(comment.getComment_id()));
        params.setBbsType(comment.getBbs_type());
        params.setBbsUid(comment.getBbs_uid());
        params.setReplayText(comment.getText());
        // Voice posts open the reply pop with mode 2. Every other post type uses mode 1.
        if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key)) {
            commentPop.setBbsCommentParams(params, 2);
        } else {
            params.setBbsType(comment.getBbs_type());
            commentPop.setBbsCommentParams(params, 1);
        }
        // The listener is replaced on every reply. Success shows a toast; failure does nothing.
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(com.selvolio.needu.module.bbs.model.Comment comment) {
                CommonUtils.showToast(getString(R.string.reply_succ));
            }

            @Override
            public void fail(String msg) {
            }
        });
        commentPop.showCommentPop();
    }

    /**
     * 收到设置通知权限事件后，移除提示
     */
    public void onEventMainThread(NotifyPermEvent event) {
        // Ignores null events, and events that arrive after the HTTP context has finished.
        if (event == null) {
            return;
        }

        if (httpContextIsFinish()) {
            return;
        }
        if (permissionHelper != null) {
            permissionHelper.removeFromContainer();
        }
    }
}
