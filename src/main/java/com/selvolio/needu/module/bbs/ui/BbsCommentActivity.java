/*
 * Shows the full comment list for one post, whose id, type and comment count arrive as intent
 * extras. init builds the presenter, hooks up voice playback for voice posts, then wires the
 * pull-to-refresh list and starts the first load. The presenter answers through setIndex or
 * onLoadFailed, which read the shared loadType field to choose between replacing and appending
 * rows. Tapping a row opens a bottom menu to reply to the comment, which opens the comment popup
 * and reloads on success, or to block its author. For voice posts the activity also maps a playing
 * audio item back to its on-screen voice view.
 */
package com.selvolio.needu.module.bbs.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.contract.BbsIndexContract;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.adapter.NoteCommentAdapter;
import com.selvolio.needu.module.bbs.presenter.BbsCommentPresenter;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.WeBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class BbsCommentActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, ViewProvider, BbsIndexContract.BbsIndexPresenter {

    /**
     * Intent keys read in init; the type extra must be present, because init calls equals on it.
     */
    public static final String EXTRA_BBS_TYPE = "bbs_type";
    public static final String EXTRA_BBS_ID = "bbs_id";
    public static final String EXTRA_BBS_COMMENT_COUNT = "bbs_comment_count";

    private HeaderBar titleBar;
    /**
     * Set in init and replaceable through setPresenter; every list load, voice tap and the destroy
     * step go through this reference.
     */
    private BbsIndexContract.BbsIndexView presenter;

    /** 评论列表支持下拉刷新的*/
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.list_view)
    PullableListView mPullableListView;

    /**
     * Wraps the same comments list instance, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private NoteCommentAdapter adapter;
    private CommentPop commentPop;

    /** 评论个数*/
    private int commentCount;

    /**
     * 语音播放助手
     */
    private MediaPlayNewHelper mediaPlayHelper;

    /**
     * 评论操作弹窗
     */
    private WeBottomDialog bottomDialog;

    /** 黑名单助手类*/
    private PullBlackHelper blockHelper;

    /** 评论的列表*/
    private List<Comment> comments = new ArrayList<>();

    /** 列表加载的类型 down:初始化下拉刷新的数据,up:上拉加载更多数据*/
    private String loadType = "down";

    /** 关联播放的key*/
    private String phoneticKey = "";

    @Override
    public void setPresenter(BbsIndexContract.BbsIndexView presenter) {
        // Delegates to setPresenter2, so a presenter handed in here replaces the one init created.
        setPresenter2(presenter);
    }

    @Override
    protected void init() {
        //获取 说说的类型
        String bbsType = getIntent().getStringExtra(EXTRA_BBS_TYPE);

        //获取 说说的id
        String bbsId = getIntent().getStringExtra(EXTRA_BBS_ID);

        // Defaults to 0 when the extra is absent; it is used only for the title text.
        commentCount = getIntent().getIntExtra(EXTRA_BBS_COMMENT_COUNT, 0);

        // The presenter is built before the list because initList ends by calling onRefresh, which
        // calls loadComments on it.
        presenter = new BbsCommentPresenter(this, bbsId, bbsType);
        // Only voice posts get a media helper and a phonetic key. For other types mediaPlayHelper
        // stays null and phoneticKey stays empty, and the lifecycle methods check for that null.
        if (bbsType.equals(BbsType.voice.key)) {
            initPhonetic();
        }

        initTitleBar(commentCount);

        // 黑名单助手类
        blockHelper = new PullBlackHelper(this);

        //评论弹窗
        commentPop = new CommentPop(this);

        //初始化 评论列表
        initList();

    }

    /**
     * 初始化标题
     */
    private void initTitleBar(int commentCount) {

        titleBar = new HeaderBar(findViewById(R.id.publish_head));

        // The count comes from the intent at launch; loading or posting comments in this class
        // does not change the title.
        titleBar.setTitle(getString(R.string.bbs_note_all_comment, commentCount));

        // The right header button is hidden; this screen has no header action.
        titleBar.rightButton.setVisibility(View.GONE);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

    }

    /**
     * 初始化语音类型播放的回调 并关联到集合管理类中
     */
    private void initPhonetic() {

        // Created only for voice posts; onResume, onPause and onDestroy drive it through start,
        // stopAll and release.
        mediaPlayHelper = new MediaPlayNewHelper(this);
        // The returned key ties this screen to the shared player. getPhoneticKey hands it back to
        // the presenter.
        phoneticKey = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateProgressListener(this));

    }

    /**
     * 初始化评论列表
     */
    private void initList() {

        // Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
        mPullToRefreshLayout.setRefreshListener(this);

        adapter = new NoteCommentAdapter(this, comments);

        // 语音点击监听
        adapter.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice taps go to the presenter along with the tapped view; the activity does no
                // playback itself.
                presenter.onEventItemPhonetic(v);
            }
        });

        //设置适配器
        mPullableListView.setAdapter(adapter);

        //点击监听
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A negative row id is skipped, since ListView reports -1 for header and footer rows.
            // Otherwise the id is used directly as an index into comments.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //检查参数
                if (id < 0)
                    return;

                //显示评论的弹窗
                showCommentMenu(view, (int) id);

            }
        });

        //刷新列表
        onRefresh(mPullToRefreshLayout);

    }

    /**
     * 开启评论的菜单弹窗
     *
     * @param v 当前的view
     */
    private void showCommentMenu(View v, final int commentPosition) {

        //数据不存在
        final Comment comment = comments.get(commentPosition);
        // A null entry or a null user ends here without showing any menu.
        if (comment == null)
            return;

        final User user = comment.getUser();
        //数据不存在
        if (user == null)
            return;

        //初始化弹窗
        bottomDialog = new WeBottomDialog(this);

        // Button order matters: index 0 is reply and index 1 is block, matching the order of the
        // listener array below.
        String[] texts = new String[2];
        texts[0] = getString(R.string.reply);
        texts[1] = getString(R.string.pull_black);

        bottomDialog.setButtonTexts(texts, new View.OnClickListener[]{
                new View.OnClickListener() { // 回复
                    @Override
                    public void onClick(View view) {
                        //处理回复的动作
                        replyToComment(v, comment, user);
                        //消失弹窗
                        bottomDialog.dismiss();
                    }
                },
                new View.OnClickListener() { // 拉黑
                    // Blocking yourself is refused. The commenter's uid, turned into a string, is
                    // compared with the session uid; on a match only a toast is shown, the dialog
                    // closes and pullBlack is skipped.
                    @Override
                    public void onClick(View view) {

                        //检查是否给自己添加黑名单
                        if (TextUtils.equals("" + user.getUid(), UserSession.getUidString())) {
                            CommonUtils.showToast(getString(R.string.unblack_myself));
                            //消失弹窗
                            bottomDialog.dismiss();
                            return;
                        }

                        //添加黑名单
                        blockHelper.pullBlack("" + user.getUid());

                        //消失弹窗
                        bottomDialog.dismiss();
                    }
                }
        });

        // Cancel only closes the dialog.
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // A new dialog is built on each tap and stored in bottomDialog, so the button listeners
        // dismiss the dialog that is currently shown.
        bottomDialog.show();

    }

    /**
     * 回复评论的操作
     *
     * @param v       当前的view
     * @param comment 当前评论的实体
     * @param user    当前评论的用户实体
     */
    private void replyToComment(View v, Comment comment, User user) {
        //创建评论的实体
        BbsCommentParams bbsCommentParams = new BbsCommentParams();
        // The reply is aimed at the commenter: both the post uid and the reply uid are set to that
        // user's uid, and the tapped comment's id becomes the reply target.
        bbsCommentParams.setBbsId(String.valueOf(comment.getBbs_id()));
        bbsCommentParams.setBbsUid("" + user.getUid());
        bbsCommentParams.setReplayUid("" + user.getUid());
        bbsCommentParams.setReplayName(user.getNickname());
        bbsCommentParams.setReplayCommentId(String.valueOf(comment.getComment_id()));
        // The popup type follows the post type: voice posts open type 2 and any other type opens
        // type 1.
        bbsCommentParams.setBbsType(comment.getBbs_type());
        //检查说说的类型
        if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key)) {
            //显示评论的弹窗
            showCommentPop(bbsCommentParams, 2);
        } else {
            bbsCommentParams.setBbsType(comment.getBbs_type());
            //显示评论的弹窗
            showCommentPop(bbsCommentParams, 1);
        }
    }

    private void showCommentPop(BbsCommentParams bbsCommentParams, int type) {

        // The popup created in init is reused; its params and listener are replaced on every
        // reply.
        commentPop.setBbsCommentParams(bbsCommentParams, type);

        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(Comment comment) {
                CommonUtils.showToast(getString(R.string.comment_success));
                //评论成功
                loadType = "up";
                // After a successful post the next page is requested in up mode, so setIndex
                // appends rows instead of clearing the list.
                presenter.loadComments(false, loadType);
            }

            // A failure is ignored here and the list stays as it was.
            @Override
            public void fail(String failMsg) {

            }
        });

        commentPop.showCommentPop();

    }

    /**
     * 设置presenter
     */
    public void setPresenter2(BbsIndexContract.BbsIndexView presenter) {
        // Replaces the presenter used by every later call, including the one init assigned.
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_comment_activty;
    }

    @Override
    protected void onResume() {

        // mediaPlayHelper exists only for voice posts, so screens for other post types skip
        // playback control.
        if (mediaPlayHelper != null) {
            mediaPlayHelper.start();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        if (mediaPlayHelper != null) {
            // Stopping all playback on pause keeps audio from going on while the screen is hidden.
            mediaPlayHelper.stopAll();
        }

        super.onPause();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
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
    protected void onDestroy() {

        //presenter存在
        if (null != presenter) {
            // Cleanup runs before super.onDestroy. The presenter, the block helper's dialog, the
            // comment popup and the media helper are each released if present.
            presenter.destroy();
        }

        //黑名单助手类存在
        if (null != blockHelper) {
            blockHelper.dismissDialog();
            blockHelper = null;
        }

        //评论弹窗存在
        if (commentPop != null) {
            commentPop.onDestroy();
        }

        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }

        super.onDestroy();
    }


    /**
     * 刷新的回调
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Down mode: setIndex will clear comments and fill them with the returned page.
        this.loadType = "down";
        presenter.loadComments(true, loadType);
    }

    /**
     * 加载更多的回调
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Up mode: setIndex will append the returned page, or finish with the no-data status when
        // the page is empty.
        this.loadType = "up";
        presenter.loadComments(true, loadType);
    }

    /**
     * 设置请求后的数据
     */
    @Override
    public void setIndex(IndexComment indexComment) {

        //检查刷新的类型
        if (TextUtils.equals("down", loadType)) {
            //清空评论集合
            comments.clear();
            //检查评论数据
            if (indexComment != null && indexComment.getList() != null && !indexComment.getList().isEmpty()) {
                // An empty or missing page still clears the list, so a refresh that returns
                // nothing leaves the list empty.
                comments.addAll(indexComment.getList());
            }
            //刷新底层评论列表
            mPullToRefreshLayout.startRefresh(1);
            // The refresh header is finished with status 1 before the adapter redraws.
            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals("up", loadType)) {
            if (indexComment != null && indexComment.getList() != null && !indexComment.getList().isEmpty()) {
                comments.addAll(indexComment.getList());
                adapter.notifyDataSetChanged();
                // A non-empty page is appended and loading finishes with status 1.
                mPullToRefreshLayout.startLoad(1);
            } else {
                // An empty or missing page finishes loading with status 5 and leaves the list
                // unchanged.
                mPullToRefreshLayout.startLoad(5);
            }
        }

    }

    /**
     * 按加载类型更新刷新控件的状态
     */
    @Override
    public void onLoadFailed() {

        //检查刷新的类型
        if (TextUtils.equals("down", loadType)) {
            // On failure the control that matches the pending load mode is finished with status 2,
            // and existing rows are kept.
            mPullToRefreshLayout.startRefresh(2);
        } else if (TextUtils.equals("up", loadType)) {
            mPullToRefreshLayout.startLoad(2);
        }

    }

    /**
     * 获取评论列表
     *
     * @return 返回集合
     */
    @Override
    public List<Comment> getComments() {
        // Returns the live list, not a copy, so callers see and can change the same rows the
        // adapter shows.
        return this.comments;
    }

    /**
     * 获取关联播放的key
     *
     * @return 返回string key
     */
    @Override
    public String getPhoneticKey() {
        // Empty for non-voice posts, since initPhonetic is the only place that sets it.
        return this.phoneticKey;
    }

    /**
     * 获取实际界面上的控件
     *
     * @param mUrl 音频路径的实体
     * @return 控件
     */
    @Override
    public View getPhoneticChildViews(MUrl mUrl) {

        //获取播放实体位置 0:外层；1：内层；
        int[] phoneticPosition = findPhoneticPosition(mUrl);

        //数据不存在
        if (phoneticPosition == null)
            return null;

        //检查外层位置 如果 -1：不存在
        int bbsPosition = phoneticPosition[0];
        //检查内层位置 如果 -1：不存在
        int commentPosition = phoneticPosition[1];

        //检查外层位置 如果 -1：不存在
        if (bbsPosition != -1) {

            // The outer index is offset by the header count because ListView positions include
            // header rows. For example, outer index 4 with one header gives position 5. Only the
            // outer index picks the row, and that row's voice_view is returned.
            View bbsView = getChildViewAt(bbsPosition + mPullableListView.getHeaderViewsCount(), mPullableListView);

            if (bbsView != null) {
                return bbsView.findViewById(R.id.voice_view);
            }

        } else { //-1
            // An outer index of -1 means the audio is not tied to a row, so no view is returned.
            return null;
        }

        return null;

    }

    /**
     * 获取实体类的位置
     *
     * @param mUrl 当前实体类
     * @return 返回int数组
     */
    private int[] findPhoneticPosition(MUrl mUrl) {

        //路径中包含层数
        String tag = mUrl.getExt();
        // The ext string holds the outer and inner indexes joined by the platform file separator.
        // For example, "4/-1" gives {4, -1}, and fewer than two parts returns null.
        String[] tags = tag.split(File.separator);

        //数据不存在
        if (tags.length < 2)
            return null;

        int bbsTag = NumberParser.getInstance().toInt(tags[0]);
        int commentTag = NumberParser.getInstance().toInt(tags[1]);
        return new int[]{bbsTag, commentTag};
    }

    /**
     * 获取实际view界面上的view
     *
     * @param position ListView的索引
     * @param listView 当前的ListView
     * @return 当前的View
     */
    private View getChildViewAt(int position, ListView listView) {
        // Visible rows come from the list's children. With first visible position 10 and 5
        // children the range is 10 to 14, and position 12 maps to child 2. Any exception is
        // swallowed and null is returned.
        try {
            // 获取第一个view的索引
            int findex = listView.getFirstVisiblePosition();
            // 获取最后一个view的索引
            int lindex = listView.getChildCount() + findex - 1;
            // 预期位置在可见范围内
            if (position >= findex && position <= lindex) {
                // view的索引
                final int index = position - findex;
                // A second check that the computed child index stays below the child count.
                if (index >= listView.getChildCount()) {
                    return null;
                }
                return listView.getChildAt(index);
            } else {
                // Off-screen rows are rebuilt through the adapter with no convert view, so the
                // result is a detached view, not the one on screen.
                return listView.getAdapter().getView(position, null, listView);
            }
        } catch (Exception e) {
            // 获取失败时返回null
        }
        return null;
    }

}
