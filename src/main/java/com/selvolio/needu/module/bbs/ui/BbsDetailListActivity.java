/*
 * Shows posts one page at a time in a pager whose swiping is turned off, with a bottom like button
 * and a comment entry shared by all pages. init reads the post id and two flags from the intent,
 * asks the presenter for that post and sets up the adapter; the presenter answers through setBbs,
 * setBbsList and onLoadFailed. Item actions from the adapter arrive in onAction, which routes
 * follow, like, comment loading, commenting, reporting and user pages to the presenter, the
 * dialogs or startPersonPage. Post like results update the views and are broadcast under
 * ADD_LIKE_SUCCESS.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.contract.BbsDetailPageContract;
import com.selvolio.needu.module.bbs.adapter.BbsDetailPageAdapter;
import com.selvolio.needu.module.bbs.presenter.BbsFeedPresenter;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.ScrollControlViewPager;
import com.selvolio.needu.module.common.widget.WeBottomDialog;

import java.util.List;

/**
 * 说说详情
 */
@Deprecated
public class BbsDetailListActivity extends SmartBaseActivity implements BbsDetailPageContract.BbsDetailPagePresenter, BbsDetailPageAdapter.BbsDetailActionListener {
    /**
     * Boolean extras read in readIntentExtras and handed to the adapter constructor; both default
     * to false.
     */
    public static final String EXTRA_IS_LOAD_BBS_LIST = "isLoadBbsList";
    public static final String EXTRA_IS_LOCATION_COMMENT = "isLocationComment";
    @BindView(R.id.iv_bbs_detail_like)
    ImageView mImageLike;

    @BindView(R.id.bbs_item_comment_text_tag)
    TextView mTextTag;

    @BindView(R.id.scv_bbs_detail)
    ScrollControlViewPager mVerticalViewPager;

    private HeaderBar titleBar;
    private BbsDetailPageContract.BbsDetailPageView presenter;

    /**
     * 滑动列表适配器
     */
    private BbsDetailPageAdapter pageAdapter;

    /**
     * 说说id
     */
    private int bbsId;

    /**
     * 是否加载说说列表
     */
    private boolean isLoadBbsList = false;

    /**
     * 定位评论
     */
    private boolean isLocationComment = false;

    /**
     * 评论弹窗
     */
    private CommentPop commentPop;
    /**
     * Built once on first use and then reused; reportBbs holds the post the dialog acts on.
     */
    private WeBottomDialog reportDialog;
    private Bbs reportBbs;

    @Override
    public void setPresenter(BbsDetailPageContract.BbsDetailPageView presenter) {
        // Delegates to setPresenter3, which replaces the presenter field.
        setPresenter3(presenter);
    }

    @Override
    protected void init() {

        initTitleBar();

        // The presenter is created before loadBbs is called on it.
        presenter = new BbsFeedPresenter(this);

        // 获取传递的参数
        readIntentExtras();

        // The adapter takes both flags from the intent, so readIntentExtras must run before this
        // line.
        pageAdapter = new BbsDetailPageAdapter(this, mVerticalViewPager, isLoadBbsList, isLocationComment);

        //显示界面
        presenter.loadBbs(bbsId);

        //界面回调监听
        pageAdapter.setActionListener(this);

        //设置适配器
        mVerticalViewPager.setAdapter(pageAdapter);
        // User swiping is turned off; pages change only through setCurrentItem, as in setBbsList.
        mVerticalViewPager.setCanScroll(false);

        // Before the first post arrives the list is empty; with current item 0 and size 0 the
        // guard returns, so the tap does nothing.
        mTextTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //数据不存在
                if (mVerticalViewPager.getCurrentItem() >= pageAdapter.getBbsList().size())
                    return;

                showCommentPop(pageAdapter.getBbsList().get(mVerticalViewPager.getCurrentItem()));

            }
        });

        mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On each page change the like button is redrawn from the selected post, and the
            // follow state is rebound through the holder stored as the current view's tag.
            @Override
            public void onPageSelected(int position) {

                //当前说说喜欢状态
                mImageLike.setImageResource(pageAdapter.getBbsList().get(position).getIsLike() == BbsLikeState.like.code ?
                        R.drawable.icon_cp_com_like_selected_qv : R.drawable.icon_cp_com_like_normal_qv);

                //检查用户是否关注
                BbsDetailPageAdapter.BbsDetailHolder holder = (BbsDetailPageAdapter.BbsDetailHolder) pageAdapter.getCurrentView().getTag();
                holder.bindFollowState();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //说说喜欢点击监听
        mImageLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pageAdapter.performLike();

            }
        });

        // The like button stays disabled until setBbs delivers the first post.
        mImageLike.setClickable(false);

    }

    /**
     * 获取传递的参数
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        // Without an intent the fields keep their defaults: id 0 and both flags false.
        if (intent == null)
            return;

        // The id uses the literal key bbs_id and defaults to 0.
        bbsId = intent.getIntExtra("bbs_id", 0);
        isLoadBbsList = intent.getBooleanExtra(EXTRA_IS_LOAD_BBS_LIST, false);
        isLocationComment = intent.getBooleanExtra(EXTRA_IS_LOCATION_COMMENT, false);

    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {

        titleBar = new HeaderBar(findViewById(R.id.publish_head));
        titleBar.setRightButtonText(R.string.bbs_note_detail_title);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

    }

    /**
     * 显示评论的弹窗
     *
     * @param bbsBase 当前说说
     */
    private void showCommentPop(Bbs bbsBase) {

        BbsCommentParams commentParams = new BbsCommentParams();
        commentParams.setBbsId("" + bbsBase.getBbs_id());
        // A post with no user sends an empty uid.
        commentParams.setBbsUid(bbsBase.getUser() != null ? "" + bbsBase.getUser().getUid() : "");
        commentParams.setBbsType(bbsBase.getBbs_type());

        // The popup is created once and reused for later comment taps; onDestroy dismisses and
        // clears it.
        if (commentPop == null) {
            commentPop = new CommentPop(this, true);
        }

        // Popup type 1 is used here for every post type.
        commentPop.setBbsCommentParams(commentParams, 1);

        // Success only closes the popup; failure closes it and shows the message as a toast.
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(Comment comment) {
                commentPop.dismiss();
            }

            @Override
            public void fail(String failMsg) {

                commentPop.dismiss();
                CommonUtils.showToast(failMsg);

            }
        });

        commentPop.showCommentPop(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_detail_list;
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
        // super.onDestroy runs first; then the presenter is destroyed and both dialogs are
        // dismissed and cleared.
        super.onDestroy();
        //presenter存在
        if (null != presenter) {
            presenter.destroy();
        }
        //举报弹窗存在
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        //评论弹窗存在
        if (commentPop != null) {
            commentPop.dismiss();
            commentPop = null;
        }

    }

    /**
     * 处理回调
     *
     * @param view         当前view
     * @param action       当前动作 0 条目点击 1 show报告弹窗 2 点赞说说 3 点赞评论 4 获取评论 5 发送评论 6 说说用户主页 7 评论用户主页
     * @param bbsBase      查找当前说说
     * @param bbsIndex     当前说说索引
     * @param commentIndex 当前评论索引
     */
    @Override
    public void onAction(View view, int action, Bbs bbsBase, int bbsIndex, int commentIndex) {

        switch (action) {
            case 0: {//0 条目点击
                // Action 0 toggles following the post's author and passes the tapped view along.
                presenter.toggleFollow(view, bbsBase.getUser().getUid());
                break;
            }
            case 1: {// 1 show报告弹窗
                showReportDialog(bbsBase);
                break;
            }
            case 2: {//2 点赞说说
                presenter.toggleBbsLike(bbsBase, bbsIndex, view, bbsBase.getIsLike());
                break;
            }
            case 3: {//3 点赞评论
                // Action 3 looks up the comment in the adapter's list by both indexes and passes
                // its current like state.
                presenter.toggleCommentLike(pageAdapter.getBbsList().get(bbsIndex).getComments().get(commentIndex), bbsIndex, commentIndex, view, pageAdapter.getBbsList().get(bbsIndex).getComments().get(commentIndex).getIsLike());
                break;
            }
            case 4: {//4 获取评论
                List<Comment> comments = pageAdapter.getBbsList().get(bbsIndex).getComments();
                // Comments load with the last loaded comment's id as the cursor, or an empty
                // string when the list is null or empty. If the last comment has id 57, "57" is
                // sent. The holder is taken from the view's tag.
                if (comments != null && comments.size() != 0) {
                    presenter.loadMoreComments(bbsBase.getBbs_id(), String.valueOf(comments.get(comments.size() - 1).getComment_id()), (BbsDetailPageAdapter.BbsDetailHolder) view.getTag());
                } else {
                    presenter.loadMoreComments(bbsBase.getBbs_id(), "", (BbsDetailPageAdapter.BbsDetailHolder) view.getTag());
                }
                break;
            }
            case 5: {//5 发送评论
                // Action 5 uses the pager's current item, not bbsIndex.
                showCommentPop(pageAdapter.getBbsList().get(mVerticalViewPager.getCurrentItem()));
                break;
            }
            case 6: {//6 查找用户 说说
                startPersonPage(this, bbsBase.getUser().getUid(), bbsBase.getUser().getNickname());
                break;
            }
            case 7: {//7 查找用户 评论
                Comment comment = pageAdapter.getBbsList().get(bbsIndex).getComments().get(commentIndex);
                // Action 7 opens the page of the commenter found by both indexes.
                startPersonPage(this, comment.getUser().getUid(), comment.getUser().getNickname());
                break;
            }
            default:
                break;
        }

    }

    /**
     * 显示 举报弹窗
     *
     * @param bbsBase 当前说说
     */
    private void showReportDialog(final Bbs bbsBase) {
        // 举报弹窗
        if (reportDialog == null) {
            reportDialog = new WeBottomDialog(this);
            reportDialog.setButtonTexts(new String[]{getString(R.string.report)}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads reportBbs, not the bbsBase of the first call, because it
                    // is created only once; each call updates reportBbs before showing the dialog.
                    if (reportBbs != null && reportBbs.getUser() != null) {
                        ReportHelper.reportBbs(BbsDetailListActivity.this, reportBbs.getBbs_id(), "" + reportBbs.getUser().getUid());
                    }
                }
            }});
            reportDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportDialog.dismiss();
                }
            });
        }
        reportBbs = bbsBase;
        reportDialog.show();
    }

    /**
     * 说说监听到结尾的回调
     */
    @Override
    public void onReachEnd(Bbs bbsBase) {
        // Reaching the end asks the presenter for the next page; the answer comes back through
        // setBbsList or onLoadFailed.
        presenter.loadNextPage(false);
    }

    /**
     * 设置说说列表的更多
     *
     * @param bbsBases 说说列表
     */
    @Override
    public void setBbsList(List<Bbs> bbsBases) {

        // Load-more is finished with status 5 for a null or empty page and 1 otherwise. This
        // happens before the early return, so the load-more state is finished either way.
        boolean finishLoadMore = bbsBases == null || bbsBases.isEmpty();
        pageAdapter.finishLoadMore(finishLoadMore ? 5 : 1);

        //检查给定的说说数据
        if (bbsBases == null || bbsBases.isEmpty())
            return;

        //清空评论数据
        for (Bbs bbs : bbsBases) {
            // Each new post's comments are set to null, so action 4 sends an empty cursor for that
            // post's first comment load.
            bbs.setComments(null);
        }

        //添加说说数据
        pageAdapter.addBbsList(bbsBases);

        //切换到下一页
        int currentPage = mVerticalViewPager.getCurrentItem() + 1;
        // Moves one page ahead. With one post shown at item 0 and three posts appended, the pager
        // moves to item 1, the first new post.
        mVerticalViewPager.setCurrentItem(currentPage);

    }

    /**
     * 请求出错时的处理
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        // Load-more is finished with status 2, and the error message is shown.
        pageAdapter.finishLoadMore(2);
        CommonUtils.showToast(errorMsg);
    }

    /**
     * 设置说说的界面显示
     *
     * @param bbsBase 说说实体类
     */
    @Override
    public void setBbs(Bbs bbsBase) {

        //添加说说信息
        pageAdapter.addBbs(bbsBase);

        //当前说说喜欢状态
        mImageLike.setImageResource(bbsBase.getIsLike() == BbsLikeState.like.code ?
                R.drawable.icon_cp_com_like_selected_qv : R.drawable.icon_cp_com_like_normal_qv);

        //允许点击喜欢
        mImageLike.setClickable(true);

    }

    /**
     * 关注发起人点击的动作监听
     *
     * @param followState 0：当前对象没有关注
     *                 非0：当前对象已经关注
     */
    @Override
    public void onFollowStateChanged(View view, int followState) {

        //关注控件
        TextView follow = (TextView) view;
        // followState 0 means not followed, and any other value means followed.
        follow.setText(getString(followState == FollowUserHelper.STATE_NONE ? R.string.add_focus_on : R.string.has_focus_on));
        // Text, color and background all test the same STATE_NONE value, so the three stay
        // consistent.
        follow.setTextColor(ContextCompat.getColor(this, followState == FollowUserHelper.STATE_NONE ? R.color.text_black_qv : R.color.text_desc_qv));
        follow.setBackgroundResource(followState == FollowUserHelper.STATE_NONE ? R.drawable.bg_corner_small_main_color_qv : R.drawable.bg_corner_small_main_color_pr_qv);

    }

    public void setPresenter3(BbsDetailPageContract.BbsDetailPageView bbsDetailPagePresenter) {
        this.presenter = bbsDetailPagePresenter;
    }

    /**
     * 处理喜欢按钮点击的动作
     *
     * @param bbsPosition  说说位置
     * @param commentsBase 点击的view
     */
    @Override
    public void onBbsLikeChanged(int bbsPosition, View commentsBase) {

        // The count and like state are read from the adapter's post, so they show whatever the
        // presenter stored there. A count of 0 shows the fixed like label instead of a number.
        int count = pageAdapter.getBbsList().get(bbsPosition).getLikes_count();

        TextView likeCount = (TextView) commentsBase;
        likeCount.setText(count == 0 ? "点赞" : String.valueOf(count));

        likeCount.setCompoundDrawablesWithIntrinsicBounds(pageAdapter.getBbsList().get(bbsPosition).getIsLike() == BbsLikeState.like.code ?
                R.drawable.icon_cp_com_like_selected_qv : R.drawable.icon_cp_com_like_normal_qv, 0, 0, 0);

        //发送点赞成功的通知
        Bundle bundle = new Bundle();
        bundle.putInt("bbs_id", pageAdapter.getBbsList().get(bbsPosition).getBbs_id());
        bundle.putInt("bbs_like_count", pageAdapter.getBbsList().get(bbsPosition).getLikes_count());
        bundle.putInt("bbs_islike", pageAdapter.getBbsList().get(bbsPosition).getIsLike());

        // The post id, like count and like state are sent under ADD_LIKE_SUCCESS so other
        // receivers of that action can match the post.
        BroadcastHelper.sendBroadcast2(bundle, "ADD_LIKE_SUCCESS");

        //当前说说喜欢状态
        if (bbsPosition == mVerticalViewPager.getCurrentItem()) {
            // The bottom like button is redrawn only when the changed post is on the current page.
            mImageLike.setImageResource(pageAdapter.getBbsList().get(bbsPosition).getIsLike() == BbsLikeState.like.code ?
                    R.drawable.icon_cp_com_like_selected_qv : R.drawable.icon_cp_com_like_normal_qv);
        }

    }

    /**
     * 处理评论点赞的动作
     *
     * @param bbsPosition  说说位置
     * @param pagePosition 评论位置
     * @param commentsBase 点击的view
     */
    @Override
    public void onCommentLikeChanged(int bbsPosition, int pagePosition, View commentsBase) {

        TextView likeCount = (TextView) commentsBase;
        // The count and icon come from the adapter's comment at both indexes, so they reflect
        // whatever the presenter stored there.
        likeCount.setText(String.valueOf(pageAdapter.getBbsList().get(bbsPosition).getComments().get(pagePosition).getLikeCount()));
        likeCount.setCompoundDrawablesWithIntrinsicBounds(pageAdapter.getBbsList().get(bbsPosition).getComments().get(pagePosition).getIsLike() == BbsLikeState.like.code ?
                R.drawable.icon_cp_com_like_selected_qv : R.drawable.icon_cp_com_like_normal_qv, 0, 0, 0);

    }

}
