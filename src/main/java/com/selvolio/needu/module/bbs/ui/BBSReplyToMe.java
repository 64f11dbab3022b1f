/*
 * Shows the comments that reply to the current user, with pull-to-refresh and load-more through a
 * CommentNotifyPresenter. The presenter calls back into showComments, endRefresh and
 * removeComment. Tapping a row opens a bottom menu that can open the post, reply, block the author
 * or delete the comment after a confirmation. Voice clips go to PhoneticManager as URLs whose ext
 * holds the row position. The manager then calls getPhoneticChildViews to find the row to update.
 * A notification-permission tip is posted 3 seconds after each resume and removed on pause or when
 * a NotifyPermEvent arrives.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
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
import com.selvolio.needu.module.bbs.adapter.NoteCommentAdapter;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.chat.helper.NotifyPermissionHelper;
import com.selvolio.needu.module.chat.model.event.NotifyPermEvent;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.user.contract.CommentListContract;
import com.selvolio.needu.module.user.presenter.CommentNotifyPresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 回复我的列表
 */
public class BBSReplyToMe extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, ViewProvider, CommentListContract.CommentListPresenter {

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private NoteCommentAdapter commentAdapter;
    private HeaderBar titleBar;
    private PullBlackHelper blackListHelper;
    private MediaPlayNewHelper mediaHelper;
    private View contentLayout;
    private FrameLayout replyHead;

    private WeBottomDialog bottomDialog;
    private WeAlertDialog alertDialog;
    private CommentPop commentPop;


    /**
     * The adapter is built on this same list instance, so every add, remove or clear here must be
     * followed by notifyDataSetChanged to show. onDestroy sets it to null.
     */
    private List<Comment> comments = new LinkedList<>();
    /**
     * "down" means a refresh that replaces the list, and "up" means load-more that appends. Any
     * other value makes endRefresh do nothing.
     */
    private String refreshMode = "down";
    /**
     * Empty until initViews submits the media helper to PhoneticManager.
     */
    private String phoneticCode = "";
    private Handler handler = new Handler();
    private NotifyPermissionHelper permissionHelper;
    private ReplyTipTask permissionTip;
    /**
     * initViews creates this as a CommentNotifyPresenter. setPresenter and bindPresenter can
     * replace it later.
     */
    private CommentListContract.CommentListView presenter;

    @Override
    public void setPresenter(CommentListContract.CommentListView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_reply_to_me;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        initViews();
        // Opening the page cancels the notification keyed by AppConstants.MAX_MESSAGES and zeroes
        // the MINE_REPLY red-point count. onRefresh zeroes the count again on every pull.
        NotificationHelper.cancelNotification(this, AppConstants.MAX_MESSAGES);
        RedPointManager.getInstance().clearCount("MINE_REPLY");
    }

    public void bindPresenter(CommentListContract.CommentListView presenter) {
        this.presenter = presenter;

    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    private void initViews() {
        // The presenter must exist before the first pull, because onRefresh and onLoadMore call it
        // directly. The EventBus registration is what delivers NotifyPermEvent to
        // onEventMainThread, and it is undone in onDestroy.
        presenter = new CommentNotifyPresenter(this);
        EventBus.getDefault().register(this);
        commentPop = new CommentPop(this);
        titleBar = new HeaderBar(findViewById(R.id.title_bar));
        titleBar.setTitle(R.string.bbs_reply_to_me);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardInActivity(BBSReplyToMe.this);
                PageStack.closeToHome(BBSReplyToMe.this);
            }
        });
        contentLayout = findViewById(R.id.layout);
        replyHead = (FrameLayout) findViewById(R.id.reply_head);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.replyToMelayout);
        refreshLayout.setRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.replyToMeListView);
        listView.addExtOnScrollListener(new ImageScrollListener(this, false, true));
        listView.setOnItemClickListener(this);
        // The adapter shares the comments list itself, not a copy, so showComments and
        // removeComment change what it renders.
        commentAdapter = new NoteCommentAdapter(BBSReplyToMe.this, comments);
        // The adapter's voice views must carry their row index as an Integer tag, because
        // playCommentVoice unboxes it.
        commentAdapter.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCommentVoice(v);
            }
        });
        listView.setAdapter(commentAdapter);
        blackListHelper = new PullBlackHelper(this);
        mediaHelper = new MediaPlayNewHelper(this);
        // This session code tags each queued voice URL and is cancelled in onDestroy. The adapter
        // gets it too, so its rows match the URL that plays.
        phoneticCode = PhoneticManager.getInstance().submit(mediaHelper, new PlayStateProgressListener(this));
        commentAdapter.setPhoneticCode(phoneticCode);
        permissionHelper = new NotifyPermissionHelper(this);
    }

    /**
     * Queues the tapped comment's voice clip. The two guards drop taps whose tag is past the end
     * of the list, which can happen after a refresh shrinks it. A null comment or a comment
     * without voice is ignored.
     */
    private void playCommentVoice(View v) {
        if (comments.isEmpty()) {
            return;
        }
        int position = (int) v.getTag();
        if (position >= comments.size()) {
            return;
        }
        Comment comment = comments.get(position);
        if (comment == null || comment.getVoice() == null) {
            return;
        }
        MUrl url = new MUrl();
        url.setCode(phoneticCode);
        url.setUrl(comment.getVoice().getVoice_url());
        // The ext encodes the row as "position<separator>0", for example "3/0" for row 3 with a
        // "/" separator. parseVoicePosition reads it back.
        url.setExt(position + File.separator + 0);
        PhoneticManager.getInstance().addUrl(url);

    }

    /**
     * PhoneticManager calls this to get the play-state view for a URL. The row index from ext is
     * shifted by the header count to a ListView position, and then the row's voice_view is looked
     * up. It returns null when ext cannot be split or no view is found.
     */
    @Override
    public View getPhoneticChildViews(MUrl url) {
        int[] position = parseVoicePosition(url);
        if (position == null) {
            return null;
        }
        View v = getChildViewAt(position[0] + listView.getHeaderViewsCount(), listView);
        return v != null ? v.findViewById(R.id.voice_view) : null;
    }


    /**
     * Splits ext on the separator and parses both parts, so "3/0" gives {3, 0}. Fewer than two
     * parts gives null. Callers use only the first element.
     */
    private int[] parseVoicePosition(MUrl url) {
        String ext = url.getExt();
        String[] extStrs = ext.split(File.separator);
        if (extStrs == null || extStrs.length < 2) {
            return null;
        }
        return new int[]{
                NumberParser.getInstance().parseInt(extStrs[0]),
                NumberParser.getInstance().parseInt(extStrs[1])};
    }

    /**
     * Visible rows run from first to first + childCount - 1. With first = 5 and 4 children, index
     * 7 maps to child 2. An index outside that range gets a freshly inflated view from the
     * adapter, which is not attached to the list. Any exception results in null.
     */
    private View getChildViewAt(int index, ListView listView) {
        try {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getChildCount() + first - 1;
            if (index < first || index > last) {
                return listView.getAdapter().getView(index, null, listView);
            }

            index -= first;
            if (index >= listView.getChildCount()) {
                return null;
            }
            return listView.getChildAt(index);
        } catch (Exception err) {

        }
        return null;
    }

    /**
     * Finishes the indicator for the mode of the last request. It uses the same layout calls that
     * showComments makes after data arrives.
     */
    @Override
    public void endRefresh(int delay) {
        if (TextUtils.equals("down", refreshMode)) {
            refreshLayout.startRefresh(delay);
        } else if (TextUtils.equals("up", refreshMode)) {
            refreshLayout.startLoad(delay);
        }
    }

    @Override
    public void removeComment(int index) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The index is the position captured when the menu was opened and passed to
        // deleteComment.
        comments.remove(index);
        commentAdapter.notifyDataSetChanged();
        CommonUtils.showToast(getString(R.string.delete_comment_success));
    }

    /**
     * The mode is set before calling the presenter so that any endRefresh it triggers matches this
     * pull.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        RedPointManager.getInstance().clearCount("MINE_REPLY");
        refreshMode = "down";
        //刷新初始化
        presenter.loadComments(false, refreshMode);
    }

    /**
     * Switches to append mode. showComments then adds the returned page to the end of the list.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        presenter.loadComments(false, refreshMode);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
        if (id < 0) {
            return;
        }
        showCommentMenu(view, (int) id);
    }

    /**
     * The menu is built from two parallel lists, and the n-th text belongs to the n-th listener,
     * so each entry must add both together. The order is: open post, reply (only when bbs_version
     * is not 1), block, delete. A new bottomDialog is made on every tap, and each listener
     * dismisses whichever one the field holds at that moment.
     */
    private void showCommentMenu(final View view, final int position) {
        final Comment comment = comments.get(position);

        final User user = comment.getUser();
        List<String> tips = new ArrayList<>();
        final List<View.OnClickListener> listeners = new ArrayList<>();
        tips.add(getString(R.string.go_notedetail));
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) {
                    return;
                }
                openBbsDetail(comment);
                bottomDialog.dismiss();
            }
        });
        // Version 1 posts get no reply entry. openBbsDetail also routes them to a different
        // screen.
        if (comment.getBbs_version() != 1) {
            tips.add(getString(R.string.reply));
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment == null || user == null) {
                        return;
                    }
                    showReplyPop(view, comment, user);
                    bottomDialog.dismiss();
                }
            });
        }

        tips.add(getString(R.string.pull_black));
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // Both uids are compared as strings, so the user cannot block their own account.
                if (TextUtils.equals(user.getUid() + "", UserSession.getUidString())) {
                    CommonUtils.showToast(getString(R.string.unblack_myself));
                } else {
                    blackListHelper.showPullBlackDialog(user.getUid() + "");
                }
                bottomDialog.dismiss();
            }
        });
        tips.add(getString(R.string.delete_hint));
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) {
                    return;
                }
                bottomDialog.dismiss();
                // The alert dialog is created once and reused. Its title, content and buttons are
                // set again on every delete so that confirm sends the comment and position from
                // this menu.
                if (alertDialog == null) {
                    alertDialog = new WeAlertDialog(BBSReplyToMe.this, false);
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
                        // The position captured here is later passed back to removeComment.
                        presenter.deleteComment(comment.getComment_id(), comment.getBbs_type(), position);
                    }
                });
                alertDialog.show();
            }
        });
        bottomDialog = new WeBottomDialog(BBSReplyToMe.this);
        bottomDialog.setButtonTexts(tips.toArray(new String[tips.size()]),
                listeners.toArray(new View.OnClickListener[listeners.size()]));
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.show();
    }

    /**
     * Version 1 posts open BbsDetailListActivity and all others open BBSNoteDetail. Both receive
     * the post id under "bbs_id".
     */
    private void openBbsDetail(Comment comment) {
        if (comment.getBbs_version() == 1) {
            Intent intent = new Intent(this, BbsDetailListActivity.class);
            intent.putExtra("bbs_id", comment.getBbs_id());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BBSNoteDetail.class);
            intent.putExtra("bbs_id", comment.getBbs_id());
            startActivity(intent);
        }

    }

    /**
     * Rebinds one row in place only if it is on screen. Positions here exclude headers. With first
     * visible 3 and one header, start is 2, so position 4 maps to child 2, which is passed as the
     * convertView to be redrawn. Off-screen positions do nothing, and errors are only printed.
     */
    public void refreshCommentItem(int position) {
        try {
            int start = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int end = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            for (int i = start; i <= end; i++) {
                if (i == position) {
                    View v = listView.getChildAt(position - start);
                    commentAdapter.getView(i, v, listView);
                    break;
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        mediaHelper.start();
        super.onResume();
        // The tip task is created once and reused for later resumes.
        if (permissionTip == null) {
            permissionTip = new ReplyTipTask(this);
        }
        // The tip only appears if the page stays resumed for 3 seconds, because onPause removes
        // the pending callback.
        handler.postDelayed(permissionTip, 3000);
    }

    /**
     * A "down" result replaces the whole list, and a null list leaves it empty. An "up" result
     * appends. An empty "up" page skips the adapter update and passes 5 to startLoad instead of 1.
     * After either mode, an empty list shows the no-data view, and any other list shows the
     * content.
     */
    @Override
    public void showComments(String referMode, IndexComment response) {

        if (TextUtils.equals("down", referMode)) {
            comments.clear();

            if (response.getList() != null) {
                comments.addAll(response.getList());
            }
            commentAdapter.notifyDataSetChanged();
            refreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", referMode)) {
            if (response.getList() == null || response.getList().isEmpty()) {
                refreshLayout.startLoad(5);
            } else {
                comments.addAll(response.getList());
                commentAdapter.notifyDataSetChanged();
                refreshLayout.startLoad(1);
            }
        }
        if (comments.isEmpty()) {
            showExtendView(getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
    }

    @Override
    protected void onPause() {
        // Stops every clip before pausing so audio does not keep playing in the background.
        mediaHelper.stopAll();
        super.onPause();
        if (permissionTip != null) {
            handler.removeCallbacks(permissionTip);
        }
    }

    @Override
    public void onDestroy() {
        // The session code is cancelled first, and then the manager is cleared, releasing the
        // queue submitted in initViews.
        PhoneticManager.getInstance().cancel(phoneticCode);
        PhoneticManager.getInstance().clear();
        if (mediaHelper != null) {
            mediaHelper.release();
        }
        refreshLayout = null;
        listView = null;
        commentAdapter = null;
        comments = null;
        if (blackListHelper != null) {
            blackListHelper.dismissDialog();
            blackListHelper = null;
        }
        if (commentPop != null) {
            commentPop.onDestroy();
        }
        // Matches the registration in initViews.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the reply target from the comment and its author: post id, replied user, replied
     * comment id and text, post type and post owner. Voice-type posts open the pop in mode 2 and
     * all others in mode 1. Only success gives feedback, as a toast.
     */
    private void showReplyPop(View view, Comment comment, User bbsUser) {
        BbsCommentParams params = new BbsCommentParams();
        params.setBbsId(comment.getBbs_id() + "");
        params.setReplayUid(bbsUser.getUid() + "");
        params.setReplayName(bbsUser.getNickname());
        params.setReplayCommentId(comment.getComment_id() + "");
        params.setBbsType(comment.getBbs_type());
        params.setBbsUid(comment.getBbs_uid());
        params.setReplayText(comment.getText());
        if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key)) {
            commentPop.setBbsCommentParams(params, 2);
        } else {
            params.setBbsType(comment.getBbs_type());
            commentPop.setBbsCommentParams(params, 1);
        }
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(Comment bbsComment) {
                CommonUtils.showToast(getString(R.string.reply_succ));
            }

            @Override
            public void fail(String errorCode) {

            }
        });
        commentPop.showCommentPop();
    }


    /**
     * Holds the activity through a WeakReference so that a pending Handler callback does not keep
     * it alive. When run, it does nothing if the activity is gone or finishing. Otherwise it shows
     * the permission prompt in replyHead if the helper says it should.
     */
    static class ReplyTipTask implements Runnable {
        WeakReference<BBSReplyToMe> ref;

        ReplyTipTask(BBSReplyToMe dialog) {
            this.ref = new WeakReference<>(dialog);
        }

        @Override
        public void run() {

            if (ref == null || ref.get() == null) {
                return;
            }
            if (ref.get().httpContextIsFinish()) {
                return;
            }
            if (ref.get().permissionHelper.shouldShowNotifyPermission()) {
                ref.get().permissionHelper.showInContainer(ref.get().replyHead);

            }
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name. A
     * NotifyPermEvent removes the permission tip unless the page is finishing.
     */
    public void onEventMainThread(NotifyPermEvent event) {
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
