/*
 * Binds one community post into a list row: the author header, an optional subject prefix and the
 * body text, the privacy icon, the like count, the strip of avatars of users who liked it, the
 * comment input strip and the follow button. Subclasses fill the other sections through bindStats
 * and bindPost. The holder reaches its adapter only through a weak reference and reads the post
 * from the adapter's data by position on each bind. Click targets are tagged with that position,
 * so this holder's handlers and the adapter's shared listener can look the post up again. Static
 * helpers update the like count, follow button and comment rows of an existing row by finding its
 * children by id, so they need no holder instance.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.helper.BbsSubjectCityHelper;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserRank;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.DefaultExpandableCharSequenceHandler;
import com.selvolio.needu.module.common.widget.EllipsizeLinesTextView;
import com.selvolio.needu.module.common.widget.NoUnderLineSpan;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * <p>
 * 社区帖子列表 common ViewHolder
 */
public abstract class PostRecyclerCommonHolder extends BaseRecyclerAdapter.BaseHolder implements View.OnClickListener {

    /**
     * Author avatar; clicking it opens the author's person page, as clicking the nickname does.
     */
    @BindView(R.id.bbs_item_portrait)
    ImageView portraitView;
    @BindView(R.id.bbs_item_name)
    TextView nameView;
    @BindView(R.id.bbs_item_sex_age)
    TextView sexAgeView;
    @BindView(R.id.bbs_item_province)
    TextView provinceView;
    @BindView(R.id.bbs_item_time)
    TextView timeView;
    /**
     * Pin marker, shown only when the post's isTop value is greater than zero.
     */
    @BindView(R.id.bbs_item_top)
    View topView;
    @BindView(R.id.bbs_item_text)
    EllipsizeLinesTextView contentView;
    /**
     * Holds the view count text but is hidden on every bind in this class.
     */
    @BindView(R.id.bbs_item_pv)
    TextView pvView;
    @BindView(R.id.bbs_item_subject_layout)
    View subjectLayout;
    @BindView(R.id.bbs_item_subject)
    TextView subjectView;
    @BindView(R.id.bbs_item_like_layout)
    View likeLayout;
    @BindView(R.id.bbs_item_like)
    TextView likeView;
    @BindView(R.id.bbs_item_like_img)
    ImageView likeImgView;
    @BindView(R.id.bbs_item_chat)
    ImageView chatView;
    /**
     * Receives three reusable comment rows, inflated once by the static comment binders.
     */
    @BindView(R.id.bbs_item_comment_layout)
    LinearLayout commentListLayout;
    @BindView(R.id.bbs_item_reply)
    TextView replyView;
    @BindView(R.id.bbs_item_flow_layout)
    FlowLayout flowLayout;
    @BindView(R.id.bbs_item_userlevel)
    TextView rankView;
    /**
     * Pendant image drawn over the avatar when the user owns a pendant award.
     */
    @BindView(R.id.bbs_item_portrait_gj)
    ImageView portraitGJView;

    /**
     * Privacy icon chosen from the post's privacy value; it is clickable except on CP-version
     * posts.
     */
    @BindView(R.id.bbs_item_privacy)
    ImageView mPrivacyView;

    @BindView(R.id.bbs_item_user_room_layout)
    View userRoomLayout;
    @BindView(R.id.bbs_item_room_ing)
    ImageView userRoomImgView;

    /**
     * Container of the liked-by avatar strip, hidden when no avatar URLs are present.
     */
    @BindView(R.id.user_like_root_layout)
    View userLikeRootLayout;
    @BindView(R.id.user_like_content_layout)
    FrameLayout likeContentLayout;

    /**
     * Comment input strip, shown or hidden by setting its height rather than its visibility.
     */
    @BindView(R.id.bbs_item_comment_input_ly)
    View commentInputLayout;
    @BindView(R.id.input_user_icon)
    ImageView inputUserIconView;

    @BindView(R.id.bbs_item_body)
    View bodyLayout;
    @BindView(R.id.bbs_item_head_layout)
    View userHeadLayout;

    /**
     * Follow toggle, driven by the post's isFollowUser value: -1 hides it, 0 offers to follow, 1
     * offers to unfollow.
     */
    @BindView(R.id.bbs_item_follow_user)
    TextView followUserView;

    /**
     * Shared parser that turns the post's string timestamps into longs for the relative time text.
     */
    protected NumberParser helper = NumberParser.getInstance();

    /**
     * Weak reference, so a holder that outlives its adapter does not keep it alive; every use must
     * first check that get() is not null.
     */
    protected WeakReference<BbsRecyclerAdapter> adapterRef;

    /**
     * Stored for subclasses; bindData itself decides the input strip's height from the post's
     * isShowCommentInput.
     */
    protected boolean showingInput = false;

    /**
     * Builds the expandable text for the body view; it is created in the constructor and tinted
     * with the main_qv color.
     */
    DefaultExpandableCharSequenceHandler expandHandler;

    /**
     * The head layout's padding as first laid out, restored when no pendant is shown.
     */
    private int[] headLayoutPadding;

    /**
     * Stores the adapter weakly and creates this holder's expand handler. The null check always
     * passes here, because the field has no initializer, so each holder gets its own handler.
     */
    public PostRecyclerCommonHolder(BbsRecyclerAdapter adapter, View itemView) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
        if (expandHandler == null) {
            expandHandler = new DefaultExpandableCharSequenceHandler();
            expandHandler.setColorResId(R.color.main_qv);
        }
    }

    public void setShowingInput(boolean sihowingInput) {
        this.showingInput = sihowingInput;
    }

    /**
     * Entry point for each bind. It fetches the post by position, then fills the user header,
     * body, liked-by avatars, the subclass stats and post sections, the input strip and the follow
     * button, in that order. It returns at once if the adapter has already been collected.
     */
    @Override
    public void bindData(final int position) {
        if (adapterRef.get() == null) {
            return;
        }
        Bbs bbs = adapterRef.get().getData().get(position);

        bindUserInfo(bbs, position);

        bindContent(bbs, position);

        List<String> likeHeadImg = bbs.getLikesHeadImg();
        bindLikeAvatars(likeHeadImg, position);

        bindStats(bbs, position);

        bindPost(bbs, position);

        // The chat view and the root both carry the position under tag_key, so onClick and the
        // adapter's listener can find the post.
        chatView.setTag(R.id.tag_key, position);
        getRootView().setTag(R.id.tag_key, position);
        getRootView().setOnClickListener(this);

        // The input strip stores the position as its plain tag, not under tag_key, so a listener
        // reading it must use getTag().
        commentInputLayout.setTag(position);
        commentInputLayout.setOnClickListener(adapterRef.get().onClickListener);
        ImageLoader.displayImageWithScaleType(inputUserIconView, UserSession.getHeadIconUrl(), 0);
        if (bbs.isShowCommentInput()) {
            // Example: on a 3.0-density screen, 40 dp gives 120 px; 0 collapses the strip while it
            // stays in the layout.
            commentInputLayout.getLayoutParams().height = ViewUtils.dpToPx(getContext(), 40f);
        } else {
            commentInputLayout.getLayoutParams().height = 0;
        }
        // The height was changed directly on the existing LayoutParams, so a new layout pass must
        // be requested for it to take effect.
        commentInputLayout.requestLayout();

        final User user = bbs.getUser();
        // With -1 the button is hidden. With 0 it shows focus_on on a gradient with a heart icon.
        // Any other value shows cancel_focus_on in orange, selected and without an icon.
        // updateFollowButton repeats this mapping for later status changes.
        if (bbs.getIsFollowUser() == -1) {
            followUserView.setVisibility(View.GONE);
        } else {
            followUserView.setVisibility(View.VISIBLE);
            followUserView.setTag(position);
            followUserView.setOnClickListener(adapterRef.get().onClickListener);
            followUserView.setText(getContext().getString(bbs.getIsFollowUser() == 0 ? R.string.focus_on : R.string.cancel_focus_on));
            followUserView.setSelected(bbs.getIsFollowUser() == 1);
            followUserView.setBackgroundResource(bbs.getIsFollowUser() == 0 ? R.drawable.shape_round_100_ff49f9_ffaa31 : R.drawable.shape_round_100_fca53a);
            followUserView.setTextColor(getContext().getResources().getColor(bbs.getIsFollowUser() == 0 ? R.color.white : R.color.c_FE8B33));
            followUserView.setCompoundDrawablesWithIntrinsicBounds(bbs.getIsFollowUser() == 0 ? R.drawable.ic_heart : 0, 0, 0, 0);
        }
    }

    /**
     * 绑定用户信息
     *
     * @param bbs
     * @param position
     */
    private void bindUserInfo(Bbs bbs, int position) {
        // Shows the sex and age badge first, because a recycled row may have hidden it for a user
        // of unknown sex. When the post has no user, the rest of the header keeps the previous
        // binding's values.
        final User user = bbs.getUser();
        sexAgeView.setVisibility(View.VISIBLE);
        if (user == null) {
            return;
        }
        UserRank userRank = user.getUser_rank();
        if (userRank == null) {
            rankView.setVisibility(View.GONE);
        } else {
            rankView.setVisibility(View.VISIBLE);
            rankView.setText(userRank.getRank_name());
        }
        nameView.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
        // One listener object serves both the name and the avatar, and it captures this user, not
        // the position.
        UserInfoClickListener userInfoClickListener = new UserInfoClickListener(user);
        nameView.setOnClickListener(userInfoClickListener);
        portraitView.setOnClickListener(userInfoClickListener);
        ImageLoader.displayImageWithScaleType(portraitView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
        UserAward awardGuaJian = BaseUser.getAwardGuaJian(user.getAward_list());
        // The head layout's padding is captured once, before any pendant padding is applied, so
        // later binds without a pendant can restore it exactly.
        if (headLayoutPadding == null) {
            headLayoutPadding = new int[]{userHeadLayout.getPaddingLeft(), userHeadLayout.getPaddingTop(), userHeadLayout.getPaddingRight(), userHeadLayout.getPaddingBottom()};
        }
        if (awardGuaJian != null) {
            // With a pendant the head layout gets 12 dp left and 15 dp top padding and no right or
            // bottom padding, leaving room for the overlay around the avatar.
            userHeadLayout.setPadding(ViewUtils.dpToPx(getContext(), 12f), ViewUtils.dpToPx(getContext(), 15f), 0, 0);
            portraitGJView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(portraitGJView, awardGuaJian.generateUrl());
        } else {
            userHeadLayout.setPadding(headLayoutPadding[0], headLayoutPadding[1], headLayoutPadding[2], headLayoutPadding[3]);
            portraitGJView.setVisibility(View.GONE);
        }

        // 性别已知时显示性别标识
        if (user.getSex() > 0) {
            //女号显示粉色小标
            sexAgeView.setCompoundDrawablesWithIntrinsicBounds(user.getSex() == Gender.male.value ? R.drawable.icon_man_mini : R.drawable.icon_woman_mini, 0, 0, 0);
            // Any positive sex value that is not the male value gets the female icon and
            // background; zero or negative hides the badge entirely.
            sexAgeView.setBackgroundResource(user.getSex() == Gender.male.value ? R.drawable.icon_man_mini_bg : R.drawable.icon_woman_mini_bg);
        } else {
            sexAgeView.setVisibility(View.GONE);
        }
        // The age text is set even when the badge was hidden just above.
        sexAgeView.setText(CommonUtils.getAgeFromBirthday(user.getBirthday()));
        if (TextUtils.isEmpty(user.getCity())) {
            provinceView.setVisibility(View.GONE);
        } else {
            provinceView.setVisibility(View.VISIBLE);
            provinceView.setText(user.getCity());
            // The city name is read back from the tag when clicked, not from the bound user.
            provinceView.setTag(user.getCity());
            provinceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to HttpHost to request the city's subject; any
                    // exception, including a failed cast, is swallowed, and the click then does
                    // nothing.
                    try {
                        String city = (String) v.getTag();
                        BbsSubjectCityHelper.requestSubjectByCity((HttpHost) getContext(), city);
                    } catch (Exception ex) {
                    }
                }
            });
        }

    }

    /**
     * 绑定正文
     *
     * @param bbs
     * @param position
     */
    private void bindContent(Bbs bbs, int position) {
        // The time text is cleared first, so it stays empty unless the adapter's scroll position
        // is 0, 1 or 2.
        timeView.setText("");
        // Position 1 uses the post's replay_time, position 2 parses comment_at, and position 0
        // leaves the reply time at 0. The reply time is shown only when it is non-zero and the
        // post has comments; otherwise the creation time is shown. Example: at position 2 with
        // comment_at "0", the created_at time is used.
        if (adapterRef.get().getScrollPosition() == 0 || adapterRef.get().getScrollPosition() == 1 || adapterRef.get().getScrollPosition() == 2) {
            long replayTime = 0;
            if (adapterRef.get().getScrollPosition() == 1) {
                replayTime = bbs.getReplay_time();
            } else if (adapterRef.get().getScrollPosition() == 2) {
                replayTime = helper.parseLong(bbs.getComment_at());
            }
            CharSequence timeStr;
            // 若存在回复
            if (replayTime != 0 && bbs.getComments_count() != 0) {
                timeStr = DateTimeUtils.getShortRelativeTime(replayTime);
            } else {
                // 不存在回复，展示发布时间
                timeStr = DateTimeUtils.getShortRelativeTime(helper.parseLong(bbs.getCreated_at()));
            }
            timeView.setText(timeStr);
        }
        if (bbs.getIsTop() > 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
        final BbsSubject subject = bbs.getSubject();
        // The body is hidden only when there is no text and no subject prefix would be drawn. A
        // prefix needs a normal-version post with a non-empty subject name.
        if (TextUtils.isEmpty(bbs.getText()) && (bbs.getBbs_version() != Bbs.BBS_VERSION_NORMAL || subject == null || TextUtils.isEmpty(subject.getName()))) {
            contentView.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (bbs.getBbs_version() == Bbs.BBS_VERSION_NORMAL && subject != null && !TextUtils.isEmpty(subject.getName())) {
                // The subject name is trimmed and stripped of line breaks, then wrapped as
                // "#name#" and parsed for face emoji before the spans are added.
                String subjectStr = subject.getName().trim().replace("\n", "").replace("\r", "");
                SpannableString subjectSpan = new SpannableString(CommonUtils.parseFaceEmojiText(getContext(), "#" + subjectStr + "#", false));
                subjectSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The span is kept on the text after binding, so it re-checks the adapter
                        // and re-reads the post by the tag position instead of capturing the
                        // current post. It does nothing unless the adapter reports isAutoPlay.
                        if (isAdapterGone())
                            return;
                        if (!adapterRef.get().isAutoPlay()) {
                            return;
                        }
                        AnalyticsUtil.reportEvent("BBS_SUBJECT_SEE_4017");
                        // This reads the position stored under tag_key on the body view further
                        // down in this method.
                        Integer tag = (Integer) widget.getTag(R.id.tag_key);
                        Bbs bbs = adapterRef.get().getData().get(tag);
                        BbsSubject subject = bbs.getSubject();
                        BbsSubjectLauncher.launchSubjectDetail(getContext(), subject.getSubject_id());
                    }
                }, 0, subjectSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The prefix is both clickable and colored; the no-underline span hides the
                // default link underline that ClickableSpan draws.
                subjectSpan.setSpan(new NoUnderLineSpan(), 0, subjectSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subjectSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.bbs_subject_color)), 0, subjectSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(subjectSpan);
            }

            contentView.setVisibility(View.VISIBLE);
            // A transparent highlight stops the clicked span from flashing a selection color.
            contentView.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            contentView.setCharSequenceToSpannableHandler(expandHandler);
            // The post text is parsed as HTML with faces and appended after the subject prefix, so
            // the prefix is always at the start.
            spannableStringBuilder.append(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), bbs.getText(), false));
            contentView.setText(spannableStringBuilder);
            // LinkMovementMethod is needed for the ClickableSpan on the prefix to receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // The body is laid out for the screen width minus 30 dp. Example: 1080 px at density 3
            // gives 1080 - 90 = 990 px.
            contentView.onLayoutUpdate(AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 30f), true);
            contentView.setTag(R.id.tag_key, position);
        }

        /**
         * 隐私 图标
         */
        BbsPrivacy privacy = bbs.getPrivacy();
        // When the post has no privacy object, the icon keeps whatever visibility and image an
        // earlier binding left on it.
        if (privacy != null) {
            switch (privacy.getPri_value()) {
                case Bbs.PRIVACY_GONE://"";
                    mPrivacyView.setVisibility(View.GONE);
                    break;
                case Bbs.PRIVACY_PUBLIC://"公开";
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_public_normal);
                    break;
                case Bbs.PRIVACY_SELF://"个人";
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_personal_normal);
                    break;
                case Bbs.PRIVACY_CP://"Couple";
                case Bbs.PRIVACY_FRIEND:
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_cp_normal);
                    break;
                // An unknown privacy value still shows the view, but clears its image by setting
                // resource 0.
                default:
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(0);
                    break;
            }
        }

        mPrivacyView.setTag(position);
        if (bbs.getBbs_version() == Bbs.BBS_VERSION_CP) {
            mPrivacyView.setOnClickListener(null);
        } else {
            mPrivacyView.setOnClickListener(adapterRef.get().onClickListener);
        }

        // The like icon and count are updated through the static helper on this row's root,
        // without animation.
        updateLikeView(getRootView(), bbs.getIsLike() == BbsLikeState.like.code, bbs.getLikes_count(), false);
        likeLayout.setTag(position);
        likeLayout.setOnClickListener(adapterRef.get().onClickListener);
        pvView.setVisibility(View.GONE);
        pvView.setText("" + bbs.getPv());
        chatView.setOnClickListener(adapterRef.get().onClickListener);
    }

    /**
     * 绑定喜欢过的用户头像
     *
     * @param likedHeadImgs
     * @param position
     */
    private void bindLikeAvatars(List<String> likedHeadImgs, int position) {
        // Old avatars are removed first, because the strip is rebuilt from scratch on every bind
        // of a recycled row.
        likeContentLayout.removeAllViews();
        if (likedHeadImgs == null || likedHeadImgs.isEmpty()) {
            userLikeRootLayout.setVisibility(View.GONE);
        } else {
            userLikeRootLayout.setVisibility(View.VISIBLE);
            ImageView likeItemView;
            // Before the first layout the strip's width is 0, so it is estimated as the screen
            // width minus 100 dp.
            int rootWidth = userLikeRootLayout.getWidth() == 0 ? AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 100f) : userLikeRootLayout.getWidth();
            int lenOfImg = ViewUtils.dpToPx(getContext(), 28f);
            int lenOfMargin = ViewUtils.dpToPx(getContext(), 4f);
            int lenOfEach = lenOfImg + lenOfMargin;
            // Each slot is a 28 dp avatar plus a 4 dp gap, and two extra gaps are added to the
            // width before dividing. Example at density 3: width 780 px, slot 96 px, so (780 + 24)
            // / 96 = 8 by integer division, and the floor changes nothing. The count is then
            // capped at the number of URLs.
            int count = (int) Math.floor((rootWidth + lenOfMargin * 2) / lenOfEach);
            count = Math.min(count, likedHeadImgs.size());
            for (int i = 0; i < count; i++) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lenOfImg, lenOfImg);
                // Avatars sit side by side in a FrameLayout, each moved right by whole slots
                // through leftMargin.
                layoutParams.leftMargin = i * lenOfEach;
                String url = likedHeadImgs.get(i);
                likeItemView = new ImageView(getContext());
                likeItemView.setLayoutParams(layoutParams);
                likeItemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImageWithScaleType(likeItemView, url, R.drawable.default_portrait);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, earlier avatars get a higher z value, so the first one
                    // draws above those after it.
                    likeItemView.setZ(count - i);
                }
                likeContentLayout.addView(likeItemView);
            }
            userLikeRootLayout.setTag(R.id.tag_key, position);
            userLikeRootLayout.setOnClickListener(adapterRef.get().onClickListener);
        }
    }

    /**
     * click root item
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Opens the post detail for the root row. It reads the position from tag_key and passes
        // both the post and its id. The usePrivacy flag is added only when the adapter's page tag
        // is "personPage".
        AnalyticsUtil.reportEvent("BBS_DETAIL_4013");
        Integer tag = (Integer) v.getTag(R.id.tag_key);
        Bbs bbs = adapterRef.get().getData().get(tag);
        Intent intent = new Intent(getContext(), BBSNoteDetail.class);
        intent.putExtra("bbs", bbs);
        intent.putExtra("bbs_id", bbs.getBbs_id());
        if (TextUtils.equals(adapterRef.get().getPageTag(), "personPage")) {
            intent.putExtra("usePrivacy", true);
        }
        getContext().startActivity(intent);
    }

    /**
     * 绑定社区 话题
     *
     * @param bbs
     * @param position
     */
    private void bindSubject(Bbs bbs, int position) {
        // Shows the subject row only for normal-version posts with a non-empty subject name, using
        // the same "#name#" text as the body prefix. Its click handler re-reads the post by the
        // plain tag position and needs the adapter to report isAutoPlay.
        BbsSubject subject = bbs.getSubject();
        if (bbs.getBbs_version() != Bbs.BBS_VERSION_NORMAL || subject == null || TextUtils.isEmpty(subject.getName())) {
            subjectLayout.setVisibility(View.GONE);
        } else {
            String subjectStr = subject.getName().trim().replace("\n", "").replace("\r", "");
            SpannableStringBuilder spannableStringBuilder = CommonUtils.parseFaceEmojiText(getContext(), "#" + subjectStr + "#", false);
            subjectView.setText(spannableStringBuilder);
            subjectLayout.setTag(position);
            subjectLayout.setVisibility(View.VISIBLE);
            subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdapterGone())
                        return;
                    if (!adapterRef.get().isAutoPlay()) {
                        return;
                    }
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_SEE_4017");
                    Integer tag = (Integer) v.getTag();
                    Bbs bbs = adapterRef.get().getData().get(tag);
                    BbsSubject subject = bbs.getSubject();
                    BbsSubjectLauncher.launchSubjectDetail(getContext(), subject.getSubject_id());
                }
            });
        }
    }

    /**
     * Goes through the adapter reference, so it must only be called while the adapter is alive;
     * isAdapterGone tells whether it is.
     */
    protected Context getContext() {
        return adapterRef.get().getContext();
    }

    /**
     * The row that the subclasses fill with the post's comments.
     */
    protected LinearLayout getCommentListLayout() {
        return commentListLayout;
    }

    private ImageSpan shareSpan;
    private ImageSpan replySpan;
    private ImageSpan likeSelectedSpan;
    private ImageSpan likeSpan;

    private ImageSpan iconSpan;

    /**
     * Returns a span cached in this holder for each known drawable, created lazily on first
     * request, and null for any other resource id.
     */
    private ImageSpan getIconSpan(int resId) {
        switch (resId) {
            case R.drawable.bbs_share:
                if (shareSpan == null) {
                    shareSpan = new ImageSpan(getContext(), R.drawable.bbs_share);
                }
                return shareSpan;
            case R.drawable.bbs_reply:
                if (replySpan == null) {
                    replySpan = new ImageSpan(getContext(), R.drawable.bbs_reply);
                }
                return replySpan;
            case R.drawable.community_icon_like_selected:
                if (likeSelectedSpan == null) {
                    likeSelectedSpan = new ImageSpan(getContext(), R.drawable.community_icon_like_selected);
                }
                return likeSelectedSpan;
            case R.drawable.community_icon_like_normal:
                if (likeSpan == null) {
                    likeSpan = new ImageSpan(getContext(), R.drawable.community_icon_like_normal);
                }
                return likeSpan;
            case R.drawable.icon_like:
                if (likeSpan == null) {
                    likeSpan = new ImageSpan(getContext(), R.drawable.icon_like);
                }
                return likeSpan;
            case R.drawable.icon_like_pro:
                if (likeSelectedSpan == null) {
                    likeSelectedSpan = new ImageSpan(getContext(), R.drawable.icon_like_pro);
                }
                return likeSelectedSpan;
            case R.drawable.community_icon_comments:
                if (replySpan == null) {
                    replySpan = new ImageSpan(getContext(), R.drawable.community_icon_comments);
                }
                return replySpan;
            default:
                break;
        }
        return null;
    }


    /**
     * True when the reference or its target is missing. Click handlers that run after binding
     * check this before touching the adapter.
     */
    protected boolean isAdapterGone() {
        return (adapterRef == null || adapterRef.get() == null);
    }

    /**
     * Subclass hook, called from bindData after the liked-by avatars are bound.
     */
    public abstract void bindStats(Bbs bbs, int position);

    /**
     * Subclass hook, called from bindData after bindStats and before the input strip and follow
     * button are bound.
     */
    public abstract void bindPost(Bbs bbs, int position);

    public abstract void bindExtras();

    /**
     * Works on any view that contains the like image and count, and returns quietly when either is
     * missing. The count text is always shown in the normal gray color, and the icon switches
     * between the selected and normal drawables.
     */
    public static void updateLikeView(View view, boolean isSelectState, int likeCount, boolean isPlayAnim) {
        if (view == null) {
            return;
        }
        ImageView updateView = (ImageView) view.findViewById(R.id.bbs_item_like_img);
        TextView likeView = (TextView) view.findViewById(R.id.bbs_item_like);
        if (updateView == null || likeView == null) {
            return;
        }
        likeView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.normal_gray_color));
        if (isSelectState) {
            updateView.setImageResource(R.drawable.community_icon_like_selected);
        } else {
            updateView.setImageResource(R.drawable.community_icon_like_normal);
        }
        likeView.setText("" + likeCount);
        // The "+1" label plays only when the view is liked and animation is requested. The label
        // is added to the window's root view and placed to the right of the count, 30 px above it.
        if (isSelectState && isPlayAnim) {
            ViewGroup rootView = (ViewGroup) view.getRootView();
            int location[] = new int[2];
            final TextView tv1 = new TextView(view.getContext());
            tv1.setTextColor(view.getContext().getResources().getColor(R.color.sub_color_2));
            tv1.setText("+1");
            tv1.setTextSize(10);
            likeView.getLocationInWindow(location);
            rootView.addView(tv1);
            tv1.setX(location[0] + likeView.getWidth());
            tv1.setY(location[1] - 30);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            // The label rises from 30 px below its placed Y up to that Y while fading in, both
            // over 500 ms.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(tv1, "translationY", tv1.getY() + 30, tv1.getY());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(tv1, "alpha", 0f, 1f);
            animatorSet.play(translationY).with(alpha);
            animatorSet.start();
            // The listener is added after start() but still receives the end event, and then
            // removes the label from its parent so it does not stay in the window.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (tv1 != null && tv1.getParent() != null) {
                        ((ViewGroup) tv1.getParent()).removeView(tv1);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Applies the same follow mapping as bindData for status 0 and any other value, but never
     * hides the button; callers with -1 get the unfollow look.
     */
    public static void updateFollowButton(Context context,View view,int status){
        if (view == null) {
            return;
        }
        TextView followView = (TextView) view.findViewById(R.id.bbs_item_follow_user);
        if (followView == null) {
            return;
        }
        followView.setText(context.getString(status == 0 ? R.string.focus_on : R.string.cancel_focus_on));
        followView.setSelected(status == 1);
        followView.setBackgroundResource(status == 0 ? R.drawable.shape_round_100_ff49f9_ffaa31 : R.drawable.shape_round_100_fca53a);
        followView.setTextColor(context.getResources().getColor(status == 0 ? R.color.white : R.color.c_FE8B33));
        followView.setCompoundDrawablesWithIntrinsicBounds(status == 0 ? R.drawable.ic_heart : 0, 0, 0, 0);
    }

    /**
     * Fills the comment rows with voice comment layouts and sets the reply count, whose click goes
     * to the root listener. At most three comments are shown, because the loop skips indexes past
     * the child count.
     */
    public static void bindCommentList(View updateView, int position, List<Comment> commentList, int replyCount, String pageTag, View.OnClickListener onRootViewClickListener, View.OnClickListener onReplayItemClickListener) {
        if (updateView == null) {
            return;
        }
        ViewGroup replyLayout = (ViewGroup) updateView.findViewById(R.id.bbs_item_comment_layout);
        if (replyLayout == null) {
            return;
        }
        // Voice rows are inflated only when the layout is empty, so a layout that already holds
        // rows keeps them.
        inflateVoiceComments(replyLayout);
        if (commentList == null || commentList.isEmpty()) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            int size = commentList.size();
            for (int i = 0; i < size; i++) {
                if (i < replyLayout.getChildCount() && replyLayout.getChildAt(i) != null) {
                    Comment comment = commentList.get(i);
                    // 绑定语音布局
                    replyLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    PostVoiceHolder.bindCommentVoice(replyLayout.getChildAt(i), comment, position, i, pageTag, onRootViewClickListener, onReplayItemClickListener);
                }
            }
            // Rows after the last comment are hidden. Example: two comments leave row 2 hidden,
            // and four or more comments hide nothing.
            for (int i = size; i < 3; i++) {
                replyLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }

        TextView replyView = (TextView) updateView.findViewById(R.id.bbs_item_reply);
        if (replyView != null) {
            replyView.setText(String.valueOf(replyCount));
            replyView.setTag(R.id.tag_key, position);
            replyView.setOnClickListener(onRootViewClickListener);
        }
    }

    /**
     * The text-comment counterpart of bindCommentList. Here the reply count click goes to the
     * reply item listener, and any exception while binding is printed and dropped.
     */
    public static void bindCommentListWithTag(View updateView, int position, List<Comment> commentList, int replyCount, View.OnClickListener onReplayItemClickListener) {
        if (updateView == null) {
            return;
        }
        ViewGroup replyLayout = (ViewGroup) updateView.findViewById(R.id.bbs_item_comment_layout);
        if (replyLayout == null) {
            return;
        }
        inflateTextComments(replyLayout);
        try {
            if (commentList == null || commentList.isEmpty()) {
                replyLayout.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);
                int size = commentList.size();
                for (int i = 0; i < size; i++) {
                    if (i < replyLayout.getChildCount() && replyLayout.getChildAt(i) != null) {
                        Comment comment = commentList.get(i);
                        replyLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        PostImageGridHolder.bindCommentItem(position, replyLayout.getChildAt(i), comment, true, onReplayItemClickListener);
                    }
                }
                for (int i = size; i < 3; i++) {
                    replyLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }

            TextView replyView = (TextView) updateView.findViewById(R.id.bbs_item_reply);
            if (replyView != null) {
                replyView.setText(String.valueOf(replyCount));
                replyView.setTag(R.id.tag_key, position);
                replyView.setOnClickListener(onReplayItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds exactly three voice comment rows, matching width, the first time the layout is empty.
     */
    private static void inflateVoiceComments(ViewGroup replyLayout) {
        if (replyLayout.getChildCount() == 0) {
            View subView;
            for (int i = 0; i < 3; i++) {
                subView = LayoutInflater.from(replyLayout.getContext()).inflate(R.layout.bbs_item_comment_voice_qv, null);
                subView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                replyLayout.addView(subView);
            }
        }
    }

    /**
     * Adds exactly three text comment rows, matching width, the first time the layout is empty.
     */
    private static void inflateTextComments(ViewGroup replyLayout) {
        if (replyLayout.getChildCount() == 0) {
            View subView;
            for (int i = 0; i < 3; i++) {
                subView = LayoutInflater.from(replyLayout.getContext()).inflate(R.layout.layout_text_comment_item, null);
                subView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                replyLayout.addView(subView);
            }
        }
    }

    /**
     * Static, so it holds no reference to the holder, only to the user it opens.
     */
    private static class UserInfoClickListener implements View.OnClickListener {

        User user;

        public UserInfoClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if (user == null) {
                return;
            }
            // Does nothing when a person page is already on top of the page stack, so tapping a
            // name there does not open another one.
            if (PageStack.isTop(PersonPageActivity.class)) {
                return;
            }
            AnalyticsUtil.reportEvent("BBS_SEE_USER_INFO_PAGE_4012");
            BaseActivity.startPersonPage(v.getContext(), user.getUid(), user.getNickname());
        }
    }
}
