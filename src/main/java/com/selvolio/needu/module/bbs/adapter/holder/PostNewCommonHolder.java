/*
 * Binds one feed post (a Bbs) into a recycled list row: the author header, the time and stats
 * line, an optional subject, then a subclass-specific footer and body. bindData runs these steps
 * in a fixed order. Each step reads shared behaviour from the owning BbsAdapter through a weak
 * reference, so every binder and click handler depends on that adapter still being alive. Many
 * clickable views carry the row position as their tag and share the adapter's single
 * onClickListener, which uses the tag to find the item. Subclasses supply bindFooter, bindItem and
 * refreshExtras, and icon spans are built lazily and cached per holder.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserRank;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Base holder for post rows: this class resets and fills the views common to every post layout,
 * and subclasses fill the footer and the comment area.
 */
@Deprecated
public abstract class PostNewCommonHolder extends BaseItemAdapter.ItemViewHolder<Bbs>{


    /**
     * The view fields below are injected by resource id by the companion ViewBinding class, so
     * each id must exist in the row layout or binding fails.
     */
    @BindView(R.id.bbs_item_body)
    View bodyLayout;

    @BindView(R.id.bbs_item_flow_layout)
    FlowLayout flowLayout;


    @BindView(R.id.bbs_item_tags_other_ly)
    LinearLayout tagsOtherLayout;

    @BindView(R.id.bbs_item_portrait)
    ImageView portraitView;

    @BindView(R.id.bbs_item_portrait_gj)
    ImageView portraitGJView;

    @BindView(R.id.bbs_item_name)
    TextView nameView;

    @BindView(R.id.bbs_item_seximg)
    ImageView sexView;

    @BindView(R.id.bbs_item_area_ly)
    LinearLayout areaLayout;

    @BindView(R.id.bbs_item_time)
    TextView timeView;

    @BindView(R.id.bbs_item_tag)
    ImageView tagView;

    @BindView(R.id.bbs_item_pv)
    TextView pvView;

    @BindView(R.id.bbs_item_userlevel)
    TextView rankView;

    @BindView(R.id.bbs_item_subject_layout)
    View subjectLayout;

    @BindView(R.id.bbs_item_subject)
    TextView subjectView;

    @BindView(R.id.bbs_item_text)
    TextView contentView;

    @BindView(R.id.bbs_item_industry)
    TextView industryView;

    @BindView(R.id.bbs_item_treasurely)
    View treasureRootLayout;
    @BindView(R.id.charm_layout)
    View charmLayout;
    @BindView(R.id.text_charm)
    TextView charmView;
    @BindView(R.id.treasure_layout)
    View treasureLayout;
    @BindView(R.id.text_treasure)
    TextView treasureView;

    @BindView(R.id.bbs_item_reply)
    TextView replyView;

    @BindView(R.id.bbs_item_like_img)
    ImageView likeImgView;

    @BindView(R.id.bbs_item_like)
    TextView likeView;

    @BindView(R.id.bbs_item_privacy)
    ImageView mPrivacyView;

    @BindView(R.id.bbs_item_comment_layout)
    LinearLayout commentListLayout;

    @BindView(R.id.bbs_item_comment_input_ly)
    View commentInputLayout;

    @BindView(R.id.bbs_item_top)
    View topView;

    /**
     * Spans are created on first use by getIconSpan and then reused for every later bind of this
     * holder.
     */
    private ImageSpan shareSpan;
    private ImageSpan replySpan;
    private ImageSpan likeSpan;
    private ImageSpan likedSpan;
    private ImageSpan placeholderSpan;

    protected NumberParser helper = NumberParser.getInstance();

    /**
     * Weak so that a holder kept by the recycler does not keep the adapter and its context alive;
     * a cleared reference makes bindData return early and isDetached report true.
     */
    protected WeakReference<BbsAdapter> adapterRef;

    /**
     * Overwritten at the start of each bindAuthor with the theme content colour, and used by
     * bindStats when a post has no parseable font colour.
     */
    private int defaultTextColor = 0xFFFFFFFF; //< 正文的默认颜色

    /**
     * Stored for subclasses; this class only writes it.
     */
    protected boolean enabled = false;

    /**
     * Constructor
     *
     * @param adapter
     * @param itemView
     */
    public PostNewCommonHolder(BbsAdapter adapter, View itemView) {
        super(itemView);
        this.adapterRef = new WeakReference<>(adapter);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void bindData(Context context, List<Bbs> items, int position) {
        // A holder whose adapter has been collected binds nothing and leaves its views as they
        // were.
        if (adapterRef.get() == null) {
            return;
        }

        Bbs item = items.get(position);
        // Order matters: bindAuthor refreshes defaultTextColor before bindStats uses it to colour
        // the post text.
        bindAuthor(item, position);
        bindStats(item, position);
        bindSubject(item, position);
        bindFooter(item, position);
        // Only in auto-play mode does the subclass fill the comment area; otherwise the comment
        // list and input are hidden so a recycled row shows no comments from an earlier item.
        if (adapterRef.get().isAutoPlay()) {
            bindItem(item, position);
        } else {
            commentListLayout.setVisibility(View.GONE);
            commentInputLayout.setVisibility(View.GONE);
        }
    }

    private void bindAuthor(Bbs item, int position) {
        defaultTextColor = ContextCompat.getColor(getHostContext(), R.color.text_content_qv);
        User user = item.getUser();
        // These visibility resets come before the null-user return, so a recycled row is reset
        // even when the post has no author.
        sexView.setVisibility(View.VISIBLE);
        tagsOtherLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        treasureRootLayout.setVisibility(View.VISIBLE);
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
        // A new listener per bind captures this user, so taps on the name or portrait open the
        // profile of the post shown now, not that of an earlier item in this row.
        PersonClickListener listener = new PersonClickListener(user);
        nameView.setOnClickListener(listener);
        portraitView.setOnClickListener(listener);
        ImageLoader.displayImageWithScaleType(portraitView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
        // A pendant award, when present, is drawn over the portrait; INVISIBLE rather than GONE
        // keeps its layout space.
        UserAward award = BaseUser.getAwardGuaJian(user.getAward_list());
        if (award != null) {
            portraitGJView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(portraitGJView, award.generateUrl());
        } else {
            portraitGJView.setVisibility(View.INVISIBLE);
        }
        // A sex of 0 or less clears the icon; any positive value other than Gender.male.value
        // shows the female icon.
        if (user.getSex() > 0) {
            sexView.setImageResource(user.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman);
        } else {
            sexView.setImageBitmap(null);
        }
        // The count text is set even when it is zero, but each block is visible only for positive
        // counts.
        charmLayout.setVisibility(user.getCharm() > 0 ? View.VISIBLE : View.GONE);
        charmView.setText(String.valueOf(user.getCharm()));
        treasureLayout.setVisibility(user.getTreasure() > 0 ? View.VISIBLE : View.GONE);
        treasureView.setText(String.valueOf(user.getTreasure()));
        charmLayout.setOnClickListener(adapterRef.get().onClickListener);
        treasureLayout.setOnClickListener(adapterRef.get().onClickListener);
    }

    private void bindStats(Bbs item, int position) {
        // The adapter's scroll position value picks the timestamp: 0 uses the creation time, 1
        // uses the reply time as stored, and 2 uses the parsed comment_at; any other value leaves
        // the time blank.
        int scrollPosition = adapterRef.get().getScrollPosition();
        String timeString = "";
        if (scrollPosition == 0) {
            timeString = DateTimeUtils.getShortRelativeTime(helper.parseTimestamp(item.getCreated_at()));
        } else if (scrollPosition == 1 || scrollPosition == 2) {
            long likeTime;
            if (scrollPosition == 1) {
                likeTime = item.getReplay_time();
            } else {
                likeTime = helper.parseTimestamp(item.getComment_at());
            }
            // Falls back to the creation time when the chosen time is 0 or the post has no
            // comments; for example, position 2 with comments_count 0 shows the creation time even
            // if comment_at is set.
            if (likeTime == 0 || item.getComments_count() == 0) {
                timeString = DateTimeUtils.getShortRelativeTime(helper.parseTimestamp(item.getCreated_at()));
            } else {
                timeString = DateTimeUtils.getShortRelativeTime(likeTime);
            }
        }
        timeView.setText(timeString);

        if (item.getIsTop() > 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
        // The tag carries the row position so that the adapter's shared listener can look up the
        // item.
        tagView.setTag(position);
        tagView.setOnClickListener(adapterRef.get().onClickListener);

        // 文本
        if (!TextUtils.isEmpty(item.getText())) {
            contentView.setText(CommonUtils.parseFaceEmojiText(getHostContext(), item.getText(), false));
            contentView.setVisibility(View.VISIBLE);

            // A null result, from a missing or unparseable font_color, means the theme default
            // colour.
            Integer color = NumberParser.getInstance().parseColor(item.getFont_color());
            if (color == null) {
                contentView.setTextColor(defaultTextColor);
            } else {
                contentView.setTextColor(color);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }

        // 回复数据
        replyView.setText(String.valueOf(item.getComments_count()));

        // 权限设置信息
        BbsPrivacy privacy = item.getPrivacy();
        // Each privacy value maps to one icon: PRIVACY_GONE hides the view, PRIVACY_CP and
        // PRIVACY_FRIEND share one icon, and an unknown value shows the view with its image
        // cleared by resource 0.
        if (privacy != null) {
            switch (privacy.getPri_value()) {
                case Bbs.PRIVACY_GONE: {
                    mPrivacyView.setVisibility(View.GONE);
                }
                break;
                case Bbs.PRIVACY_PUBLIC: {
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_public_normal);
                }
                break;
                case Bbs.PRIVACY_SELF: {
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_personal_normal);
                }
                break;
                case Bbs.PRIVACY_CP:
                case Bbs.PRIVACY_FRIEND: {
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(R.drawable.icon_profile_cp_normal);
                }
                break;
                default: {
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setImageResource(0);
                }
                break;
            }
        }
        mPrivacyView.setTag(position);
        // CP-version posts get no click handler on the privacy icon; other posts route taps
        // through the adapter's shared listener using the position tag.
        if (item.getBbs_version() == Bbs.BBS_VERSION_CP) {
            mPrivacyView.setOnClickListener(null);
        } else {
            mPrivacyView.setOnClickListener(adapterRef.get().onClickListener);
        }

        // Zero likes shows an empty label rather than 0.
        likeView.setText(item.getLikes_count() > 0 ? String.valueOf(item.getLikes_count()) : "");
        // A liked post drops the click listener, so only unliked posts can be tapped to like; the
        // position tag is set only in the unliked branch.
        if (item.getIsLike() == BbsLikeState.like.code) {
            likeImgView.setImageResource(R.drawable.community_icon_like_selected);
            likeView.setTextColor(getHostContext().getResources().getColor(R.color.sub_color_2));
            likeView.setOnClickListener(null);
        } else if (item.getIsLike() == BbsLikeState.unlike.code) {
            likeImgView.setImageResource(R.drawable.community_icon_like_normal);
            likeView.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_content_qv));
            likeView.setTag(position);
            likeView.setOnClickListener(adapterRef.get().onClickListener);
        }

        // PV值
        if (item.getPv() > 0L) {
            pvView.setVisibility(View.VISIBLE);
            pvView.setText("" + item.getPv());
        } else {
            pvView.setVisibility(View.GONE);
        }
    }

    private void bindSubject(Bbs item, int position) {
        BbsSubject subject = item.getSubject();
        // The subject row appears only for normal-version posts whose subject has a non-empty
        // name.
        if (item.getBbs_version() != Bbs.BBS_VERSION_NORMAL || subject == null || TextUtils.isEmpty(subject.getName())) {
            subjectLayout.setVisibility(View.GONE);
            return;
        }

        // Trimming and removing line breaks keeps the name on one line; for example, " Cats\nDogs
        // " trims to "Cats\nDogs" and then becomes "CatsDogs".
        String text = subject.getName().trim().replace("\n", "").replace("\r", "");
        SpannableStringBuilder builder = CommonUtils.parseFaceEmojiText(getHostContext(), "" + text, false);

        subjectView.setText(builder);
        subjectLayout.setTag(position);
        subjectLayout.setVisibility(View.VISIBLE);
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is re-read from the adapter at tap time using the position tag, so the
                // tap opens the subject currently at that position; nothing happens once the
                // adapter is gone or is not showing voice.
                if (isDetached()) {
                    return;
                }
                if (!adapterRef.get().isShowVoice()) {
                    return;
                }
                int pos = (int) view.getTag();
                BbsSubject subject = adapterRef.get().getItem(pos).getSubject();
                BbsSubjectLauncher.launchSubjectDetail(getHostContext(), subject.getSubject_id());
            }
        });
    }

    /**
     * 重新绑定内容
     */
    public abstract void bindItem(Bbs item, int position);

    /**
     * 重新绑定内容
     */
    public abstract void refreshExtras();

    /**
     * 重新绑定
     */
    public abstract void bindFooter(Bbs item, int position);

    /**
     * DATA: 人物点击跳转
     */
    protected View.OnClickListener personClickListener = new View.OnClickListener() {
        // Reads the user from the clicked view's tag, unlike PersonClickListener, which keeps its
        // own user; it does nothing without a tagged user or when the profile page is already on
        // top.
        @Override
        public void onClick(View v) {
            User user = (User) v.getTag();
            if (user == null) {
                return;
            }
            if (PageStack.isTop(PersonPageActivity.class)) {
                return;
            }
            BaseActivity.startPersonPage(v.getContext(), user.getUid(), user.getNickname());
        }
    };

    /**
     * Requires the adapter to still be reachable, which bindData checks before any binder runs.
     */
    protected Context getHostContext() {
        return adapterRef.get().getContext();
    }

    private String resolveString(int resId) {
        return adapterRef.get().getContext().getString(resId);
    }

    /**
     * Puts an icon over a leading placeholder: for "5" the text is "0 5" and the span covers index
     * 0 only, so the icon replaces the 0 and the space separates it from the label.
     */
    private void prependSpan(TextView view, int iconRes, String string) {
        String text = "0 " + string;
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(getIconSpan(iconRes), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannable);
    }

    /**
     * Mirror of prependSpan: for "12" the text is "12 0" and the span runs from 2 to 4, so the
     * icon replaces both the space and the 0.
     */
    private void appendSpan(TextView view, int iconRes, String string) {
        String text = string + " 0";
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(getIconSpan(iconRes), string.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannable);
    }

    /**
     * Returns the cached span for the requested resource, creating it with the host context on
     * first request; an unlisted resource returns null.
     */
    private ImageSpan getIconSpan(int iconRes) {
        switch (iconRes) {
            case R.drawable.icon_like: {
                if (this.likeSpan == null) {
                    this.likeSpan = new ImageSpan(getHostContext(), R.drawable.icon_like);
                }
                return this.likeSpan;
            }
            case R.drawable.icon_like_pro: {
                if (this.likedSpan == null) {
                    this.likedSpan = new ImageSpan(getHostContext(), R.drawable.icon_like_pro);
                }
                return this.likedSpan;
            }
            case R.drawable.community_icon_like_normal: {
                if (this.likeSpan == null) {
                    this.likeSpan = new ImageSpan(getHostContext(), R.drawable.community_icon_like_normal);
                }
                return this.likeSpan;
            }
            case R.drawable.community_icon_like_selected: {
                if (this.likedSpan == null) {
                    this.likedSpan = new ImageSpan(getHostContext(), R.drawable.community_icon_like_selected);
                }
                return this.likedSpan;
            }
            case R.drawable.bbs_reply: {
                if (this.replySpan == null) {
                    this.replySpan = new ImageSpan(getHostContext(), R.drawable.bbs_reply);
                }
                return this.replySpan;
            }
            case R.drawable.bbs_share: {
                if (this.shareSpan == null) {
                    this.shareSpan = new ImageSpan(getHostContext(), R.drawable.bbs_share);
                }
                return this.shareSpan;
            }
            case R.drawable.community_icon_comments: {
                if (this.replySpan == null) {
                    this.replySpan = new ImageSpan(getHostContext(), R.drawable.community_icon_comments);
                }
                return this.replySpan;
            }
            default:
                return null;
        }
    }

    /**
     * True when there is no reference or its adapter has been collected; the subject click handler
     * checks this before touching the adapter.
     */
    protected boolean isDetached() {
        return adapterRef == null || adapterRef.get() == null;
    }

    /**
     * Static so that it holds only the user, not the holder; the PageStack check stops a second
     * profile page from opening over one already on top.
     */
    private static class PersonClickListener implements View.OnClickListener{
        User user;
        public PersonClickListener(User u){
            this.user = u;
        }

        @Override
        public void onClick(View view) {
            User user = this.user;
            if (user == null) {
                return;
            }
            if (PageStack.isTop(PersonPageActivity.class)) {
                return;
            }
            BaseActivity.startPersonPage(view.getContext(), user.getUid(), user.getNickname());
        }
    }
}
