/*
 * Lists the comments on a user's game card inside a view pager and shows like and unlike totals on
 * two buttons. The arguments read in onCreate supply the comment type and card info, which the
 * fragment exposes through the contract's getters alongside the current list. loadData,
 * pull-to-refresh and load-more all call loadComments, with refreshMode set first. The presenter
 * answers with showComments, or with onLoadFail or onLoadError, which close the indicator for that
 * mode.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseViewPagerFragment;
import com.selvolio.needu.module.bbs.adapter.NoteCommentAdapter;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.UserGameCardInfo;
import com.selvolio.needu.module.bbs.type.BbsNoticeType;
import com.selvolio.needu.module.common.widget.ImageSpanAlignCenter;
import com.selvolio.needu.module.user.contract.GameCardContract;
import com.selvolio.needu.module.user.enums.CommentType;
import com.selvolio.needu.module.user.presenter.CommentPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏卡片评论列表fragment
 * <p>
 * 从presenter获取评论数据，创建适配器，设置数据，刷新界面
 */
public class UserGameCommentFragment extends BaseViewPagerFragment implements PullToRefreshLayout.OnRefreshListener, GameCardContract.GameCardPresenter {

  @BindView(R.id.refresh_view)
  PullToRefreshLayout pullToRefreshLayout;

  @BindView(R.id.requestmatching_list)
  PullableListView pullableListView;

  /**
   * Both counters are looked up in the host activity's views, not the fragment's layout. The
   * activity must therefore contain btn_like and btn_unlike.
   */
  private TextView likeCountView;
  private TextView unlikeCountView;


  private GameCardContract.GameCardView presenter;
  /**
   * 评论类型
   */
  private int commentType;

  private List<Comment> comments = new ArrayList<Comment>();
  private NoteCommentAdapter adapter;
  private UserGameCardInfo cardInfo;
  /**
   * "down" replaces the list and "up" appends to it. The value is set before every request, and
   * showComments and finishRefreshing read it.
   */
  private String refreshMode = "down";

  /**
   * Four icon spans, one per tag and pressed state. Each is created on first use and then reused.
   */
  private ImageSpan likeIcon;
  private ImageSpan likeIconPressed;
  private ImageSpan unlikeIcon;
  private ImageSpan unlikeIconPressed;

  @Override
  public Context getContext() {
    return getMContext();
  }


  @Override
  public void setPresenter(GameCardContract.GameCardView object) {
    setCommentPresenter(object);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 读取参数
    readArguments();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_request_matching;
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void setupOnFirstCreate() {
    setupViews();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args == null) {
      // Without arguments, commentType stays 0, not the default of 1, cardInfo stays null and no
      // page info is set.
      return;
    }
    commentType = args.getInt("user_gamecard_comment_type", 1);
    cardInfo = (UserGameCardInfo) args.getSerializable("user_gamecard_info");
    setUmPageInfo(this.getClass().getName());
  }

  private void setupViews() {
    likeCountView = (TextView) mActivity.findViewById(R.id.btn_like);
    unlikeCountView = (TextView) mActivity.findViewById(R.id.btn_unlike);
    presenter = new CommentPresenterImpl(this);
    pullToRefreshLayout.setAutoLoadWhenBottom(true);
    pullToRefreshLayout.setRefreshListener(this);
    adapter = new NoteCommentAdapter(mActivity, comments);
    adapter.setListType(BbsNoticeType.groupnews.code);
    pullableListView.setAdapter(adapter);
  }

  private void loadComments(boolean isShowDialog) {
    presenter.loadComments(isShowDialog, refreshMode);
  }

  private void finishRefreshing(int state) {
    if (TextUtils.equals("down", refreshMode)) {
      pullToRefreshLayout.refreshFinish(state);
    } else if (TextUtils.equals("up", refreshMode)) {
      pullToRefreshLayout.loadMoreFinish(state);
    }
  }

  @Override
  protected void loadData() {
    // The first load passes true, while the pull gestures below pass false.
    loadComments(true);
  }

  @Override
  public void onDestroy() {
    if (presenter != null) {
      presenter.stop();
    }
    super.onDestroy();
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    refreshMode = "down";
    loadComments(false);
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    refreshMode = "up";
    loadComments(false);
  }

  @Override
  protected AbsListView getScrollView() {
    return pullableListView;
  }

  @Override
  public BaseActivity getMContext() {
    return mActivity;
  }

  @Override
  public boolean isContextFinish() {
    return mActivity == null || mActivity.isFinishing();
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
  public List<Comment> getComments() {
    return comments;
  }

  @Override
  public UserGameCardInfo getCardInfo() {
    return cardInfo;
  }

  @Override
  public int getCommentType() {
    return commentType;
  }

  @Override
  public void showComments(List<Comment> comment, int likeTotal, int unlikeTotal) {
    // Counts are updated on every response in both modes, before the list changes.
    updateTagCounts(likeTotal, unlikeTotal);
    if (TextUtils.equals("down", refreshMode)) {
      comments.clear();
      if (comment != null && !comment.isEmpty()) {
        comments.addAll(comment);
      }
      // 刷新 结束
      pullToRefreshLayout.refreshFinish(1);
    } else if (TextUtils.equals("up", refreshMode)) {
      if (comment != null && !comment.isEmpty()) {
        comments.addAll(comment);
        pullToRefreshLayout.loadMoreFinish(1);
      } else {
        // An empty or null page ends load-more with state 5 and leaves the list unchanged. A
        // single notifyDataSetChanged below covers both modes.
        pullToRefreshLayout.loadMoreFinish(5);
      }
    }
    if (comments == null || comments.isEmpty()) {
      showToast(getString(R.string.tips_no_data));
    } else {
      hideExtendView();
    }
    adapter.notifyDataSetChanged();
  }

  private void updateTagCounts(int likeTotal, int unlikeTotal) {
    // Starts with three spaces and appends the total. The icon span then covers the first
    // character, so 12 becomes "   12" with the icon drawn in place of the first space.
    SpannableStringBuilder likeBuilder = new SpannableStringBuilder("   ");
    likeBuilder.append(String.valueOf(likeTotal));
    likeBuilder.setSpan(likeTagSpan(cardInfo.getComment_tag()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    likeCountView.setText(likeBuilder);
    // The like text is highlighted when comment_tag is 1 and the unlike text when it is 0;
    // otherwise each is white. cardInfo must be non-null here.
    int likeColor = cardInfo.getComment_tag() == 1 ? getResources().getColor(R.color.main_bg_color) : getResources().getColor(R.color.text_color_white);
    likeCountView.setTextColor(likeColor);

    SpannableStringBuilder unlikeBuilder = new SpannableStringBuilder("   ");
    unlikeBuilder.append(String.valueOf(unlikeTotal));
    unlikeBuilder.setSpan(unlikeTagSpan(cardInfo.getComment_tag()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    unlikeCountView.setText(unlikeBuilder);
    int unLikeColor = cardInfo.getComment_tag() == 0 ? getResources().getColor(R.color.cai_pr) : getResources().getColor(R.color.text_color_white);
    unlikeCountView.setTextColor(unLikeColor);
  }

  private ImageSpan likeTagSpan(int commentTag) {
    // Uses the pressed icon only when the tag equals CommentType.like.code. Otherwise it uses the
    // plain icon.
    if (commentTag == CommentType.like.code) {
      if (likeIconPressed == null) {
        likeIconPressed = new ImageSpanAlignCenter(mActivity, R.drawable.tag_zan_pr);
      }
      return likeIconPressed;
    } else {
      if (likeIcon == null) {
        likeIcon = new ImageSpanAlignCenter(mActivity, R.drawable.tag_zan);
      }
      return likeIcon;
    }

  }

  private ImageSpan unlikeTagSpan(int commentTag) {
    if (commentTag == CommentType.unlike.code) {
      if (unlikeIconPressed == null) {
        unlikeIconPressed = new ImageSpanAlignCenter(mActivity, R.drawable.tag_cai_pr);
      }
      return unlikeIconPressed;
    } else {
      if (unlikeIcon == null) {
        unlikeIcon = new ImageSpanAlignCenter(mActivity, R.drawable.tag_cai);
      }
      return unlikeIcon;
    }
  }

  @Override
  public void onLoadFail() {
    // A failure or an error both end the current mode's indicator with state 2.
    finishRefreshing(2);
  }

  @Override
  public void onLoadError() {
    finishRefreshing(2);
  }

  public void setCommentPresenter(GameCardContract.GameCardView presenter) {
    this.presenter = presenter;
  }
}
