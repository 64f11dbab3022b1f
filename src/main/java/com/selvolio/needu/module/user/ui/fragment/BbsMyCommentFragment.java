/*
 * Shows the current user's own forum comments in a pull-to-refresh list, and lets the user play
 * voice attachments, open a comment's post or delete a comment. The fragment is the callback side
 * of a MyCommentPresenter: it calls loadComments with a "down" or "up" load type, and the
 * presenter answers through showComments, endRefresh and removeComment, which change the shared
 * comments list that CommentAdapter draws. Voice playback runs through the PhoneticManager
 * singleton under the playKey returned by submit in initViews, and the manager calls back
 * getPhoneticChildViews to find the row showing progress. Deleting takes two steps: a confirm
 * dialog asks the presenter, and the list changes only when removeComment comes back.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.adapter.CommentAdapter;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.bbs.type.BbsNoticeType;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.contract.CommentContract;
import com.selvolio.needu.module.user.presenter.MyCommentPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BbsMyCommentFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, ViewProvider,
        ItemClickListener, CommentContract.CommentPresenter {
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Typed as CommentContract.CommentView although named presenter; initViews replaces whatever
     * setPresenter stored here with a new MyCommentPresenter.
     */
    private CommentContract.CommentView presenter;
    /**
     * The adapter is given this same list instance, so every change to it must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private PullableListView pullableListView;
    private CommentAdapter adapter;
    private WeAlertDialog alertDialog;
    // 控制下拉加载更多
    private String loadType = "down";
    private MediaPlayNewHelper mediaPlayHelper;
    // 语音播放控制类的代号
    private String playKey = "";

    @Override
    public void setPresenter(CommentContract.CommentView presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUmPageInfo(this.getClass().getName());
    }

    /**
     * 设置留言加载对象
     *
     * @param presenter
     */
    public void bindPresenter(CommentContract.CommentView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setUmPageInfo(this.getClass().getName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflated view is kept in contentView, so inflation and initViews run only on the
        // first call and later calls reuse the same view tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_request_matching, container, false);
            initViews();
        }
        // A reused contentView can still be attached to its previous container; adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The new presenter receives this fragment as its callback target.
        presenter = new MyCommentPresenter(this);
        // 设置语音播放功能
        mediaPlayHelper = new MediaPlayNewHelper(mActivity);
        // The returned key names this screen's player inside the shared PhoneticManager; it is set
        // on the adapter and on every queued MUrl, and onDestroy cancels playback by it.
        playKey = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateProgressListener(this));

        // 上拉加载下来刷新
        pullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setAutoLoadAhead(true);
        pullToRefreshLayout.setAutoLoadAheadSize(4);
        pullToRefreshLayout.setRefreshListener(this);
        // 列表
        pullableListView = (PullableListView) contentView.findViewById(R.id.requestmatching_list);
        adapter = new CommentAdapter(mActivity, comments);
        adapter.setListType(BbsNoticeType.mycomment.code);
        adapter.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoiceFrom(v);
            }
        });
        adapter.setItemClickCallback(this);

        // Same key that playVoiceFrom puts on each MUrl it queues.
        adapter.setUrlCode(playKey);
        pullableListView.setAdapter(adapter);

        // 点击查看帖子
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's index into comments is stored in the tag under R.id.tag_key; the
                // comment at that index supplies the bbs_id passed to BBSNoteDetail.
                int position = (int) v.getTag(R.id.tag_key);
                final Comment comment = comments.get(position);
                if (comment == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, BBSNoteDetail.class);
                intent.putExtra("bbs_id", comment.getBbs_id());

                startActivity(intent);
            }
        });
    }

    /**
     * 从list中播放音频
     *
     */
    private void playVoiceFrom(View view) {
        // 添加音频文件
        if (comments.isEmpty()) {
            return;
        }
        // The voice view carries its row index as its plain tag, not under the tag_key used by the
        // item click.
        int index = (int) view.getTag();
        // An index at or past the end of the list queues nothing.
        if (index >= comments.size()) {
            return;
        }
        // Builds a playlist from the tapped row to the end of the list, skipping comments without
        // voice. Example: tapping index 2 in a list of five where only index 3 lacks voice queues
        // indices 2 and 4.
        List<MUrl> urls = new ArrayList<MUrl>();
        int len = comments.size();
        for (int i = index; i < len; i++) {
            Comment msg = comments.get(i);
            if (msg.getVoice() != null) {
                MUrl mUrl = new MUrl();
                mUrl.setCode(playKey);
                mUrl.setUrl(msg.getVoice().getVoice_url());
                // The ext value encodes "row/0", joined with File.separator, which
                // parseVoicePosition splits on to find the row again; row 4 gives "4/0" on
                // Android.
                mUrl.setExt(String.valueOf(i) + File.separator + String.valueOf(0));
                // Only the tapped item is flagged to use the start-download display.
                mUrl.setUseStartDownShow(i == index);
                urls.add(mUrl);
            }
        }
        if (urls.isEmpty()) {
            return;
        }
        PhoneticManager.getInstance().addUrls(urls);
    }

    @Override
    public View getPhoneticChildViews(MUrl mUrl) {
        // Maps a queued MUrl back to the voice_view of its row, or null when its ext cannot be
        // split into two parts or the row view cannot be found.
        int[] positions = parseVoicePosition(mUrl);
        if (positions == null) {
            return null;
        }

        // Header views shift list positions, so the comment index from ext is offset by the header
        // count before looking up the row.
        final View childView = getChildViewAt(positions[0] + pullableListView.getHeaderViewsCount(), pullableListView);

        return childView == null ? null : childView.findViewById(R.id.voice_view);
    }

    /**
     * 获取到音频位置
     */
    private int[] parseVoicePosition(MUrl mUrl) {
        // 获取语音播放位置
        String parts[] = mUrl.getExt().split(File.separator);
        // An ext without a separator splits into one part and yields null.
        if ((parts == null) || (parts.length < 2)) {
            return null;
        }
        int[] positions = new int[2];

        // positions[0] is the comment index; positions[1] is the second segment, which
        // playVoiceFrom always writes as 0.
        positions[0] = NumberParser.getInstance().parseInt(parts[0]);
        positions[1] = NumberParser.getInstance().parseInt(parts[1]);
        return positions;
    }

    /**
     * Returns the on-screen row for a list position. For an off-screen position it builds a fresh
     * row from the adapter that is not attached to the list. Example: first visible 10 with 5
     * children gives range 10 to 14, so position 12 returns getChildAt(2). Any exception gives
     * null.
     */
    private View getChildViewAt(int position, final ListView listView) {
        try {
            final int firstpos = listView.getFirstVisiblePosition();
            final int lastpos = firstpos + listView.getChildCount() - 1;
            if (position < firstpos || position > lastpos) {
                return listView.getAdapter().getView(position, null, listView);
            }
            final int manualIndex = position - firstpos;
            if (manualIndex >= listView.getChildCount()) {
                return null;
            }
            return listView.getChildAt(manualIndex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches only when nothing is shown yet, so coming back to the fragment does not reload; this
     * is the only call that passes true, while the refresh gestures pass false.
     */
    private void requestCommentsIfEmpty() {
        if (comments.isEmpty()) {

            presenter.loadComments(true, loadType);
        }
    }

    @Override
    public void removeComment(Comment comment) {
        if (comments == null) {
            return;
        }
        // Removes the first element equal to the given comment, after the presenter reports that
        // the delete went through.
        comments.remove(comment);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void endRefresh(int pageCount) {
        // Stops whichever spinner matches the last gesture and passes pageCount through unchanged;
        // showComments passes 1 after new data and 5 when a load-more returns nothing.
        if (TextUtils.equals("down", loadType)) {
            // 刷新加载结束后回调
            pullToRefreshLayout.startRefresh(pageCount);
        } else if (TextUtils.equals("up", loadType)) {
            // 向上加载结束后回调
            pullToRefreshLayout.startLoad(pageCount);
        }

    }

    @Override
    public void onItemClickCallback(View itemView, int position) {
        // Negative positions are ignored; any other position opens the delete confirmation for
        // that comment.
        if (position < 0) {
            return;
        }
        Comment comment = comments.get(position);
        showDeleteDialog(comment);
    }

    /**
     * 删除评论
     *
     */
    private void showDeleteDialog(final Comment comment) {
        // The dialog is built once with a fixed title and text, but both buttons are set again on
        // every call so the confirm listener captures the current comment rather than the first
        // one.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(getActivity(), false);
            alertDialog.setTitle(R.string.tips_title);
            alertDialog.setContent(R.string.delete_bbs_comment);
        }
        alertDialog.setLeftButton(getString(R.string.cancel),
                new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }

                });
        alertDialog.setRightButton(getString(R.string.confirm_do2),
                new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                        // The list is not changed here; the comment is removed only when
                        // removeComment is called.
                        presenter.deleteComment(comment);
                    }

                });
        alertDialog.show();

    }

    @Override
    protected void loadData() {
        requestCommentsIfEmpty();
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Reported as finished once detached, or before the view has first been inflated.
        return isDetached() || contentView == null;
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
    public void showComments(String type, IndexComment indexComment) {

        // The type comes back from the presenter: "down" replaces the list, and "up" appends to
        // it.
        if (TextUtils.equals("down", type)) {
            comments.clear();
            if (indexComment.getList() != null) {
                comments.addAll(indexComment.getList());
            }
            adapter.notifyDataSetChanged();
            // 刷新加载结束后回调
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", type)) {
            // An empty load-more page reports 5 to startLoad and leaves the list unchanged.
            if (indexComment.getList() == null || indexComment.getList().isEmpty()) {
                // 向上加载结束后回调
                pullToRefreshLayout.startLoad(5);
            } else {
                comments.addAll(indexComment.getList());
                adapter.notifyDataSetChanged();
                // 向上加载结束后回调
                pullToRefreshLayout.startLoad(1);
            }
        }
        // Runs after either branch: an empty list shows a no-data toast, otherwise hideExtendView
        // is called.
        if (comments == null || comments.isEmpty()) {
            showToast(getString(R.string.tips_no_data));
        } else {
            hideExtendView();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels this screen's playback by its key and clears the manager, then releases the
        // player, dismisses the dialog and stops the presenter, all before super.onDestroy.
        PhoneticManager.getInstance().cancel(playKey);
        PhoneticManager.getInstance().clear();
        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onResume() {
        // Paired with onPause: the player starts on resume and stopAll stops every playback on
        // pause.
        mediaPlayHelper.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mediaPlayHelper.stopAll();
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Setting loadType before the request makes endRefresh stop the refresh spinner rather
        // than the load-more one.
        loadType = "down";
        presenter.loadComments(false, loadType);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more sets loadType to "up" so endRefresh stops the load-more spinner.
        loadType = "up";
        presenter.loadComments(false, loadType);
    }

}
