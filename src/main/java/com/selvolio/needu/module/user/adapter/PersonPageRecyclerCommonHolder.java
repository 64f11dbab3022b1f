/*
 * Binds one post from the host adapter's list into a row on a person's page: the author header,
 * time, pin and privacy marks, like and view counts, subject, and the comment input. bindData
 * reads the post at the row position through a weak reference to the adapter. It then calls
 * bindUser, bindStats and bindSubject, then the subclass's bindContent and bindActions, and
 * finally wires the clicks for the whole row. Many clickable views carry the row position as a tag
 * and share the adapter's commentClickListener. The static helpers updateLikeView, bindComments
 * and bindCommentList look up views by id inside any row view, so they can refresh a row without
 * going through a holder.
 */
package com.selvolio.needu.module.user.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostImageGridHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostVoiceHolder;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.helper.BbsSubjectCityHelper;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserRank;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.DefaultExpandableCharSequenceHandler;
import com.selvolio.needu.module.common.widget.EllipsizeLinesTextView;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Abstract row holder: subclasses supply reset, bindContent and bindActions, and this class calls
 * the last two from bindData after the shared header and stats are bound. It listens for clicks
 * itself, and onClick opens the post detail screen.
 */
public  abstract class PersonPageRecyclerCommonHolder extends BaseRecyclerAdapter.BaseHolder implements  View.OnClickListener{


    /**
     * Weak so the holder does not keep the adapter alive. bindData returns early when it has been
     * cleared, but most other methods call get() directly and assume bindData has already passed
     * that check.
     */
    protected WeakReference<PersonPageRecyclerAdapter> hostRef;
    @BindView(R.id.bbs_item_privacy) ImageView mPrivacyView;
    @BindView(R.id.bbs_item_body) View bodyLayout;
    @BindView(R.id.bbs_item_head_layout) View userHeadLayout;//用户（头像、昵称、头衔）
    @BindView(R.id.bbs_item_subject) TextView subjectView;
    @BindView(R.id.bbs_item_subject_layout) View subjectLayout;
    @BindView(R.id.bbs_item_portrait) ImageView portraitView;
    @BindView(R.id.bbs_item_portrait_gj) ImageView portraitGJView;
    @BindView(R.id.bbs_item_name) TextView nameView;
    @BindView(R.id.bbs_item_time) TextView timeView;
    @BindView(R.id.bbs_item_tag) ImageView moreView;
    @BindView(R.id.bbs_item_top) View topView;
    @BindView(R.id.bbs_item_text) EllipsizeLinesTextView contentView;
    /**
     * Set through setClickable; false unless a caller changes it.
     */
    protected boolean clickable=false;//是否可点击(详情 否)
    @BindView(R.id.bbs_item_like) TextView likeView;
    @BindView(R.id.bbs_item_pv) TextView pvView;
    @BindView(R.id.bbs_item_reply) TextView replyView;
    @BindView(R.id.bbs_item_like_layout) View likeLayout;//点赞 、赞赏
    @BindView(R.id.bbs_item_like_img) ImageView likeImgView;
    @BindView(R.id.bbs_item_userlevel) TextView rankView;
    @BindView(R.id.bbs_item_seximg) ImageView sexView;
    @BindView(R.id.bbs_item_industry) TextView industryView;
    @BindView(R.id.bbs_item_province) TextView provinceView;
    @BindView(R.id.bbs_item_comment_layout) LinearLayout commentListLayout;//评论
    @BindView(R.id.bbs_item_tags_other_ly) LinearLayout tagsOtherLayout;//标签、 感受、属性
    @BindView(R.id.bbs_item_area_ly) LinearLayout areaLayout;//地图标签
    @BindView(R.id.bbs_item_flow_layout) FlowLayout flowLayout;//标签

    @BindView(R.id.bbs_item_treasurely) View treasureRootLayout;
    @BindView(R.id.charm_layout) View charmLayout;
    @BindView(R.id.text_charm) TextView charmView;

    @BindView(R.id.bbs_item_comment_input_ly) View commentInputLayout;//评论框
    @BindView(R.id.input_user_icon) ImageView inputUserIconView;//评论框用戶頭像

    @BindView(R.id.bbs_item_user_room_layout) View userRoomLayout;
    @BindView(R.id.bbs_item_room_ing) ImageView userRoomImgView;


    /**
     * Shared parser that turns the post's string timestamps into longs for DateTimeUtils.
     */
    protected NumberParser commonUtil = NumberParser.getInstance();

    /**
     * expandHandler is an instance field with no initializer, so the null check passes on every
     * construction and each holder builds its own handler with the expand-text color.
     */
    public PersonPageRecyclerCommonHolder(PersonPageRecyclerAdapter host, View view) {
        super(view);
        hostRef = new WeakReference<>(host);
        if (expandHandler == null) {
            expandHandler = new DefaultExpandableCharSequenceHandler();
            expandHandler.setColorResId(R.color.main_qv);
        }
    }

    public void setClickable(boolean clickable){
        this.clickable = clickable;
    }
    @Override
    public void bindData(int position) {

        // When the adapter is gone the row keeps whatever it showed before, because nothing is
        // reset here.
        if (hostRef.get() == null){
            return;
        }
        // The position must be a valid index into the adapter's current data list, or get throws.
        Bbs mBBs = hostRef.get().getData().get(position);
        bindUser(mBBs,position);
        bindStats(mBBs,position);
        bindSubject(mBBs,position);
        bindContent(mBBs, position);
        bindActions(mBBs, position);

        // onClick reads this tag_key value to find the post, so it must be set before any tap on
        // the row.
        this.getRootView().setTag(R.id.tag_key, position);
        this.getRootView().setOnClickListener(this);

        // Stored as the plain tag rather than under tag_key, so whatever handles
        // commentClickListener for this view reads it with getTag().
        commentInputLayout.setTag(new Integer(position));
        commentInputLayout.setOnClickListener(hostRef.get().commentClickListener);
        ImageLoader.displayImageWithScaleType(inputUserIconView, UserSession.getHeadIconUrl(), 0);
        // The input box is collapsed by setting its height to 0 instead of hiding it, and set to
        // 40 dp when the post asks for it. requestLayout is needed because changing the
        // LayoutParams height alone does not trigger a new layout.
        if (mBBs.isShowCommentInput() == true) {
            commentInputLayout.getLayoutParams().height = ViewUtils.dpToPx(getContext(),40);
        } else {
            commentInputLayout.getLayoutParams().height = 0;
        }
        this.commentInputLayout.requestLayout();


        User user = mBBs.getUser();
        // A positive room id shows the animated room badge. The drawable must be an
        // AnimationDrawable or the cast throws. A null drawable skips start and stop.
        if(user!=null && user.getInRoomId() > 0){ //当前用户在房间中
            userRoomLayout.setVisibility(View.VISIBLE);
            AnimationDrawable anim = ((AnimationDrawable) userRoomImgView.getDrawable()); // 获取动画对象
            if (anim != null) {
                anim.start();
            }
            // The tag here holds the room id, not the row position, even though it goes to the
            // same shared listener.
            userRoomLayout.setTag(R.id.tag_key, user.getInRoomId());
            userRoomLayout.setOnClickListener(hostRef.get().commentClickListener);
        }else{
            // Stopping the animation matters because holders are recycled: a row that once showed
            // a room badge would otherwise keep animating while hidden.
            AnimationDrawable anim = ((AnimationDrawable) userRoomImgView.getDrawable()); // 获取动画对象
            if (anim != null) {
                anim.stop();
            }
            userRoomLayout.setVisibility(View.GONE);
        }

    }

    public abstract void reset();
    public abstract void bindActions(Bbs mBBs, int position);
    public abstract void bindContent(Bbs mBBs, int position);

    /**
     * Visibilities are reset before the null check so a recycled row starts from defaults. When
     * the post has no user, the method returns after these resets and leaves name, portrait, rank
     * and charm as they were last bound.
     */
    private void bindUser(Bbs mBbs,int position){
        User user = mBbs.getUser();

        sexView.setVisibility(View.VISIBLE);
        tagsOtherLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        treasureRootLayout.setVisibility(View.VISIBLE);
        if (user == null) {
            return;
        }
        UserRank mUserRank = user.getUser_rank();
        if (mUserRank == null) {
            rankView.setVisibility(View.GONE);
        } else {
            rankView.setVisibility(View.VISIBLE);
            rankView.setText(mUserRank.getRank_name());
        }

        nameView.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
        // One listener, holding the user captured at this bind, serves both the name and the
        // portrait.
        UserClickListener userClickListener = new UserClickListener(user);
        nameView.setOnClickListener(userClickListener);
        portraitView.setOnClickListener(userClickListener);


        ImageLoader.displayImageWithScaleType(portraitView, user.getHeadimgSmallurl(),
                R.drawable.default_portrait);
        // When BaseUser.getAwardGuaJian finds an award in the user's list, the header gets 12 dp
        // of left padding and portraitGJView shows that award's image. Otherwise the left padding
        // returns to 0. The top padding is 15 dp either way.
        UserAward awardGuaJian = BaseUser.getAwardGuaJian(user.getAward_list());
        if (awardGuaJian != null) {
            userHeadLayout.setPadding(ViewUtils.dpToPx(getContext(),12), ViewUtils.dpToPx(getContext(),15), 0, 0);
            portraitGJView.setVisibility(View.VISIBLE);
            com.selvolio.needu.common.image.ImageLoader.displayImage(portraitGJView,awardGuaJian.generateUrl());
        } else {
            userHeadLayout.setPadding(0, ViewUtils.dpToPx(getContext(),15), 0, 0);
            portraitGJView.setVisibility(View.GONE);
        }


        // A sex of 0 or less leaves the icon visible but blank. Any positive value other than
        // Gender.male shows the woman icon.
        if (user.getSex() > 0) {
            this.sexView.setImageResource(user.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman);
        } else {
            this.sexView.setImageBitmap(null);
        }

        // The city travels in the view's tag and is read back at click time. The listener casts
        // the context to HttpHost; any exception, including a failed cast, is caught and the tap
        // does nothing.
        if (TextUtils.isEmpty(user.getCity())) {
            provinceView.setVisibility(View.GONE);
        } else {
            provinceView.setVisibility(View.VISIBLE);
            provinceView.setText(user.getCity());
            provinceView.setTag(user.getCity());
            provinceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        /**
                         * 点击城市，进入城市专属页面
                         */
                        String city = (String) v.getTag();
                        BbsSubjectCityHelper.requestSubjectByCity((HttpHost) getContext(), city);
                    } catch (Exception e2) {
                    }
                }
            });
        }

        // Charm of 0 or less hides the block, but the number is still written into charmView, so
        // showing the layout again needs no rebind.
        if(user.getCharm() <= 0){
            charmLayout.setVisibility(View.GONE);
        }else{
            charmLayout.setVisibility(View.VISIBLE);
        }

        charmView.setText(String.valueOf(user.getCharm()));
        charmLayout.setOnClickListener(hostRef.get().commentClickListener);
    }

    private void bindStats(Bbs mBbs,int position){

        // The page offset picks which time to show. 0 uses created_at. 1 uses replay_time and 2
        // uses comment_at, both falling back to created_at when that time is 0 or the post has no
        // comments. Any other offset leaves the label empty. For example, offset 1 with a nonzero
        // replay_time and 3 comments shows the reply time.
        int pageOffset = hostRef.get().getPageOffset();
        String relativeTimeStr = "";
        if (pageOffset == 0) {
            relativeTimeStr = DateTimeUtils.getShortRelativeTime(commonUtil.toLong(mBbs.getCreated_at()));
        } else if (pageOffset == 1 || pageOffset == 2) {
            long replyTime = pageOffset == 1 ? mBbs.getReplay_time() : commonUtil.toLong(mBbs.getComment_at());
            if((replyTime == 0 || mBbs.getComments_count() == 0)){
                relativeTimeStr = DateTimeUtils.getShortRelativeTime(commonUtil.toLong(mBbs.getCreated_at()));
            }else{
                relativeTimeStr = DateTimeUtils.getShortRelativeTime(replyTime);
            }

        }
        timeView.setText(relativeTimeStr);
        if (mBbs.getIsTop() > 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }

        // The plain tag holds the position for the adapter's shared listener.
        moreView.setTag(position);
        moreView.setOnClickListener(hostRef.get().commentClickListener);

        // Text is parsed from HTML with face emoticons, then measured against the screen width
        // minus 30 dp so the view can ellipsize and add the expand text from expandHandler. The
        // transparent highlight keeps tapped spans from drawing a colored background. The text's
        // own click goes to onClick, which needs the tag_key set a few lines below.
        if (!TextUtils.isEmpty(mBbs.getText())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            contentView.setCharSequenceToSpannableHandler(expandHandler);
            contentView.setOnClickListener(this);
            contentView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), mBbs.getText(), false));
            contentView.onLayoutUpdate(AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(),30), true);
            contentView.setTag(R.id.tag_key, position);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // With no privacy object the icon is left exactly as the previous bind set it. CP and
        // FRIEND share one icon. An unknown value shows the view with resource 0, which clears the
        // image.
        BbsPrivacy privacy =  mBbs.getPrivacy();
        if( privacy != null ){
            switch (privacy.getPri_value()) {
                case Bbs.PRIVACY_GONE:
                    mPrivacyView.setVisibility(View.GONE);
                    break;
                case Bbs.PRIVACY_PUBLIC:
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_public_normal);
                    break;
                case Bbs.PRIVACY_SELF:
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_personal_normal);
                    break;
                case Bbs.PRIVACY_CP:
                case Bbs.PRIVACY_FRIEND:
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_cp_normal);
                    break;
                default:
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(0);
                    break;
            }
        }

        mPrivacyView.setTag(position);
        // CP-version posts get a privacy icon that does nothing when tapped. All other versions
        // send the tap, with the position tag, to the shared listener.
        if (mBbs.getBbs_version() == Bbs.BBS_VERSION_CP) {
            mPrivacyView.setOnClickListener(null);
        } else {
            mPrivacyView.setOnClickListener(hostRef.get().commentClickListener);
        }

        // 点赞数据处理
        updateLikeView(this.getRootView(), mBbs.getIsLike() == BbsLikeState.like.code.intValue(), mBbs.getLikes_count(),false);
        // The like state and count were just written across the whole row without animation. The
        // layout's tag lets the shared listener find the post when it is tapped.
        likeLayout.setTag(position);
        likeLayout.setOnClickListener(hostRef.get().commentClickListener);
        pvView.setVisibility(View.VISIBLE);
        pvView.setText(""+mBbs.getPv());

    }

    /**
     * A subject shows only for normal-version posts with a non-empty name. Newlines and carriage
     * returns are removed so the name stays on one line before emoji parsing.
     */
    private void bindSubject(Bbs mBbs,int position){

        final BbsSubject subject = mBbs.getSubject();
        if (mBbs.getBbs_version() == Bbs.BBS_VERSION_NORMAL && subject != null
                && !TextUtils.isEmpty(subject.getName())) {
            String sName = subject.getName().trim().replace("\n", "").replace("\r", "");

            SpannableStringBuilder subjectSpanText = CommonUtils
                    .parseFaceEmojiText(getContext(), "" + sName, false);
            this.subjectView.setText(subjectSpanText);
            this.subjectLayout.setTag(new Integer(position));
            this.subjectLayout.setVisibility(View.VISIBLE);
            subjectLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // At tap time the adapter may be gone, and the adapter must report a header,
                    // or the tap is ignored.
                    if (isHolderInvalid()) {
                        return;
                    }
                    if (!hostRef.get().isHasHeader()) {
                        return;
                    }
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_SEE_4017");
                    // The post is looked up again by the tagged position at tap time, so the
                    // launched subject is the one at that index in the list now.
                    int position = (int)v.getTag();
                    Bbs bbs = hostRef.get().getData().get(position);
                    BbsSubject subject = bbs.getSubject();
                    BbsSubjectLauncher.launchSubjectDetail(getContext(), subject.getSubject_id());
                }
            });
        } else {
            this.subjectLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Always goes through the adapter, so callers must already know the adapter is still
     * reachable.
     */
    protected Context getContext(){
        return hostRef.get().getContext();
    }
    private ImageSpan iconSpan = null;
    /**
     * Builds an ImageSpan the first time a known drawable id is asked for, then returns the cached
     * one. Ids map onto shared fields: community_icon_comments and bbs_reply use commentSpan,
     * icon_like and community_icon_like_normal use likeSpan, and icon_like_pro and
     * community_icon_like_selected use likedSpan. Once a field is filled, later requests for
     * either id of its pair return that same span. Unknown ids return null.
     */
    private ImageSpan getIconSpan(int resid) {
        switch (resid) {
            case R.drawable.community_icon_comments:
                if (commentSpan == null) {
                    commentSpan = new ImageSpan(getContext(), R.drawable.community_icon_comments);
                }
                return commentSpan;
            case R.drawable.bbs_reply:
                if (commentSpan == null) {
                    commentSpan = new ImageSpan(getContext(), R.drawable.bbs_reply);
                }
                return commentSpan;
            case R.drawable.bbs_share:
                if (shareSpan == null) {
                    shareSpan = new ImageSpan(getContext(), R.drawable.bbs_share);
                }
                return shareSpan;
            case R.drawable.icon_like:
                if (likeSpan == null) {
                    likeSpan = new ImageSpan(getContext(), R.drawable.icon_like);
                }
                return likeSpan;
            case R.drawable.icon_like_pro:
                if (likedSpan == null) {
                    likedSpan = new ImageSpan(getContext(), R.drawable.icon_like_pro);
                }
                return likedSpan;
            case R.drawable.community_icon_like_normal:
                if (likeSpan == null) {
                    likeSpan = new ImageSpan(getContext(), R.drawable.community_icon_like_normal);
                }
                return likeSpan;
            case R.drawable.community_icon_like_selected:
                if (likedSpan == null) {
                    likedSpan = new ImageSpan(getContext(), R.drawable.community_icon_like_selected);
                }
                return likedSpan;
            default:
                return null;
        }
    }
    private ImageSpan commentSpan;
    private ImageSpan shareSpan;
    private ImageSpan likeSpan;
    private ImageSpan likedSpan;


    /**
     * Created per holder in the constructor and attached to contentView whenever the post has
     * text.
     */
    DefaultExpandableCharSequenceHandler expandHandler;

    /**
     * 防禦代碼：宿主 Adapter 不存在或已被回收時返回 true
     */
    protected boolean isHolderInvalid() {
        // Used by click handlers, which can run after the adapter has been released.
        return hostRef == null || hostRef.get() == null;
    }

    /**
     * Shared by the row and the text view; both must carry the position under tag_key. Reports an
     * analytics event, then sends the whole post and its id to the detail screen. The extra
     * usePrivacy flag is added only when the adapter's page user id is the literal "personPage".
     */
    @Override
    public void onClick(View v) {
        AnalyticsUtil.reportEvent("BBS_DETAIL_4013");
        int position = (int) v.getTag(R.id.tag_key);
        Bbs bean = PersonPageRecyclerCommonHolder.this.hostRef.get().getData().get(position);
        // 进入帖子详情
        Intent intent = new Intent(getContext(), BBSNoteDetail.class);
        intent.putExtra("bbs",bean);

        intent.putExtra("bbs_id", bean.getBbs_id());
        if(TextUtils.equals(hostRef.get().getPageUserId(), "personPage")){
            intent.putExtra("usePrivacy",true);
        }
        PersonPageRecyclerCommonHolder.this.getContext().startActivity(intent);
    }


    /**
     * Static, so it holds only the user captured at bind time and not the holder. A tap does
     * nothing when PersonPageActivity is already at the top of PageStack.
     */
    private static class UserClickListener implements View.OnClickListener {

        User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if (user == null ) {
                return;
            }
            if(PageStack.isTop(PersonPageActivity.class)){
                return;
            }
            AnalyticsUtil.reportEvent("BBS_SEE_USER_INFO_PAGE_4012");
            BaseActivity.startPersonPage(v.getContext(),this.user.getUid(), this.user.getNickname());
        }
    }

    /**
     * Fills an empty container once with three text comment rows. A container that already has
     * children is left as is. Inflating with a null parent drops any layout params, so
     * match-width, wrap-height params are set explicitly.
     */
    private static void inflateTextComments(ViewGroup commentListLayout) {
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(commentListLayout.getContext()).inflate(R.layout.layout_text_comment_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                commentListLayout.addView(view);
            }
        }
    }

    /**
     * Finds the like icon and count by id under the given view, so it can refresh any row, and
     * returns silently if either is missing. The count color is reset on every call. With isLike
     * and doAnim, a "+1" label is added to the window's root view just right of the count, 30 px
     * above it. It fades in while rising 30 px over 500 ms and is removed when the animation ends.
     * Example: a count at window position (200, 800) and 40 px wide puts the label at x 240, y
     * 770.
     */
    public static void updateLikeView(View view, boolean isLike, int likeCount, boolean doAnim) {
        if (view == null) {
            return;
        }
        ImageView mLikeImgView = (ImageView) view.findViewById(R.id.bbs_item_like_img);
        TextView likeView = (TextView) view.findViewById(R.id.bbs_item_like);
        if (mLikeImgView == null || likeView == null) {
            return;
        }
        likeView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_content_qv));
        if (isLike) {
            mLikeImgView.setImageResource(R.drawable.community_icon_like_selected);
        }
        else {
            mLikeImgView.setImageResource(R.drawable.community_icon_like_normal);
        }
        likeView.setText(likeCount + "");
        if(isLike && doAnim){
            final ViewGroup rootView = (ViewGroup) view.getRootView();

            final TextView textView = new TextView(view.getContext());

            textView.setTextColor(view.getContext().getResources().getColor(R.color.sub_color_2));

            textView.setText("+1");
            textView.setTextSize(10);

            int[] location = new int[2];
            likeView.getLocationInWindow(location);

            rootView.addView(textView);

            textView.setX(location[0] + likeView.getWidth());
            textView.setY(location[1] - 30 );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            ObjectAnimator yMove = ObjectAnimator.ofFloat(
                    textView, "translationY", textView.getY() + 30,textView.getY());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", 0, 1f);
            animatorSet.play(yMove).with(alpha);
            animatorSet.start();
            // Added right after start; the end callback still comes, because the set finishes on
            // later frames, and it removes the label only if it is still attached.
            animatorSet.addListener(new Animator.AnimatorListener() {

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    if (textView != null && textView.getParent() != null) {
                        ((ViewGroup) (textView.getParent())).removeView(textView);
                    }
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Voice-comment version of the three-slot setup, using the voice comment layout.
     */
    private static void inflateVoiceComments(ViewGroup commentListLayout) {
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(commentListLayout.getContext()).inflate(R.layout.bbs_item_comment_voice_qv, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                commentListLayout.addView(view);
            }
        }
    }
    /**
     * Each comment is bound into the child with the same index through
     * PostVoiceHolder.bindCommentVoice, and comments beyond the existing children are skipped.
     * Slots from the comment count up to 3 are hidden. For example, 2 comments show children 0 and
     * 1 and hide child 2. The reply count and its tag_key position are set even when the list is
     * empty.
     */
    public static void bindComments(View view, int position, List<Comment> comments, int commentNums, String pageUserId, View.OnClickListener commentClickListener, View.OnClickListener voicePlayListener) {
        if (view == null) {
            return;
        }
        ViewGroup commentListLayout = (ViewGroup) view.findViewById(R.id.bbs_item_comment_layout);
        if (commentListLayout == null) {
            return;
        }
        if (comments == null || comments.isEmpty()) {
            commentListLayout.setVisibility(View.GONE);
        }
        else {
            commentListLayout.setVisibility(View.VISIBLE);
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                if (i < commentListLayout.getChildCount() &&
                        commentListLayout.getChildAt(i) != null) {
                    Comment comment = comments.get(i);
                    commentListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    PostVoiceHolder.bindCommentVoice(commentListLayout.getChildAt(i),comment,position,i,pageUserId,commentClickListener,voicePlayListener);
                }
            }
            for (int i = size; i < 3; i++) {
                commentListLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        TextView replyView = (TextView) view.findViewById(R.id.bbs_item_reply);
        if (replyView != null) {
            replyView.setText(String.valueOf(commentNums));
            replyView.setTag(R.id.tag_key, position);
            replyView.setOnClickListener(commentClickListener);
        }
    }

    /**
     * Same slot logic as bindComments, but text comments are bound with
     * PostImageGridHolder.bindCommentItem, and one listener serves both the comments and the reply
     * count. Any exception is printed and swallowed, so a failure partway leaves the row partly
     * bound.
     */
    public static void bindCommentList(View view, int position, List<Comment> comments, int commentNums, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        ViewGroup commentListLayout = (ViewGroup) view.findViewById(R.id.bbs_item_comment_layout);
        if (commentListLayout == null) {
            return;
        }
        try {
            if (comments == null || comments.isEmpty()) {
                commentListLayout.setVisibility(View.GONE);
            }
            else {
                commentListLayout.setVisibility(View.VISIBLE);
                int size = comments.size();
                for (int i = 0; i < size; i++) {
                    if (i < commentListLayout.getChildCount() &&
                            commentListLayout.getChildAt(i) != null) {
                        Comment comment = comments.get(i);
                        commentListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        PostImageGridHolder.bindCommentItem(position, commentListLayout.getChildAt(i), comment,true,listener);
                    }
                }
                for (int i = size; i < 3; i++) {
                    commentListLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            TextView replyView = (TextView) view.findViewById(R.id.bbs_item_reply);
            if (replyView != null) {
                replyView.setText(String.valueOf(commentNums));
                replyView.setTag(R.id.tag_key, position);
                replyView.setOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
