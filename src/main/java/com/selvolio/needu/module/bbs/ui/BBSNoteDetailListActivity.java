/*
 * Shows a scrolling list of posts loaded by a presenter, starting from the post passed in the
 * launching intent, and overlays a title bar and a comment bar that change as the list scrolls.
 * init creates the presenter and reads the "bbs" and "index" extras. setupListView then attaches
 * the adapter and starts the first load. Contract methods such as setBbsList, onBbsLiked,
 * onCommentDeleted, showMatchRequested and onLoadFailed apply results to bbsList and the adapter.
 * Row taps arrive in onItemAction, which dispatches on an action code. currentPosition, updated on
 * every scroll, decides which post the floating comment buttons act on.
 */
package com.selvolio.needu.module.bbs.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.ExoPlayerActivity;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.contract.BbsCommentContract;
import com.selvolio.needu.module.bbs.adapter.BbsDetailListAdapter;
import com.selvolio.needu.module.bbs.presenter.BbsPostPresenter2;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.user.ui.LikeToMe;

import java.util.ArrayList;
import java.util.List;

public class BBSNoteDetailListActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, BbsCommentContract.BbsCommentPresenter,
        BbsDetailListAdapter.OnItemActionListener {
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableListView mPullableListView;
    /**
     * Floating comment bar outside the list; updateCommentBar shows it only while the last visible
     * row's own comment bar is cut off at the screen bottom.
     */
    @BindView(R.id.bbs_item_comment_ly)
    View mCommentLayout;
    @BindView(R.id.bbs_item_comment_voice_tag)
    TextView mVoiceTag;
    @BindView(R.id.bbs_item_comment_text_tag)
    TextView mTextTag;
    @BindView(R.id.bbs_item_input_emoji)
    ImageView mEmojiTag;
    /**
     * Receives bbsList itself in setupListView, so changes to bbsList appear after
     * notifyDataSetChanged or refreshItem.
     */
    private BbsDetailListAdapter adapter;
    private List<Bbs> bbsList = new ArrayList<>();
    private BbsCommentContract.BbsCommentView presenter;
    /**
     * "down" means the next setBbsList replaces bbsList, and "up" means it appends; onRefresh and
     * onLoadMore set it before each load.
     */
    private String loadMode = "down";
    /**
     * Tag of the view whose voice was last played, cancelled in onDestroy; it stays null if
     * nothing was played.
     */
    private String pendingTag;
    /**
     * Post from the launching intent; the title bar, match request and comment-delete rule read
     * its author, not the author of the visible row.
     */
    private Bbs currentBbs;
    /**
     * True when UserSession.isInContactList reports the launching post author's uid; together with
     * the own-uid check it hides the matching button.
     */
    private boolean isOwner = false;
    private HeaderBar titleBar;
    private WeBottomDialog bottomDialog;
    private TextView titleNameView;
    private ImageView titleAvatarView;
    /**
     * Index of the last visible row, set in onScroll; the floating comment buttons and their type
     * switch read bbsList at this index.
     */
    private int currentPosition;
    private CommentPop commentPop;
    private PullBlackHelper mediaHelper;
    private WeAlertDialog deleteDialog;
    /**
     * The "index" extra (default 0), echoed in the like broadcast so receivers can find the
     * matching entry.
     */
    private int startIndex;


    @Override
    public void setPresenter(BbsCommentContract.BbsCommentView bbsView) {
        attachPresenter(bbsView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_note_detail_list;
    }

    @Override
    protected void init() {
        // Created here before anything calls loadPosts; setPresenter/attachPresenter can replace
        // it later.
        presenter = new BbsPostPresenter2(this);
        initTitleBar();
        Intent intent = getIntent();
        if (intent != null) {
            currentBbs = (Bbs) intent.getSerializableExtra("bbs");
            // The presenter is told which post sits at the top before the first loadPosts in
            // setupListView.
            presenter.setTopBbsId(currentBbs.getBbs_id());
            isOwner = UserSession.isInContactList(currentBbs.getUser().getUid() + "");
            startIndex = intent.getIntExtra("index",0);
        }
        commentPop = new CommentPop(this);
        mediaHelper = new PullBlackHelper(this);
        // Must run after commentPop and mediaHelper exist, because the adapter constructor takes
        // both of them.
        setupListView();
        // The adapter gets an empty status for the owner or the user's own post, and a non-empty
        // label otherwise.
        adapter.setCpStatus(isOwner || UserSession.isUid(currentBbs.getUser().getUid()) ? "" : "匹配");
        mVoiceTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment type 2 is used for voice posts; updateCommentBar shows only this button
                // for them.
                sendComment(bbsList.get(currentPosition), false, 2, currentPosition);
            }
        });
        mTextTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(bbsList.get(currentPosition), false, 1, currentPosition);
            }
        });
        mEmojiTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text comment type as the text button, but with isFocus true passed to
                // showCommentPop.
                sendComment(bbsList.get(currentPosition), true, 1, currentPosition);
            }
        });

    }

    /**
     * Points the shared commentPop at one post and opens it. The listener is replaced on each
     * call, so a success adds the comment to the post and position captured when the pop was
     * opened.
     */
    private void sendComment(final Bbs bbs, boolean isFocus, int commentType, final int position) {
        BbsCommentParams params = new BbsCommentParams();
        params.setBbsId(bbs.getBbs_id() + "");
        // A post without a user is sent with an empty uid rather than failing.
        params.setBbsUid(bbs.getUser() != null ? bbs.getUser().getUid() + "" : "");
        params.setBbsType(bbs.getBbs_type());
        commentPop.setBbsCommentParams(params, commentType);
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(Comment response) {
                CommonUtils.showToast(getString(R.string.comment_success));
                adapter.addComment(response, bbs, position);
            }

            @Override
            public void fail(String result) {
                CommonUtils.showToast(result);
            }
        });
        commentPop.showCommentPop(isFocus);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListView() {
        mPullToRefreshLayout.setRefreshListener(this);
        // One commentPop and one mediaHelper are shared by the activity and every row.
        adapter = new BbsDetailListAdapter(this, mPullableListView, commentPop, mediaHelper);
        adapter.setItemActionListener(this);
        adapter.setData(bbsList);
        mPullableListView.setAdapter(adapter);
        // Triggers the first "down" load as soon as the adapter is attached.
        onRefresh(mPullToRefreshLayout);
        mPullableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View itemView = view.getChildAt(0);
                // Index of the last visible row; for example, first visible 3 with 2 visible gives
                // 4.
                currentPosition = firstVisibleItem + visibleItemCount - 1;
                // The last child on screen, matching currentPosition, which updateCommentBar
                // inspects.
                View lastItemView = view.getChildAt(visibleItemCount - 1);
                if (null != itemView) {
                    updateTitleBar(firstVisibleItem, itemView);
                }
                if (null != lastItemView) {
                    updateCommentBar(lastItemView);
                }
            }
        });
    }

    /**
     * Compares screen Y positions against the global screen height. When the row's header bottom
     * is on screen, the floating bar is hidden only if the row's comment bar fits fully above the
     * bottom edge. For example, with screen 1920 and a 100-tall bar at Y 1850, 1850 > 1820 so the
     * floating bar shows. When the header is off screen, the floating bar is hidden.
     */
    private void updateCommentBar(View lastItemView) {
        View headView = lastItemView.findViewById(R.id.note_detail_head_ly);
        int[] headViewLocation = new int[2];
        headView.getLocationOnScreen(headViewLocation);
        int headViewY = headViewLocation[1];
        View commentLayout = lastItemView.findViewById(R.id.bbs_item_comment_ly);
        int[] commentLyLocation = new int[2];
        commentLayout.getLocationOnScreen(commentLyLocation);
        int commentY = commentLyLocation[1];
        if (commentY <= AppInitializer.getInstance().screenHeight) {
            mCommentLayout.setVisibility(View.GONE);
        }
        if (headViewY + headView.getHeight() <= AppInitializer.getInstance().screenHeight) {
            if (commentY <= AppInitializer.getInstance().screenHeight - commentLayout.getHeight()) {
                mCommentLayout.setVisibility(View.GONE);
            } else {
                mCommentLayout.setVisibility(View.VISIBLE);
                // Voice posts show only the voice button, and every other type shows the text and
                // emoji buttons.
                String bbs_type = bbsList.get(currentPosition).getBbs_type();
                mTextTag.setVisibility(BbsType.voice.key.equals(bbs_type) ? View.GONE : View.VISIBLE);
                mEmojiTag.setVisibility(BbsType.voice.key.equals(bbs_type) ? View.GONE : View.VISIBLE);
                mVoiceTag.setVisibility(!BbsType.voice.key.equals(bbs_type) ? View.GONE : View.VISIBLE);
            }
        } else {
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the header to the launching post's author once the first row's portrait has
     * scrolled under the header or the first row is gone. For example, with a header 150 tall and
     * a portrait at Y 40 that is 100 tall, 140 <= 150 switches. Otherwise the default title is
     * restored and the right button hidden.
     */
    private void updateTitleBar(int firstVisibleItem, View itemView) {
        View portraitView = itemView.findViewById(R.id.portrait_info);
        int[] portraitViewLocation = new int[2];
        portraitView.getLocationOnScreen(portraitViewLocation);
        int portraitViewY = portraitViewLocation[1];
        if (firstVisibleItem >= 1 || (firstVisibleItem == 0 && portraitViewY + portraitView.getHeight() <= findViewById(R.id.publish_head).getHeight())) {
            titleNameView.setText(currentBbs.getUser().getNickname());
            titleAvatarView.setVisibility(View.VISIBLE);
            // The matching button is never shown for the user's own post or when isOwner is set.
            if (!isOwner && !UserSession.isUid(currentBbs.getUser().getUid())) {
                titleBar.rightButton.setVisibility(View.VISIBLE);
            }
            ImageLoader.displayImageWithScaleType(titleAvatarView, currentBbs.getUser().getHeadimgSmallurl(), R.drawable.default_portrait);
        } else {
            titleNameView.setText(R.string.bbs_note_detail_title);
            titleAvatarView.setVisibility(View.GONE);
            titleBar.rightButton.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        // Inflated without a parent and handed to HeaderBar as its custom title.
        View customTitle = LayoutInflater.from(this).inflate(R.layout.node_detail_title_view, null);
        titleNameView = (TextView) customTitle.findViewById(R.id.tv_title_view_name);
        titleAvatarView = (ImageView) customTitle.findViewById(R.id.iv_title_view_portrait);
        titleBar = new HeaderBar(findViewById(R.id.publish_head));
        titleBar.setCustomTitle(customTitle);
        titleNameView.setText(R.string.bbs_note_detail_title);
        titleAvatarView.setVisibility(View.GONE);
        // Starts hidden; updateTitleBar reveals it once the author is shown.
        titleBar.rightButton.setVisibility(View.GONE);
        titleBar.rightButton.setText(R.string.txt_matching);
        titleBar.rightButton.setPadding(ViewUtils.dpToPx(this, 7.0F), ViewUtils.dpToPx(this, 3.0F), ViewUtils.dpToPx(this, 7.0F), ViewUtils.dpToPx(this, 3.0F));
        titleBar.rightButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_stroke_white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onItemAction with code 11 and -1 for both positions, so the case
                // that handles this code must not index bbsList.
                onItemAction(v, -1, 11, -1);
            }
        });
    }


    public void attachPresenter(BbsCommentContract.BbsCommentView bbsPostSquarePresenter) {
        this.presenter = bbsPostSquarePresenter;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public boolean isContextFinish() {
        return this.isFinishing();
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
    protected void onPause() {
        // PhoneticManager is cleared whenever the screen pauses, not only on destroy.
        PhoneticManager.getInstance().clear();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mediaHelper is nulled after its dialog is dismissed, so it is not reused after destroy.
        if (mediaHelper != null) {
            mediaHelper.dismissDialog();
            mediaHelper = null;
        }
        if (commentPop != null) {
            commentPop.onDestroy();
        }
        if (deleteDialog!=null){
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        // Cancels the last voice tag before clearing, then stops the presenter before
        // super.onDestroy.
        PhoneticManager.getInstance().cancel(pendingTag);
        PhoneticManager.getInstance().clear();
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Records the mode first, because setBbsList reads it to decide whether to clear the list.
        loadMode = "down";
        presenter.loadPosts(loadMode);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = "up";
        presenter.loadPosts(loadMode);
    }

    @Override
    public void setBbsList(List<Bbs> list) {
        // onLoadFailed ends a refresh with code 2 instead.
        mPullToRefreshLayout.finishRefresh(1);
        // A refresh replaces all rows; a load-more keeps them and appends.
        if (TextUtils.equals(loadMode, "down")) {
            bbsList.clear();
        }
        bbsList.addAll(list);
        adapter.notifyDataSetChanged();
        // Checked after merging, so a refresh that returns nothing shows the toast, while an empty
        // load-more over existing rows does not.
        if (bbsList.isEmpty()) {
            CommonUtils.showToast("帖子不存在，请返回上一页");
        }
    }

    @Override
    public void onBbsLiked(int position) {

        adapter.refreshItem(position);
        Bundle data = new Bundle();
        // Sends the like state code, the post's new like count and startIndex so other screens can
        // update their copy of this post.
        data.putInt("bbs_islike", BbsLikeState.like.code);
        data.putInt("bbs_like_count",bbsList.get(position).getLikes_count());
        data.putInt("index",startIndex);
        BroadcastHelper.sendBroadcast2(data,"ADD_LIKE_SUCCESS");
    }

    @Override
    public void showMatchRequested() {
        // The button text doubles as the "already sent" flag that ACTION_CP checks.
        titleBar.rightButton.setText(getString(R.string.already_send));
        titleBar.rightButton.setTextColor(ContextCompat.getColor(this, R.color.white_half));
        titleBar.rightButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_corner_small_half_white));
        adapter.setCpStatus(getString(R.string.already_send));
    }

    @Override
    public void onCommentDeleted(Comment comment, int bbsPosition, int position) {
        // Decrements the count and removes the comment at the given index, so position must be
        // that comment's index in getComments().
        bbsList.get(bbsPosition).setComments_count(bbsList.get(bbsPosition).getComments_count() - 1);
        bbsList.get(bbsPosition).getComments().remove(position);
        adapter.refreshItem(bbsPosition);
    }

    @Override
    public void onLoadFailed() {
        mPullToRefreshLayout.finishRefresh(2);
    }

    /**
     * itemPosition is the post index and action the action code. subPosition is a sub-index,
     * meaning a comment or image position, or -1 when none applies.
     */
    @Override
    public void onItemAction(View view, int itemPosition, int action, int subPosition) {
        CcpLogHelper.debug("onItemClick", "type:" + action + ",position:" + itemPosition);
        switch (action) {
            // For a comment portrait, subPosition must be a valid index into that post's comments.
            case BbsDetailListAdapter.ACTION_PORTRAIT_CLICK:
                User user;
                // A non-negative subPosition means the comment's author, otherwise the post's
                // author.
                if (subPosition >= 0) {
                    user = bbsList.get(itemPosition).getComments().get(subPosition).getUser();
                } else {
                    user = bbsList.get(itemPosition).getUser();
                }
                startPersonPage(this, user.getUid(), user.getNickname());
                break;
            case BbsDetailListAdapter.ACTION_CHARM:
                intentHelper(this, RankValueType.charm.code);
                break;
            case BbsDetailListAdapter.ACTION_TREASURE:
                intentHelper(this, RankValueType.treasure.code);
                break;
            case BbsDetailListAdapter.ACTION_LIKE:
                presenter.updateBbsLike(bbsList.get(itemPosition), itemPosition);
                break;
            case BbsDetailListAdapter.ACTION_TAG:
                //举报
                final Bbs bbs = bbsList.get(itemPosition);
                // A bottom sheet with one report entry and a cancel row; bottomDialog is recreated
                // on each tap, and both listeners dismiss the current one through the field.
                String[] items = {getString(R.string.report)};
                View.OnClickListener[] listeners = {new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        // The report is skipped when the post or its user is missing.
                        if (bbs != null && bbs.getUser() != null) {
                            ReportHelper.reportBbs(getMContext(), bbs.getBbs_id(), bbs.getUser().getUid() + "");
                        }
                    }
                }};
                bottomDialog = new WeBottomDialog(getMContext(), items, listeners, R.color.black);
                bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.show();
                break;
            case BbsDetailListAdapter.ACTION_IMAGE:
                // 大图加载
                String[] imageUrls = getImageUrls(bbsList.get(itemPosition).getImages());
                Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                intent.putExtra("array", imageUrls);
                // subPosition is the image the viewer opens on.
                intent.putExtra("index", subPosition);
                startActivity(intent);
                break;
            case BbsDetailListAdapter.ACTION_VOICE:
                // The tapped view's tag must be a String; it is stored in pendingTag so onDestroy
                // can cancel playback.
                pendingTag = (String) view.getTag();
                presenter.playBbsVoices(bbsList.get(itemPosition), subPosition, pendingTag);
                break;
            case BbsDetailListAdapter.ACTION_COMMENT_VOICE:
                pendingTag = (String) view.getTag();
                presenter.playCommentVoices(bbsList.get(itemPosition), subPosition, pendingTag);
                break;
            case BbsDetailListAdapter.ACTION_LIKE_LIST:
                Intent bbsLikeIntent = new Intent(this, LikeToMe.class);//跳转到喜欢你的人列表
                bbsLikeIntent.putExtra("bbs_id", String.valueOf(bbsList.get(itemPosition).getBbs_id()));
                startActivity(bbsLikeIntent);
                break;
            case BbsDetailListAdapter.ACTION_VIDEO:
                // Only the first video is played, so this case needs a non-empty video list.
                BbsVideo video = bbsList.get(itemPosition).getVideos().get(0);
                Intent videoIntent = new Intent(this, ExoPlayerActivity.class);//跳转到ExoPlayerActivity
                videoIntent.putExtra("videoUrl", video.getVideo_url());
                videoIntent.putExtra("video_id", (long) video.getVideo_id());   // the player reads a long
                videoIntent.putExtra("report", true);
                videoIntent.putExtra("loop", true);
                startActivity(videoIntent);
                break;
            case BbsDetailListAdapter.ACTION_COMMENT_MORE:
                Intent intent1 = new Intent(this, BbsCommentActivity.class);//直接跳转到帖子的留言列表
                // The comment list screen gets the post type, the current comment count and the
                // post id as a string.
                intent1.putExtra("bbs_type", bbsList.get(itemPosition).getBbs_type());
                intent1.putExtra("bbs_comment_count", bbsList.get(itemPosition).getComments_count());
                intent1.putExtra("bbs_id", String.valueOf(bbsList.get(itemPosition).getBbs_id()));
                startActivity(intent1);
                break;
            case BbsDetailListAdapter.ACTION_CP:
                // Skips the request once showMatchRequested() has set the "already sent" text.
                if (!getString(R.string.already_send).equals(titleBar.rightButton.getText().toString())) {
                    presenter.requestMatch(currentBbs.getUser().getUid(), 0);
                }

                break;
            case BbsDetailListAdapter.ACTION_COMMENT_LONG_PRESS:
                // Deletion is offered only when the logged-in uid equals the launching post
                // author's uid, whichever row was pressed.
                if (TextUtils.equals(currentBbs.getUser().getUid() + "",CommonUtils.getLoginUid())){
                    Comment comment = bbsList.get(itemPosition).getComments().get(subPosition);
                    confirmDeleteComment(comment, itemPosition, subPosition);
                }
                break;
        }
    }

    /**
     * Builds the dialog and its cancel button once. The confirm button is set again on every call,
     * so it deletes the comment and positions from the latest long press.
     */
    private void confirmDeleteComment(final Comment comment, final int bbsPosition, final int commentPosition) {
        if (deleteDialog == null) {
            deleteDialog = new WeAlertDialog(this, false);
            deleteDialog.setTitle(R.string.tips_title);
            deleteDialog.setContent(R.string.delete_bbs_comment);
            deleteDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                    deleteDialog.cancel();
                }
            });
        }

        deleteDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
                // The list changes only when onCommentDeleted is called; nothing is removed here.
                presenter.deleteComment(comment, bbsPosition, commentPosition);
            }
        });
        deleteDialog.show();
    }

    /**
     * Maps each image to its original picture URL in order, so 3 images give a 3-element array. A
     * null list gives an empty array.
     */
    public String[] getImageUrls(List<Image> urls) {
        String[] strings = new String[]{};
        if (urls != null) {
            strings = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                strings[i] = urls.get(i).getOriginal_pic();
            }
        }
        return strings;
    }


}
