/*
 * Shows one forum post with its author, text, media and likes above a paged list of comments, and
 * handles liking, following, reporting, privacy changes, commenting, replying, blocking and
 * comment deletion. The activity is the view half of BbsPostContract: initViews creates a
 * PostDetailPresenter bound to it, loadData starts the first load, and the contract methods such
 * as setBbs, setComments, onLikeChanged and onCommentDeleted redraw the screen from loaded data.
 * commentList is shared with the adapter and handed out through getCommentList, so it is edited in
 * place and followed by notifyDataSetChanged. loadDirection records whether the last comment
 * request replaces the list or appends to it, and setComments and finishRefresh branch on it.
 */
package com.selvolio.needu.module.bbs.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.GradeIconMap;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.view.PlayStateTextListener;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.CommentForBBSDetailAdapter;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerCommonHolder;
import com.selvolio.needu.module.bbs.contract.BbsPostContract;
import com.selvolio.needu.module.bbs.helper.BbsSubjectCityHelper;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserRank;
import com.selvolio.needu.module.bbs.presenter.PostDetailPresenter;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.listener.ViewClickListener;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.ImageViewGroup;
import com.selvolio.needu.module.common.widget.PhoneticViewGroup;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomBBSDialog;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 帖子详情页面
 */
@SuppressLint("ClickableViewAccessibility")
public class BBSNoteDetail extends BaseActivity implements View.OnClickListener,
                                                           PullToRefreshLayout.OnRefreshListener, ViewProvider,
                                                           BbsPostContract.BbsPostPresenter {

    /**
     * Intent extra key used three ways: to pass the current privacy into BbsPrivacyActivity, to
     * read the chosen privacy back in onActivityResult, and to return the changed privacy to the
     * caller in onBack.
     */
    public final static String PRIVACY_EXTRA_KEY = "bbs_privacy";
    /**
     * Request code for the privacy screen; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_PRIVACY = 10;
    /**
     * When the launching intent sets this to true, updatePrivacyIcon may show the lock icon on the
     * viewer's own post; when false the icon stays hidden.
     */
    public static final String USE_PRIVACY_KEY = "usePrivacy";
    /**
     * When true, setComments scrolls to the first comment after the first load and then clears the
     * flag, so later loads do not jump.
     */
    public static final String JUMP_COMMENT_KEY = "jumpComment";
    private ImageView portraitView;
    private View headLayout;

    private ImageView pendantView;
    private TextView timeView;
    private TextView nameView;
    private TextView sexAgeView;
    private View subjectLayout;
    private TextView subjectView;
    private View areaLayout;
    private View treasureLayout;
    private View charmLayout;
    private TextView userLevelView;
    private TextView charmView;
    private TextView treasureGradeView;
    private TextView contentView;
    private FlowLayout mediaLayout;
    private TextView replyCountView;
    private ImageView chatView;
    private TextView likeCountView;
    private TextView pvView;
    private ImageView moreView;
    private View likeLayout;
    private ImageView likeImageView;
    private View commentTipsLayout;
    private View commentTipsClose;
    private TextView commentCountTipsView;
    private View likeUsersLayout;
    private TextView likeUsersCountView;
    private FrameLayout likeUsersContentLayout;
    private View emptyTipsView;
    private TextView emptyTipsTextView;
    private ImageView privacyView;
    private TextView cityView;
    /**
     * Privacy held before the privacy screen was opened; onPrivacyChangeFailed puts it back on the
     * post and the icon.
     */
    private BbsPrivacy oldPrivacy;
    private ImageViewGroup imageViewGroup;
    private PhoneticViewGroup phoneticViewGroup;
    /**
     * Avatar URLs currently drawn in the like row. showLikeAvatars replaces the reference with
     * whatever list it is given, and onLikeChanged then adds to or removes from that same list.
     */
    private List<String> likeAvatarUrls;
    /**
     * Backing list of the comment adapter. Because the post header is a list header, comment index
     * 0 is list position 1, which is why several places call setSelection(1) to reach the first
     * comment.
     */
    private List<Comment> commentList = new ArrayList<>();
    private CommentForBBSDetailAdapter commentAdapter;
    private Bbs bbs;
    /**
     * Follow state from the last comment load. -1 hides the follow button; 0 shows the follow
     * text; any other value shows the followed text, and only 1 also marks the button selected.
     */
    private int followState = -1;
    /**
     * Position of this post in the caller's list, taken from the "index" extra and sent back with
     * a changed privacy in onBack.
     */
    private int listIndex = -1; //在列表中的位置
    private boolean jumpComment = false;
    private boolean usePrivacy = false;
    /**
     * Id used to load the post. It comes from the "bbs_id" extra, falls back to the passed post's
     * id when that extra is 0, and is replaced by setBbs whenever a non-null post arrives.
     */
    private int bbsId;
    //顶部的title
    private HeaderBar headerBar;
    /**
     * 语音播放
     */
    private MediaPlayNewHelper mediaPlayHelper;
    private PullBlackHelper pullBlackHelper;
    /**
     * "down" means the next comment result replaces commentList and closes the pull-down
     * indicator; "up" means it is appended and closes the load-more indicator.
     */
    private String loadDirection = "down";
    /**
     * Registration code returned by PhoneticManager in initPhonetic; it is handed to the adapter
     * and the PhoneticViewGroup and cancelled in onDestroy.
     */
    private String voiceCode = "";
    private WeBottomBBSDialog bottomDialog;
    private View headerView;
    /**
     * Presenter created in initViews; setPresenter and bindPresenter can replace it. It is null
     * until initViews runs, so nothing that calls it may run before then.
     */
    private BbsPostContract.BbsPostView presenter;
    private WeAlertDialog alertDialog;
    private WeAlertDialog deleteCommentDialog;
    /**
     * Set when the intent carried a recommended post; init then returns before any view or
     * presenter is created.
     */
    private boolean closedAsRecommend;
    private CommentPop commentPop;
    /**
     * Privacy the user chose and that has not been rolled back; onBack returns it to the caller,
     * and a failed change resets it to null.
     */
    private BbsPrivacy changedPrivacy;
    private FollowUserHelper followUserHelper;
    @BindView(R.id.layout)
    View rootLayout;
    @BindView(R.id.to_top)
    BackToTopView toTopView;
    @BindView(R.id.note_detail_list)
    PullableListView commentListView;
    @BindView(R.id.comment_frame_ly)
    View bottomView;
    /**
     * 底部输入框的地方
     */
    @BindView(R.id.reply_voice_btn)
    Button mBtnReplyVoice;
    @BindView(R.id.refresh_view)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.ly_reply_txt)
    View viewReplyTxt;

    /**
     * Contract hook; it only stores the given presenter through bindPresenter.
     */
    @Override public void setPresenter(BbsPostContract.BbsPostView presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: the intent must be read first because a recommended post stops here with no
     * views built, and initViews must run before loadData because it creates the presenter that
     * loadData may call.
     */
    @Override protected void init() {
        setUmPageInfo(getClass().getName());
        loadBbsFromIntent();
        if (closedAsRecommend) {
            return;
        }
        initViews();
        loadData();
    }

    /**
     * Reads the post and flags from the launching intent. A recommended post finishes the activity
     * and records its id without reading the other extras. Example: "bbs_id" missing (read as 0)
     * with a passed post of id 57 gives bbsId 57.
     */
    private void loadBbsFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        bbs = (Bbs) intent.getSerializableExtra("bbs");
        if (bbs != null && bbs.getIsRecommend() == 1) {
            // finish() does not end this method, so the id and the flag are set here and the
            // method returns explicitly; init then checks closedAsRecommend.
            finish();
            bbsId = bbs.getBbs_id();
            closedAsRecommend = true;
            return;
        }
        bbsId = intent.getIntExtra("bbs_id", 0);
        if (bbsId == 0 && null != bbs) {
            bbsId = bbs.getBbs_id();
        }
        usePrivacy = intent.getBooleanExtra(USE_PRIVACY_KEY, false);
        listIndex = intent.getIntExtra("index", -1);
        jumpComment = intent.getBooleanExtra(JUMP_COMMENT_KEY, false);
    }

    /**
     * Builds the title bar; taps on the left button and the title both go to onClick, where the
     * title scrolls the list back to the top.
     */
    private void initTitleBar() {
        headerBar = new HeaderBar(findViewById(R.id.title_bar));
        headerBar.setTitle(R.string.bbs_note_detail_title);
        headerBar.titleText.setTextSize(20);
        headerBar.setLeftClickListener(this);
        headerBar.getTitleView().setOnClickListener(this);
    }

    /**
     * Runs on every comment load, so it re-applies style, padding and the click listener each time
     * before refreshing the text. The button is hidden while followState is -1.
     */
    private void setupFollowButton() {
        headerBar.rightButton.setVisibility(followState == -1 ? View.GONE : View.VISIBLE);
        headerBar.rightButton.setTextSize(12);
        headerBar.rightButton.setBackgroundResource(R.drawable.follow_button_shape);
        headerBar.rightButton.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
        // Padding is converted from dp so the button keeps the same physical size on any screen
        // density: 12dp horizontal and 4dp vertical.
        final int hPadding = ViewUtils.dpToPx(getContext(), 12);
        final int vPadding = ViewUtils.dpToPx(getContext(), 4);
        headerBar.rightButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        headerBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onFollowClick();
            }
        });
        updateFollowText();
    }

    /**
     * Example: followState 0 shows the focus_on text unselected; 1 shows has_focus_on selected; 2
     * shows has_focus_on but unselected.
     */
    private void updateFollowText() {
        headerBar.rightButton.setText(getString(followState == 0 ? R.string.focus_on : R.string.has_focus_on));
        headerBar.rightButton.setSelected(followState == 1);
    }

    /**
     * Builds the list, header and helpers. The header is inflated with the list as parent but not
     * attached, so it gets list layout params, and it is added before setAdapter so it sits above
     * the comments at list position 0.
     */
    private void initViews() {
        initTitleBar();//标题栏
        headerView = getLayoutInflater().inflate(R.layout.note_detail_head, commentListView, false);
        initHeadViews();
        commentListView.addHeaderView(headerView);
        emptyTipsView = headerView.findViewById(R.id.tips);
        emptyTipsTextView = (TextView) emptyTipsView.findViewById(R.id.ext_tips); //无评论的提示
        emptyTipsView.setVisibility(View.GONE);
        commentAdapter = new CommentForBBSDetailAdapter(this, commentList);//评论的
        commentAdapter.setActionClickListener(this);
        commentListView.setAdapter(commentAdapter);
        commentPop = new CommentPop(this);
        presenter = new PostDetailPresenter(this);
        pullBlackHelper = new PullBlackHelper(this);
        pullToRefreshLayout.setRefreshListener(this);
        toTopView.setListViewToTop(commentListView, 0);
        // Comment rows store their index in commentList under R.id.tag_key; tapping a row's
        // content opens the per-comment menu for that index.
        commentAdapter.setContentClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                int position = (int) view.getTag(R.id.tag_key);
                showCommentMenu(position);
            }
        });
        // The expand button asks for more replies only when the row just above it is a reply with
        // the same parent comment id. At index 0 there is no row above, so nothing is loaded.
        commentAdapter.setSeeMoreClickListener(new View.OnClickListener() {//更多回复点击
            @Override public void onClick(View view) {
                int position = (int) view.getTag(R.id.tag_key);
                final Comment comment = commentList.get(position);
                int lastPosition = position - 1;
                Comment lastComment = lastPosition < 0 ? null : commentList.get(lastPosition);
                if (null != lastComment && lastComment.isReply() &&
                    lastComment.getParentCommentId() == comment.getParentCommentId()) {
                    presenter.loadMoreReplies(false, position);// 展开按钮。
                }
            }
        });
        mBtnReplyVoice.setOnClickListener(this);//语音评论
        viewReplyTxt.setOnClickListener(this);//文字评论
        initPhonetic();
        // Must follow initPhonetic, which is where voiceCode gets its value; assigning earlier
        // would hand the adapter the empty initial code.
        commentAdapter.voiceCode = voiceCode;
        commentAdapter.voiceClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.onEventItemPhonetic(v);
            }
        };
    }

    /**
     * Creates the voice player and registers it with PhoneticManager together with a text listener
     * that updates play-state labels; the returned code identifies this page's registration.
     */
    private void initPhonetic() {
        mediaPlayHelper = new MediaPlayNewHelper(this);
        voiceCode = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateTextListener(this));
    }

    private void loadData() {
        // A post passed in the intent is drawn at once and its comments requested. Otherwise
        // presenter.loadBbs(true) fetches the post first.
        if (null != bbs) {
            setBbs(bbs, true);
        } else {
            presenter.loadBbs(true);// 首先去请求服务器 然后在赋值
        }
    }

    /**
     * Does nothing until the post and its author are loaded. The listener is set again on each
     * tap, and the result maps STATE_NONE and STATE_FOLLOWER to 0 and every other state to 1
     * before the button text is redrawn.
     */
    private void onFollowClick() {
        if (bbs == null || bbs.getUser() == null) {
            return;
        }
        if (followState == 0) {
            // The analytics event is sent only when the tap is a follow from the not-followed
            // state, not when unfollowing.
            AnalyticsUtil.reportEvent("BBS_DETAIL_FOLLOW_USER_4035");//统计
        }
        if (followUserHelper == null) {
            followUserHelper = new FollowUserHelper(this);
        }
        followUserHelper.setListener(new FollowUserHelper.FollowStateListener() {
            @Override public void onFollowStateChanged(int state) {  //关注服务器的返回过程
                followState = (state != FollowUserHelper.STATE_NONE && state != FollowUserHelper.STATE_FOLLOWER ? 1 : 0);
                updateFollowText();
            }
        });
        followUserHelper.toggleFollow(bbs.getUser().getUid() + "", followState);
    }

    /**
     * Finds the view that plays a given voice. The URL's ext holds "parent/child": a parent of -1
     * means the post's own voice, taken as child of mediaLayout; otherwise parent is a comment
     * index, shifted by the header count to a list position, and the row's voice_view is returned.
     * Example: "3/0" with one header looks at list position 4.
     */
    @Override public View getPhoneticChildViews(MUrl mUrl) {
        int[] positions = parseVoicePosition(mUrl);
        if (positions == null) {
            return null;
        }
        int parentPos = positions[0];
        int childPos = positions[1];
        if (parentPos == -1) {
            return mediaLayout.getChildAt(childPos);
        } else {
            View itemView = getItemView(parentPos + commentListView.getHeaderViewsCount(), commentListView);
            return itemView == null ? null : itemView.findViewById(R.id.voice_view);
        }
    }

    /**
     * 最后的组合数字分别存储在对应的url中
     */
    private int[]
    parseVoicePosition(MUrl url) {
        String[] split = url.getExt().split(File.separator);
        if (split != null && split.length >= 2) {
            return new int[]{NumberParser.getInstance().parseInt(split[0]), NumberParser.getInstance().parseInt(split[1])};
        }
        return null;
    }

    /**
     * Returns the on-screen row for a list position when it is visible. Example: first visible 5
     * and 4 children give last 8, so position 7 maps to child 2. Outside that range the adapter
     * builds a new, unattached row view. Any exception yields null.
     */
    private View getItemView(int idx, ListView listView) {
        try {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getChildCount() + first - 1;
            if (idx < first || idx > last) {
                return listView.getAdapter().getView(idx, null, listView);
            }
            int childIdx = idx - first;
            return childIdx >= listView.getChildCount() ? null : listView.getChildAt(childIdx);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up every header view once. The header stays hidden until setBbs shows it, and the area
     * row is always hidden here.
     */
    private void initHeadViews() {
        headerView.setVisibility(View.GONE);//隐藏
        portraitView = (ImageView) headerView.findViewById(R.id.bbs_item_portrait);  //头像
        headLayout = headerView.findViewById(R.id.bbs_item_head_layout);
        pendantView = (ImageView) headerView.findViewById(R.id.bbs_item_portrait_gj);  //头像挂件
        timeView = (TextView) headerView.findViewById(R.id.bbs_item_time);  //发帖时间
        nameView = (TextView) headerView.findViewById(R.id.bbs_item_name);  //昵称
        moreView = (ImageView) headerView.findViewById(R.id.bbs_item_tag);
        subjectLayout = headerView.findViewById(R.id.bbs_item_subject_layout); //话题
        subjectView = (TextView) headerView.findViewById(R.id.bbs_item_subject); //话题名
        areaLayout = headerView.findViewById(R.id.bbs_item_area_ly);
        areaLayout.setVisibility(View.GONE);
        sexAgeView = (TextView) headerView.findViewById(R.id.bbs_item_sex_age); //性别年龄
        treasureLayout = headerView.findViewById(R.id.bbs_item_treasurely);
        charmLayout = headerView.findViewById(R.id.charm_layout); //魅力值的
        charmView = (TextView) headerView.findViewById(R.id.text_charm);
        treasureGradeView = (TextView) headerView.findViewById(R.id.tv_treasure_grade);
        userLevelView = (TextView) headerView.findViewById(R.id.bbs_item_userlevel);
        contentView = (TextView) headerView.findViewById(R.id.bbs_item_text);  //帖子内容

        likeLayout = headerView.findViewById(R.id.bbs_item_like_layout); //点赞
        likeCountView = (TextView) headerView.findViewById(R.id.bbs_item_like);
        likeImageView = (ImageView) headerView.findViewById(R.id.bbs_item_like_img);
        likeUsersLayout = headerView.findViewById(R.id.user_like_root_layout); //点赞用户的根布局
        likeUsersCountView = (TextView) headerView.findViewById(R.id.user_like_count); //点赞数的文本
        likeUsersContentLayout = (FrameLayout) headerView.findViewById(R.id.user_like_content_layout);  //点赞用户头像

        cityView = (TextView) headerView.findViewById(R.id.bbs_item_province); //城市
        pvView = (TextView) headerView.findViewById(R.id.bbs_item_pv);
        privacyView = (ImageView) headerView.findViewById(R.id.bbs_item_privacy); //隐私
        replyCountView = (TextView) headerView.findViewById(R.id.bbs_item_reply); //帖子评论
        chatView = (ImageView) headerView.findViewById(R.id.bbs_item_chat);//私信
        commentCountTipsView = (TextView) headerView.findViewById(R.id.comment_count_tips); //评论数
        mediaLayout = (FlowLayout) headerView.findViewById(R.id.bbs_item_flow_layout);       //图片 视频 语音
        commentTipsLayout = headerView.findViewById(R.id.comment_tips_layout);
        commentTipsClose = headerView.findViewById(R.id.comment_tips_close);

        // Tapping the charm value opens the charm ranking through intentHelper with the charm rank
        // type code.
        charmLayout.setOnClickListener(new View.OnClickListener() {//魅力值
            @Override public void onClick(View v) {
                intentHelper(BBSNoteDetail.this, RankValueType.charm.code);
            }
        });
        likeLayout.setOnClickListener(this);
        replyCountView.setOnClickListener(this);
        chatView.setOnClickListener(this);
    }

    /**
     * Shows only the first video, sized from the width and height encoded in its cover URL.
     * Example: screen 1080px, 10dp = 30px gives 1050; a 1280x720 cover (ratio about 1.78, wider
     * than tall) gives 1050*3/5 = 630 wide and 630/1.78 = 354 high, while a tall or unknown size
     * uses 2/5, i.e. 420.
     */
    private void showVideo() {
        if (null == bbs || bbs.getVideos() == null || bbs.getVideos().isEmpty()) {
            return;
        }
        mediaLayout.removeAllViews();
        final BbsVideo video = bbs.getVideos().get(0);
        int[] size = ImageUtil.parseWidthHeightFromUrl(video.getVideo_image_url());
        // A missing size or a zero height falls back to ratio 1, so the tile is square and the
        // division below never divides by zero.
        float ratio = size == null || size[1] == 0 ? 1 : (float) size[0] / size[1];
        int mw = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this, 10);
        mw = ratio > 1 ? (mw * 3) : (mw * 2);
        mw = mw / 5;
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(mw, (int) (mw / ratio));
        View rootView = LayoutInflater.from(BBSNoteDetail.this).inflate(R.layout.layout_video_item, null);
        rootView.findViewById(R.id.video_item_delete).setVisibility(View.GONE);
        mediaLayout.addView(rootView, params);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // An empty video URL only shows a toast; otherwise the player is opened with a
                // one-item list holding this post and the onlyOne flag.
                if (TextUtils.isEmpty(video.getVideo_url())) {
                    CommonUtils.showToastRes(R.string.video_url_null);
                    return;
                }
                AnalyticsUtil.reportEvent("BBS_PLAY_VIDEO_4015");
                ArrayList list = new ArrayList();
                list.add(bbs);
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra("bbsList", list);
                intent.putExtra("onlyOne", true);
                getContext().startActivity(intent);
            }
        });
        ImageLoader.displayImageWithPlaceholder((ImageView) rootView.findViewById(R.id.video_item_image),
                                                video.getVideo_image_url(), R.drawable.default_bbs_null);
        TextView tv = (TextView) rootView.findViewById(R.id.video_item_time);  //显示时间
        tv.setVisibility(View.VISIBLE);
        tv.setText(CommonUtils.formatDuration(video.getVideo_time()));
    }

    /**
     * 设置话题
     */
    private void showSubject() {
        BbsSubject currentSubject = bbs.getSubject();
        if (bbs.getBbs_version() != Bbs.BBS_VERSION_NORMAL || (null == currentSubject || TextUtils.isEmpty(currentSubject.getName()))) {
            subjectLayout.setVisibility(View.GONE);
            return;
        }
        String sub = currentSubject.getName().trim().replace("\n", "").replace("\r", "");
        SpannableStringBuilder spannableStringBuilder = CommonUtils.parseFaceEmojiText(getContext(), "" + sub, false);
        subjectView.setText(spannableStringBuilder);
        subjectLayout.setVisibility(View.VISIBLE);
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The click reads the subject from bbs at tap time and ignores taps once the page
                // is finishing.
                if (isPageFinished()) {
                    return;
                }
                AnalyticsUtil.reportEvent("BBS_DETAIL_SUBJECT_4036");
                if (bbs.getSubject() != null) {
                    BbsSubjectLauncher.launchSubjectDetail(getContext(), bbs.getSubject().getSubject_id());
                }
            }
        });
    }

    /**
     * Shows the topic, the post text with emoji, and the privacy icon. An empty text hides the
     * text view; a font_color that does not parse to an integer falls back to the default content
     * color.
     */
    private void showBbsContent() {
        if (bbs == null) {
            return;
        }
        showSubject(); //话题
        if (TextUtils.isEmpty(bbs.getText())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(CommonUtils.parseFaceEmojiText(BBSNoteDetail.this, bbs.getText(), false));//表情
            Integer tcolor = NumberParser.getInstance().parseIntOrNull(bbs.getFont_color());
            contentView.setTextColor(tcolor != null ? tcolor : ContextCompat.getColor(this, R.color.text_content_qv));
        }
        updatePrivacyIcon(bbs.getPrivacy());
        privacyView.setOnClickListener(this);
    }

    /**
     * 设置锁
     */
    private void updatePrivacyIcon(BbsPrivacy privacy) {
        if (bbs != null && bbs.getUser() != null && UserSession.isUid(bbs.getUser().getUid()) && usePrivacy) {
            if (privacy != null) {
                switch (privacy.getPri_value()) {
                    case Bbs.PRIVACY_GONE:
                        privacyView.setVisibility(View.GONE);
                        break;
                    case Bbs.PRIVACY_PUBLIC:
                        privacyView.setVisibility(View.VISIBLE);
                        privacyView.setImageResource(R.drawable.icon_profile_public_normal);
                        break;
                    case Bbs.PRIVACY_SELF:
                        privacyView.setVisibility(View.VISIBLE);
                        privacyView.setImageResource(R.drawable.icon_profile_personal_normal);
                        break;
                    case Bbs.PRIVACY_CP:
                    case Bbs.PRIVACY_FRIEND:
                        privacyView.setVisibility(View.VISIBLE);
                        privacyView.setImageResource(R.drawable.icon_profile_cp_normal);
                        break;
                    default:
                        privacyView.setVisibility(View.VISIBLE);
                        // Image resource 0 clears the image while keeping the view visible.
                        privacyView.setImageResource(0);
                        break;
                }
            }
            return;
        }
        privacyView.setVisibility(View.GONE);
    }

    /**
     * Writes the like count, the like icon state, the comment count and the comment-count tip text
     * from bbs. The tip row is hidden here and its close button also hides it.
     */
    private void updateLikeAndCount() {
        if (bbs == null) {
            return;
        }
        likeCountView.setText(bbs.getLikes_count() + "");
        PostRecyclerCommonHolder.updateLikeView(headerView, bbs.getIsLike() == BbsLikeState.like.code.intValue(),
                                                bbs.getLikes_count(), false);
        replyCountView.setText(String.valueOf(bbs.getComments_count()));
        commentTipsLayout.setVisibility(View.GONE);
        commentTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                commentTipsLayout.setVisibility(View.GONE);
            }
        });
        commentCountTipsView.setText(getString(R.string.comment_count_tips_, bbs.getComments_count()));
    }

    /**
     * 发帖人信息
     */
    private void showAuthor() {
        if (bbs == null) {
            return;
        }
        if (bbs.getIs_anonymity() == 1) { //匿名
            portraitView.setImageResource(R.drawable.default_portrait_nm);
            nameView.setText(R.string.anonymous);
            sexAgeView.setVisibility(View.GONE);
            treasureLayout.setVisibility(View.GONE);
        } else {
            sexAgeView.setVisibility(View.VISIBLE);
            treasureLayout.setVisibility(View.VISIBLE);
            User author = bbs.getUser();
            if (author != null) {
                ImageLoader.displayImageWithScaleType(portraitView, author.getHeadimgSmallurl(),
                                                      R.drawable.default_portrait);
                portraitView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        presenter.openAuthorPage();
                    }
                });
                // With a pendant award the head layout gets 12dp of left padding and the pendant
                // image is loaded; without one the left padding is 0 and the pendant is hidden.
                UserAward awardGuaJian = BaseUser.getAwardGuaJian(author.getAward_list());  //挂件
                if (awardGuaJian == null) {
                    headLayout.setPadding(0, ViewUtils.dpToPx(getContext(), 15), 0, 0);
                    pendantView.setVisibility(View.GONE);
                } else {
                    headLayout.setPadding(ViewUtils.dpToPx(getContext(), 12), ViewUtils.dpToPx(getContext(), 15), 0, 0);
                    pendantView.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(pendantView, awardGuaJian.generateUrl());
                }
                nameView.setText(author.getNickname());
                // Sex values above 0 pick the male icon and background when equal to Gender.male,
                // and the female ones for any other positive value; 0 or below hides the view,
                // though its age text is still set.
                if (author.getSex() > 0) {//获取性别
                    sexAgeView.setCompoundDrawablesWithIntrinsicBounds(
                            (author.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man_mini :
                             R.drawable.icon_woman_mini), 0, 0, 0);
                    sexAgeView.setBackgroundResource(author.getSex() == Gender.male.value.intValue() ?
                                                     R.drawable.icon_man_mini_bg : R.drawable.icon_woman_mini_bg);
                } else {
                    sexAgeView.setVisibility(View.GONE);
                }
                sexAgeView.setText(CommonUtils.getAgeFromBirthday(author.getBirthday()));
                if (TextUtils.isEmpty(author.getCity())) {
                    cityView.setVisibility(View.GONE);
                } else {
                    cityView.setVisibility(View.VISIBLE);
                    cityView.setText(author.getCity());
                    // The city is stored as the view's tag, and the click reads it back from the
                    // tag to request the city's topic list.
                    cityView.setTag(author.getCity());
                    cityView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            String city = (String) v.getTag();
                            BbsSubjectCityHelper.requestSubjectByCity(BBSNoteDetail.this, city);
                        }
                    });
                }
                if (author.getCharm() > 0) {
                    charmLayout.setVisibility(View.VISIBLE);
                    charmView.setText(String.valueOf(author.getCharm()));
                } else {
                    charmLayout.setVisibility(View.GONE);
                }
                treasureGradeView.setBackgroundResource(GradeIconMap.getGradeImage(author.getTreasure_desc()));
                treasureGradeView.setText(author.getTreasure_desc());
                UserRank rank = author.getUser_rank();
                if (rank != null) {
                    userLevelView.setVisibility(View.VISIBLE);
                    userLevelView.setText(rank.getRank_name());
                }
            }
        }
        // created_at is read as a number and shown as a short relative time; null or empty leaves
        // the time view unchanged.
        if (bbs.getCreated_at() != null && !TextUtils.isEmpty(bbs.getCreated_at())) {
            timeView.setText(DateTimeUtils.getShortRelativeTime(Long.parseLong(bbs.getCreated_at())));  //发帖时间
        }
    }

    /**
     * 显示图片是插入在FlowLayout中的
     */
    private void showImages() {
        if (null == bbs || bbs.getImages() == null || bbs.getImages().isEmpty()) {
            return;
        }
        mediaLayout.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(
                AppInitializer.getInstance().getApplication(), 30f);
        imageViewGroup = new ImageViewGroup(mediaLayout, bbs.getImages(), width);
        imageViewGroup.setListener(new ItemClickListener() {
            @Override public void onItemClickCallback(View view, int position) {
                AnalyticsUtil.reportEvent("BBS_SEE_BIG_IMAGE_4014"); //统计
                Intent albums = new Intent(getApplicationContext(), ImageViewer.class);
                albums.putExtra("array", imageViewGroup.getOriPics());
                albums.putExtra("index", position);
                startActivity(albums);
            }
        });
    }

    /**
     * Builds the voice group with parent position -1; getPhoneticChildViews reads that same -1 to
     * look for the post's own voices in mediaLayout.
     */
    private void showVoices() {
        if (bbs == null || bbs.getVoices() == null || bbs.getVoices().isEmpty()) {
            return;
        }
        mediaLayout.removeAllViews();
        phoneticViewGroup = new PhoneticViewGroup(mediaLayout, bbs.getVoices().toArray(new Phonetic[bbs.getVoices().size()]), -1, voiceCode);
        phoneticViewGroup.setListener(new ViewClickListener() {
            @Override public void onViewClick(View v, int parsePosition, int index) {
                presenter.onTagClick(v, parsePosition, index);
            }
        });
    }

    /**
     * The author's own post gets no more button; for anyone else it opens a bottom menu whose
     * single item reports the post and whose bottom button dismisses it.
     */
    private void setupMoreButton() {
        if (bbs == null || bbs.getUser() == null) {
            return;
        }
        if (TextUtils.equals(bbs.getUser().getUid() + "", CommonUtils.getLoginUid())) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String[] menuItems = {getString(R.string.report)};
                    View.OnClickListener[] clickListeners = {
                            new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // The report item checks the post and its author again at tap
                                    // time before sending the report.
                                    if (null != bbs && bbs.getUser() != null) {
                                        ReportHelper.reportBbs(BBSNoteDetail.this, bbs.getBbs_id(), bbs.getUser().getUid() + "");
                                    }
                                }
                            }};
                    bottomDialog = new WeBottomBBSDialog(BBSNoteDetail.this, menuItems, clickListeners,
                                                 R.color.text_content_qv);
                    bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            bottomDialog.dismiss();
                        }
                    });
                    bottomDialog.show();
                }
            });
        }
    }

    /**
     * Single click handler for the title bar, header views, reply inputs and comment action
     * buttons, dispatched by view id.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_item_chat: //私信
            {
                if (bbs == null || bbs.getUser() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), PrivateChat.class);
                intent.putExtra("friendUid", bbs.getUser().getUid());
                intent.putExtra("friendNickname", bbs.getUser().getNickname());
                intent.putExtra("friendIcon", bbs.getUser().getHeadimgSmallurl());
                startActivity(intent);
            }
            break;
            case R.id.user_like_root_layout:
                AnalyticsUtil.reportEvent("BBS_DETAIL_LIKE_LIST_4037");//点赞列表的点击
                presenter.openLikers();
                break;
            case R.id.left_btn:
                CommonUtils.hideKeyboardInActivity(BBSNoteDetail.this);
                onBack();
                break;
            case R.id.title:
                commentListView.setSelection(0);
                break;
            case R.id.bbs_item_privacy: //隐私设置
                // Saves the privacy in force before opening the privacy screen so a failed update
                // can restore it.
                oldPrivacy = bbs.getPrivacy();
                Intent intent = new Intent(BBSNoteDetail.this, BbsPrivacyActivity.class);
                intent.putExtra(PRIVACY_EXTRA_KEY, oldPrivacy);
                startActivityForResult(intent, REQUEST_PRIVACY);
                break;
            case R.id.bbs_item_like_layout:
                // Liking goes through the phone-binding check first; the presenter toggles the
                // like only once that check lets the action run.
                BindPhoneHelper.checkBindPhoneWithLoading(this, new BindPhoneHelper.BindPhoneNextAction(this) {
                    @Override public void action() {
                        presenter.toggleLike();
                    }
                }, true);
                break;
            case R.id.ly_reply_txt:  //点击输入
            // Post-level comment from the input bar or the reply count. fromType 1 marks a comment
            // on the post; voice posts open the comment pop in mode 2, all others in mode 1.
            case R.id.bbs_item_reply: { //点击评论
                if (null == bbs || bbs.getUser() == null) {
                    return;
                }
                AnalyticsUtil.reportEvent("BBS_DETAIL_COMMENT_FROM_INPUT_4038");
                final BbsCommentParams params = new BbsCommentParams();
                params.setBbsId(String.valueOf(bbs.getBbs_id()));
                params.setBbsUid("" + bbs.getUser().getUid());
                params.setBbsType(bbs.getBbs_type());
                params.setFromType(1);
                if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {  //语音
                    checkBindThenComment(params, 2);
                } else { //文本
                    checkBindThenComment(params, 1);
                }
            }
            break;
            case R.id.reply_voice_btn: { //语音评论
                // Earlier recorded voice is cleared before the post is checked, so it is cleared
                // even when the tap then returns early.
                PhoneticManager.getInstance().clear();//清除以前的语音
                if (bbs == null || bbs.getUser() == null) {
                    return;
                }
                final BbsCommentParams params = new BbsCommentParams();
                params.setBbsId(String.valueOf(bbs.getBbs_id()));
                params.setBbsUid("" + bbs.getUser().getUid());
                params.setBbsType(bbs.getBbs_type());
                checkBindThenComment(params, 2); //直接语音评论
            }
            break;
            // Reply button on a comment row. The row stores its Comment under R.id.tag_item_key;
            // the reply keeps that comment's parent id so it lands in the same thread, and
            // fromType 2 marks it as a reply from a row.
            case R.id.item_comment_action: //回复评论
            {
                AnalyticsUtil.reportEvent("BBS_DETAIL_COMMENT_FROM_ITEM_4040");
                final Comment comment = (Comment) v.getTag(R.id.tag_item_key);//回复对象默认是评论人
                User tmp = comment.getUser();
                final BbsCommentParams params = new BbsCommentParams();
                params.setParentCommentId(comment.getParentCommentId());
                params.setBbsId(String.valueOf(bbs.getBbs_id()));
                params.setBbsUid("" + bbs.getUser().getUid());
                params.setBbsType(bbs.getBbs_type());
                if (null != tmp) {
                    params.setReplayUid("" + tmp.getUid());
                    params.setReplayName(tmp.getNickname());
                }
                params.setReplayCommentId(comment.getComment_id() + "");
                params.setReplayText(comment.getText());
                params.setFromType(2);
                if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
                    checkBindThenComment(params, 2);
                } else {
                    checkBindThenComment(params, 1);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 绑定手机并且回复 的封装
     */
    private void checkBindThenComment(final BbsCommentParams params, final int type) {
        BindPhoneHelper.checkBindPhoneWithLoading(this, new BindPhoneHelper.BindPhoneNextAction(this) {
            @Override public void action() {
                sendComment(params, type);
            }
        }, true);
    }

    /**
     * Opens the comment pop and, on success, inserts the new comment locally and bumps the comment
     * count. A failure callback does nothing.
     */
    private void sendComment(BbsCommentParams params, int type) { //发送评论和回复
        commentPop.setBbsCommentParams(params, type);
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override public void success(Comment comment) {
                CommonUtils.showToast(getString(R.string.comment_success));
                if (commentAdapter == null || commentListView == null) {
                    return;
                }
                if (emptyTipsView.getVisibility() == View.VISIBLE) {
                    emptyTipsView.setVisibility(View.GONE);
                }
                // A replay id of 0 means a comment on the post: it goes to the top and the list
                // scrolls to position 1, the first row below the header.
                if (comment.getReplay_comment_id() == 0) {  //0表示评论帖子
                    commentList.add(0, comment);
                    commentAdapter.notifyDataSetChanged(); // 添加评论完毕
                    commentListView.setSelection(1);
                } else {                              //显示回复的
                    // A reply goes after the last comment sharing its parent id. Example: parents
                    // [10,10,12,12,15] and a reply under 12 give indexMax 3, so it is inserted at
                    // index 4. No match gives -1, so it is appended and the list scrolls to
                    // position 0.
                    int indexMax = -1;
                    for (int i = 0, len = commentList.size(); i < len; i++) {
                        if (commentList.get(i).getParentCommentId() == comment.getParentCommentId()) {
                            indexMax = i;
                        }
                    }
                    if (indexMax == -1 || indexMax == commentList.size() - 1) {
                        commentList.add(comment);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        commentList.add(indexMax + 1, comment);
                        commentAdapter.notifyDataSetChanged();
                    }
                    commentListView.setSelection(indexMax + 1);
                }
                if (bbs != null) { //增加一次帖子评论
                    bbs.setComments_count(bbs.getComments_count() + 1);
                    if (replyCountView != null) {
                        replyCountView.setText(String.valueOf(bbs.getComments_count()));
                    }
                }
                updateEmptyTips();
            }

            @Override public void fail(String msg) {
            }
        });
        commentPop.showCommentPop();
    }

    /**
     * Builds the dialog only once, but binds the confirm button on every call so it deletes the
     * comment passed in this time rather than the first one.
     */
    private void confirmDeleteComment(final Comment comment) {
        if (deleteCommentDialog == null) {
            deleteCommentDialog = new WeAlertDialog(this, false);
            deleteCommentDialog.setTitle(R.string.tips_title);
            deleteCommentDialog.setContent(R.string.delete_bbs_comment);
            deleteCommentDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
                @Override public void onClick(View v) {
                    deleteCommentDialog.cancel();
                }
            });
        }
        deleteCommentDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override public void onClick(View v) {
                deleteCommentDialog.cancel();
                presenter.onEventDeleteBbsComment(comment);
            }
        });
        deleteCommentDialog.show();
    }

    /**
     * Applies the new privacy to the post and the icon at once and asks the presenter to save it;
     * onPrivacyChangeFailed reverts both if saving fails.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && REQUEST_PRIVACY == requestCode) {//隐私设置发生变化
            BbsPrivacy privacy = (BbsPrivacy) data.getSerializableExtra(PRIVACY_EXTRA_KEY);
            changedPrivacy = privacy;
            bbs.setPrivacy(privacy);
            updatePrivacyIcon(privacy);
            presenter.onPrivacyChanged(bbs.getBbs_id(), privacy);
        }
    }

    /**
     * Voice playback starts with the page and is stopped in onPause, so audio does not keep
     * playing while the page is in the background.
     */
    @Override protected void onResume() {
        mediaPlayHelper.start();
        super.onResume();
    }

    @Override protected void onPause() {
        mediaPlayHelper.stopAll();
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshLayout refrshLayout) {
        // While isLoadingComments() is true, no request is sent and the pull is closed at once with
        // state 2.
        if (presenter.isLoadingComments()) {
            CommonUtils.showToast("正在加载数据中，请稍后再试");
            refrshLayout.startRefresh(2);
            return;
        }
        // A refresh reloads the post and the first page of comments with an empty anchor.
        presenter.loadBbs(false);
        loadDirection = "down";
        presenter.loadComments(false, loadDirection, ""); //向服务器请求参数
    }

    /**
     * Same busy guard as onRefresh, but it closes the load-more indicator instead. Otherwise it
     * asks for the next page after the last loaded comment's parent id.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (presenter.isLoadingComments()) {
            CommonUtils.showToast("正在加载数据中，请稍后再试");
            pullToRefreshLayout.startLoad(2);
            return;
        }
        loadDirection = "up";
        presenter.loadComments(false, loadDirection, lastCommentParentId());
    }

    /**
     * Anchor for paging: the parent id of the last comment as text. Example: a list ending with
     * parent 88 gives "88"; an empty list gives "".
     */
    private String lastCommentParentId() {
        return commentList != null && !commentList.isEmpty() ? ("" + commentList.get(commentList.size() - 1).getParentCommentId()) : "";
    }

    /**
     * Voice posts show only the voice reply button; all other types show only the text input.
     */
    private void updateReplyMode(Bbs bbs) {
        if (bbs == null) {
            return;
        }
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            mBtnReplyVoice.setVisibility(View.VISIBLE);
            viewReplyTxt.setVisibility(View.GONE);
        } else {
            viewReplyTxt.setVisibility(View.VISIBLE);
            mBtnReplyVoice.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the per-comment menu from who wrote what. Own comment: delete only. Someone else's
     * comment on the viewer's post: reply, block, delete. Otherwise: reply and block. A missing
     * post author counts as uid 0. Comments without a user get no menu.
     */
    private void showCommentMenu(final int position) {
        Comment comment = commentList.get(position);
        if (bbs == null || comment == null) {
            return;
        }
        final int bbsUID = bbs.getUser() == null ? 0 : bbs.getUser().getUid();
        final User tmp = comment.getUser();
        if (tmp == null) {
            return;
        }
        // The menu listeners read commentList at the saved position again when tapped and skip the
        // action if that comment or its user is missing.
        View.OnClickListener toReplyComment = new View.OnClickListener() {
            @Override public void onClick(View v) {
                Comment comment = commentList.get(position);
                User tmp = null == comment ? null : comment.getUser();
                if (comment == null || tmp == null) {
                    return;
                }
                replyToComment(comment, tmp);
                bottomDialog.dismiss();
            }
        };
        View.OnClickListener pullBlackClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                Comment comment = commentList.get(position);
                User tmp = null == comment ? null : comment.getUser();
                if (comment == null || tmp == null) {
                    return;
                }
                // Blocking one's own account is refused with a toast; the menu still closes.
                if (TextUtils.equals(tmp.getUid() + "", UserSession.getUidString())) {
                    CommonUtils.showToast(getString(R.string.unblack_myself));
                    bottomDialog.dismiss();
                    return;
                }
                pullBlackHelper.pullBlack(tmp.getUid() + ""); //拉黑
                bottomDialog.dismiss();
            }
        };
        View.OnClickListener deleteCommentClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                Comment comment = commentList.get(position);
                confirmDeleteComment(comment);
                bottomDialog.dismiss();
            }
        };
        String[] menuItems;
        View.OnClickListener[] clickListeners;
        if (tmp.getUid() == UserSession.getUid()) { //自己的评论
            menuItems = new String[]{getString(R.string.delete)};
            clickListeners = new View.OnClickListener[]{deleteCommentClickListener};
        } else if (bbsUID == UserSession.getUid()) {//别人评论自己的帖子
            menuItems = new String[]{getString(R.string.reply), getString(R.string.pull_black),
                                     getString(R.string.delete)};
            clickListeners = new View.OnClickListener[]{toReplyComment, pullBlackClickListener,
                                                        deleteCommentClickListener};
        } else {   //别人对别人
            menuItems = new String[]{getString(R.string.reply), getString(R.string.pull_black)};
            clickListeners = new View.OnClickListener[]{toReplyComment, pullBlackClickListener};
        }
        bottomDialog = new WeBottomBBSDialog(this);
        bottomDialog.setButtonTexts(menuItems, clickListeners);
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // A new dialog is created each time and stored in bottomDialog, which the listeners above
        // dismiss.
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    /**
     * Replies under the tapped comment's thread, using the comment's own post id. Unlike the row
     * reply button, it sets no fromType and no reply text.
     */
    private void replyToComment(Comment comment, User toUser) {//回复条目评论
        BbsCommentParams params = new BbsCommentParams();
        params.setParentCommentId(comment.getParentCommentId());
        params.setBbsId(String.valueOf(comment.getBbs_id()));
        params.setBbsUid("" + bbs.getUser().getUid());
        params.setReplayUid("" + toUser.getUid());
        params.setReplayName(toUser.getNickname());
        params.setReplayCommentId(comment.getComment_id() + "");
        params.setBbsType(bbs.getBbs_type());
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {//语音
            checkBindThenComment(params, 2);
        } else {
            checkBindThenComment(params, 1);
        }
    }

    /**
     * Releases everything this page started: the voice registration and queue, the player, the
     * presenter, the comment pop and the open dialogs. Each is null-checked because init can stop
     * before it creates them.
     */
    @Override protected void onDestroy() {
        PhoneticManager.getInstance().cancel(voiceCode);
        PhoneticManager.getInstance().clear();
        if (mediaPlayHelper != null) { //语音播放器
            mediaPlayHelper.release();
        }
        if (presenter != null) {//Presenter 销毁
            presenter.destroy();
        }
        if (commentPop != null) {
            commentPop.onDestroy();
        }
        if (pullBlackHelper != null) {
            pullBlackHelper.dismissDialog();
        }
        if (bottomDialog != null) {//底部弹出的选择框
            bottomDialog.onDestroy();
            bottomDialog = null;
        }
        if (deleteCommentDialog != null) {//删除评论的弹出框
            deleteCommentDialog.dismiss();
            deleteCommentDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        pullBlackHelper = null;
        super.onDestroy();
    }

    /**
     * setBbs and the topic click read this flag to skip work once the activity is finishing.
     */
    @Override public boolean isPageFinished() {
        return this == null || isFinishing();
    }

    @Override public void showLoading() {
        showLoadingDialog();//加载动画
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override public int getBbsId() {
        return bbsId;
    }

    @Override public Bbs getBbs() {
        return bbs;
    }

    @Override public List<Comment> getCommentList() {
        return commentList;
    }

    @Override public String getVoiceCode() {//返回语音的code
        return voiceCode;
    }

    /**
     * Stores the post (keeping the old bbsId when the post is null), shows the header and bottom
     * bar, redraws every header part and picks the reply mode. With showRecommend it also requests
     * the first comment page, anchored by the current list's last parent id.
     */
    @Override public void setBbs(Bbs bbs, boolean showRecommend) {
        if (isPageFinished()) {
            return;
        }
        this.bbs = bbs;   //帖子
        bbsId = bbs == null ? bbsId : bbs.getBbs_id();
        headerView.setVisibility(View.VISIBLE);//headview显示
        bottomView.setVisibility(View.VISIBLE);
        refreshAll();
        updateReplyMode(bbs);
        if (showRecommend) {
            loadDirection = "down";
            presenter.loadComments(false, loadDirection, lastCommentParentId());
        }
    }

    /**
     * Stores the follow state and redraws the button, then merges comments by loadDirection.
     * "down" replaces the list, redraws the like avatars and closes the pull-down indicator with
     * state 1. "up" appends and closes with 1, or with 5 when nothing came back.
     */
    @Override public void setComments(List<Comment> comments, List<String> fans, int isFollow) {
        followState = isFollow;
        setupFollowButton();
        if (TextUtils.equals("down", loadDirection)) {
            commentList.clear();
            if (comments != null && !comments.isEmpty()) {
                commentList.addAll(comments);
            }
            showLikeAvatars(fans); //显示点赞头像
            pullToRefreshLayout.startRefresh(1);
            commentAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals("up", loadDirection)) { //底部加载
            if (null != comments && !comments.isEmpty()) {//不为空的情况下，更新列表以及设置加载的状态
                commentList.addAll(comments);
                commentAdapter.notifyDataSetChanged();
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        // Runs after both branches so the "no comments" tip always matches the list.
        updateEmptyTips();
        if (jumpComment) {
            commentListView.setSelection(1);//第一个评论
            jumpComment = false;
        }
    }

    /**
     * Shows the no-comments tip inside the header when commentList is empty and hides it
     * otherwise; it does nothing before initViews has found the tip view.
     */
    private void updateEmptyTips() {
        if (null == emptyTipsView) {
            return;
        }
        if (commentList != null && !commentList.isEmpty()) {
            emptyTipsView.setVisibility(View.GONE);
        } else {
            emptyTipsView.setVisibility(View.VISIBLE);
            emptyTipsTextView.setText("暂无评论，评论是一种支持");
        }
    }

    @Override
    public void refreshPage() {
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Closes whichever indicator the current loadDirection opened, with state 2.
     */
    @Override
    public void loadMore() {
        finishRefresh(2);
    }

    /**
     * A failed comment load closes the active pull indicator with state 2 and keeps the current
     * list.
     */
    @Override public void onCommentsLoadFailed() {
        finishRefresh(2);
    }

    /**
     * 更新帖子
     */
    private void refreshAll() { //刷新页面
        showAuthor();//发帖人
        showBbsContent();//内容 话题 隐私
        setupMoreButton();//举报菜单
        showMedia(); //语音 图片 视频
        updateLikeAndCount();
    }

    /**
     * 选择类型插入media
     */
    private void showMedia() {
        showVoices();//语音
        showImages();//图片
        showVideo();//视频
    }

    /**
     * Redraws the like view with animation and updates the avatar row from bbs's current like
     * state. A like appends the viewer's avatar; an unlike removes entries that start with the
     * viewer's avatar URL with its query string cut off. Example: "x/a.jpg?s=1" removes every URL
     * starting with "x/a.jpg".
     */
    @Override public void onLikeChanged() {
        boolean isLike = bbs.getIsLike() == BbsLikeState.like.code.intValue();
        PostRecyclerCommonHolder.updateLikeView(headerView, isLike, bbs.getLikes_count(), true);
        if (isLike) {
            if (likeAvatarUrls == null) {
                likeAvatarUrls = new ArrayList<>();
            }
            likeAvatarUrls.add(UserSession.getHeadIconUrl());//头像
            showLikeAvatars(likeAvatarUrls);
        } else {
            if (likeAvatarUrls != null && !likeAvatarUrls.isEmpty()) {//在点赞头像里找出自己的删除掉
                Iterator iterator = likeAvatarUrls.iterator();
                // When the viewer has no avatar URL the prefix "-" is used instead.
                String iconUrl = UserSession.getHeadIconUrl() != null ? UserSession.getHeadIconUrl().split("\\?")[0] : "-";
                while (iterator.hasNext()) {
                    String old = (String) iterator.next();
                    if (old != null && old.startsWith(iconUrl)) {
                        iterator.remove();
                    }
                }
                showLikeAvatars(likeAvatarUrls);
            }
        }
        // After the local update, the new like state, like count and post id are broadcast under
        // ADD_LIKE_SUCCESS.
        Bundle bundle = new Bundle();
        bundle.putInt("bbs_islike", bbs.getIsLike());
        bundle.putInt("bbs_like_count", bbs.getLikes_count());
        bundle.putInt("bbs_id", bbs.getBbs_id());
        BroadcastHelper.sendBroadcast2(bundle, "ADD_LIKE_SUCCESS");
    }

    /**
     * Replaces the whole detail view with the deleted notice and hides the follow button and the
     * bottom bar; tapping the notice leaves the page through deleteViewClick.
     */
    @Override
    public void showBbsDeleted() {
        headerBar.rightButton.setVisibility(View.GONE);
        findViewById(R.id.note_detail_allview).setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        findViewById(R.id.isdelete_tv).setVisibility(View.VISIBLE);
    }

    @Override public void sendComment() {
        if ((bbs != null && bbs.getCartoon_post() != null)) {
            return;
        }
    }

    /**
     * After the post is deleted, a toast is shown and the page closes through onBack, so a pending
     * privacy result is still returned.
     */
    @Override public void onBbsDeleted() {
        CommonUtils.showToastRes(R.string.delete_bbs_success);
        onBack();
    }

    /**
     * 删除评论后更新列表和评论数
     */
    @Override public void onCommentDeleted(int parentCommentId, int commentId, boolean onlyLastLevel) {
        if (null == commentList) {
            return;
        }
        Iterator iterator = commentList.iterator(); //删除评论
        int deletedCount = 0;
        while (iterator.hasNext()) {
            Comment comment = (Comment) iterator.next();
            if (commentId == comment.getComment_id()) {
                iterator.remove();
                deletedCount++;
            } else if (!onlyLastLevel && parentCommentId != 0 &&
                       parentCommentId == comment.getParentCommentId()) {
                iterator.remove();
                deletedCount++;
            }
        }
        commentAdapter.updateItems(commentList);
        if (bbs != null) {
            bbs.setComments_count(bbs.getComments_count() - deletedCount);// 设置减小评论数
            bbs.setComments_count(bbs.getComments_count() >= 0 ? bbs.getComments_count() : 0);
            if (replyCountView != null) {
                replyCountView.setText(String.valueOf(bbs.getComments_count()));
            }
        }
        updateEmptyTips();
    }

    /**
     * Rolls back the optimistic change from onActivityResult: the post gets the saved old privacy
     * again and nothing is returned to the caller.
     */
    @Override public void onPrivacyChangeFailed() {
        changedPrivacy = null;
        bbs.setPrivacy(oldPrivacy);
        updatePrivacyIcon(oldPrivacy);
    }

    /**
     * Returns RESULT_OK with the new privacy and list index only when a privacy change is still in
     * effect; otherwise no result is set.
     */
    @Override protected void onBack() { //返回帖子的隐私设置
        if (null != changedPrivacy) {
            Intent intent = new Intent();
            intent.putExtra(PRIVACY_EXTRA_KEY, changedPrivacy);
            intent.putExtra("index", listIndex);
            setResult(RESULT_OK, intent);
        }
        super.onBack();
    }

    /**
     * Replaces the presenter used by every later call, including the one created in initViews.
     */
    public void bindPresenter(BbsPostContract.BbsPostView presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.isdelete_tv)
    void deleteViewClick() {
        onBack();
    }

    /**
     * 显示点赞用户的头像
     */
    private void showLikeAvatars(List<String> favoriteUsers) {
        likeAvatarUrls = favoriteUsers;
        if (likeAvatarUrls == null || likeAvatarUrls.isEmpty()) {
            likeUsersLayout.setVisibility(View.GONE);
            return;
        }
        likeUsersLayout.setVisibility(View.VISIBLE);
        likeUsersCountView.setText(getString(R.string.like_count_tips_, bbs == null ? 0 : bbs.getLikes_count()));
        likeUsersContentLayout.removeAllViews();
        int likeLayoutWidth = likeUsersLayout.getWidth() == 0 ? (AppInitializer.getInstance().screenWidth -
                                                   ViewUtils.dpToPx(getContext(), 100))
                                                : likeUsersLayout.getWidth();
        int iconWidth = ViewUtils.dpToPx(this, 28);
        int margin = ViewUtils.dpToPx(this, 4);
        int total = (int) Math.floor((likeLayoutWidth + margin * 2) / (iconWidth + margin));
        // Integer division already truncates, so total is the whole number of avatars that fit;
        // the list size caps it.
        int visibleSize = Math.min(total, likeAvatarUrls.size());
        for (int i = 0; i < visibleSize; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconWidth, iconWidth);
            params.leftMargin = i * (iconWidth + margin);
            String url = likeAvatarUrls.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayImageWithScaleType(imageView, url, R.drawable.default_portrait);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Higher z for earlier avatars, so each one draws over the next; this step runs
                // only on Lollipop or later, where setZ exists.
                imageView.setZ(visibleSize - i);
            }
            likeUsersContentLayout.addView(imageView);
        }
        likeUsersLayout.setOnClickListener(this);
    }

    /**
     * Closes the pull-down indicator for "down" loads and the load-more indicator for "up" loads
     * with the given state.
     */
    private void finishRefresh(int state) { //刷新状态
        if (TextUtils.equals("down", loadDirection)) {
            pullToRefreshLayout.startRefresh(state); //头部 的刷新状态
        } else if (TextUtils.equals("up", loadDirection)) {
            pullToRefreshLayout.startLoad(state); //脚部 的刷新状态
        }
    }

    /**
     * Lets code holding only the contract reach this activity as a BaseActivity.
     */
    @Override public BaseActivity getHostActivity() {
        return this;
    }

    @Override public void setAvatar(Bitmap icon) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }
}
