/*
 * Feeds a ListView with post rows. Each row shows the author, topic and text, images, voice clips
 * or a video, view and like counts, liked-by avatars, up to three newest comments, and comment
 * entry buttons. BbsDetailViewHolder.setItemData fills one row from the Bbs at its position and
 * routes most taps to one OnItemActionListener as an action code plus item and sub positions.
 * Comment and reply buttons instead open the shared CommentPop, whose success callback goes
 * through addComment, which edits the Bbs in place and calls refreshItem to redraw only that row.
 * Voice playback is tied to rows through a per-bind player token and a two-index ext string, which
 * getPhoneticChildViews decodes to find the view to animate.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserRank;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.listener.ViewClickListener;
import com.selvolio.needu.module.common.widget.ClickableTextView;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.ImageViewGroup;
import com.selvolio.needu.module.common.widget.NoLineClickSpan;
import com.selvolio.needu.module.common.widget.PhoneticViewGroup;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Data access (getData, getItem), the context and holder creation come from BaseSmartAdapter; this
 * class supplies the layouts, the view types and the row holder.
 */
public class BbsDetailListAdapter extends BaseSmartAdapter<Bbs> {


    /**
     * 点击回调
     */
     public interface OnItemActionListener {
        /**
         * view is usually the tapped view, and for voice actions it carries the player token as
         * its tag. itemPosition is the adapter position and action is an ACTION_ code. subPosition
         * is the image, voice or comment index, or -1 when the action has none.
         */
        void onItemAction(View view, int itemPosition, int action, int subPosition);
    }

    /**
     * Action codes passed to onItemAction. ACTION_PORTRAIT_CLICK comes both from the author
     * portrait, with subPosition -1, and from comment portraits, with the comment index as
     * subPosition.
     */
    public static final int ACTION_PORTRAIT_CLICK = 0;
    public static final int ACTION_CHARM = 1;
    public static final int ACTION_TREASURE = 2;
    public static final int ACTION_LIKE = 3;
    public static final int ACTION_TAG = 4;
    public static final int ACTION_IMAGE = 5;
    public static final int ACTION_VOICE = 6;
    public static final int ACTION_COMMENT_VOICE = 7;
    public static final int ACTION_LIKE_LIST = 8;
    public static final int ACTION_VIDEO = 9;
    public static final int ACTION_COMMENT_MORE = 10;
    public static final int ACTION_CP = 11;
    public static final int ACTION_COMMENT_LONG_PRESS = 12;//长按评论

    /**
     * Row view types chosen from the post's bbs_type; an unknown type falls back to the text/image
     * type.
     */
    private static final int VIEW_TYPE_TEXT_IMAGE = 0;
    private static final int VIEW_TYPE_VOICE = 1;
    private static final int VIEW_TYPE_VIDEO = 2;

    /**
     * Single receiver for row actions. Every sender checks it for null, so taps are ignored until
     * setItemActionListener is called.
     */
    private OnItemActionListener itemActionListener;

    /**
     * Held weakly so the adapter does not keep a discarded ListView alive; refreshItem does
     * nothing once it has been collected.
     */
    private WeakReference<ListView> listViewRef;

    /**
     * One popup shared by all rows. Each opener replaces its params and listener before showing
     * it, so the listener belongs to the last row or slot that opened it.
     */
    private CommentPop commentPop;

    //cp状态按钮文本
    private String cpStatus = "";

    /**
     * One entry per view type (0 to 2), all pointing to the same layout, so every row inflates the
     * same view tree and setItemData decides per post what to show.
     */
    private int[] layoutIds = new int[]{
            R.layout.item_bbs_detail_list2,
            R.layout.item_bbs_detail_list2,
            R.layout.item_bbs_detail_list2
    };

    /**
     * Rebuilt each time a comment menu opens; the field lets the menu's buttons dismiss the dialog
     * they belong to.
     */
    private WeBottomDialog bottomDialog;
    /**
     * Shows the block dialog when "pull black" is chosen in a comment's menu.
     */
    private PullBlackHelper blackHelper;


    /**
     * Keeps the list weakly for refreshItem, plus the shared comment popup and block helper that
     * every row and comment slot uses.
     */
    public BbsDetailListAdapter(Context context, ListView listView,
                                CommentPop commentPop,
                                PullBlackHelper blackHelper) {
        super(context);
        this.listViewRef = new WeakReference<>(listView);
        this.commentPop = commentPop;
        this.blackHelper = blackHelper;
    }

    @Override
    protected int[] getAllLayoutIds() {
        return layoutIds;
    }

    /**
     * A missing data list or an out-of-range position yields the text/image type instead of
     * throwing. For example, a post whose bbs_type equals BbsType.video.key returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (getData() == null || position >= getData().size()) {
            return VIEW_TYPE_TEXT_IMAGE;
        }
        Bbs bbs = getData().get(position);
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.text_image.key)) {
            viewType = VIEW_TYPE_TEXT_IMAGE;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            viewType = VIEW_TYPE_VOICE;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.video.key)) {
            viewType = VIEW_TYPE_VIDEO;
        } else {
            viewType = VIEW_TYPE_TEXT_IMAGE;
        }
        return viewType;
    }

    /**
     * 设置cp按钮状态
     *
     * @param cpStatus 标注
     */
    public void setCpStatus(String cpStatus) {
        // The status applies to every row, so the whole list is redrawn. setItemData shows the
        // button only for the two recognised status texts.
        this.cpStatus = cpStatus;
        notifyDataSetChanged();
    }

    @Override
    protected ItemHolder getNewHolder(View convertView, int viewType) {
        // All three view types use the same holder class.
        return new BbsDetailViewHolder(convertView);
    }

    /**
     * Reads the ext of a voice MUrl as two integers split on File.separator: a comment slot index
     * (-1 for the post's own media) and a child index. For example, ext "1/0" gives {1, 0}, and an
     * ext with no separator gives null. Only the first two parts are read.
     */
    private int[] parsePhoneticExt(MUrl mUrl) {
        String[] exts = mUrl.getExt().split(File.separator);
        if (exts.length < 2) {
            return null;
        }
        return new int[]{NumberParser.getInstance().parseInt(exts[0]), NumberParser.getInstance().parseInt(exts[1])};
    }

    /**
     * Fills one row and, as a ViewProvider, lets the voice player find the view that shows a
     * clip's play state. A holder is reused across positions, so a binder should set each view's
     * state for both outcomes, as the visibility toggles below do.
     */
    public class BbsDetailViewHolder extends BaseItemHolder implements ViewProvider {

        @BindView(R.id.portrait)
        ImageView porView;
        @BindView(R.id.portrait_gj)
        ImageView porGJView;
        @BindView(R.id.notedetail_head_tag)
        ImageView ivTag;
        @BindView(R.id.notedetail_head_time)
        TextView timeView;
        @BindView(R.id.bbs_item_area_ly)
        View areaLayout;
        @BindView(R.id.bbs_item_name)
        TextView nameView;
        @BindView(R.id.bbs_item_seximg)
        ImageView sexView;
        @BindView(R.id.bbs_item_area)
        TextView areaView;
        @BindView(R.id.bbs_item_industry)
        TextView industryView;
        @BindView(R.id.bbs_item_treasurely)
        View treasurely;
        @BindView(R.id.charm_layout)
        View charmLy;
        @BindView(R.id.treasure_layout)
        View treasureLy;
        @BindView(R.id.text_charm)
        TextView charm;
        @BindView(R.id.text_treasure)
        TextView treasure;
        @BindView(R.id.notedetail_head_trend_text)// 话题内容
        ClickableTextView subjectView;
        @BindView(R.id.notedetail_head_content)
        TextView contentView;
        @BindView(R.id.ly_like_count)
        TextView likeCountLyView;//点赞数量显示到这个布局下
        @BindView(R.id.like_ly_ly)
        View likeLyLy;
        @BindView(R.id.like_ly)
        LinearLayout likeLy;
        @BindView(R.id.notedetail_head_phone)
        TextView tagPhoneView;
        @BindView(R.id.notedetail_head_area)
        TextView tagAreaView;
        @BindView(R.id.notedetail_head_browse)
        TextView pvView;
        @BindView(R.id.notedetail_head_like)
        TextView mBtnLike;
        @BindView(R.id.comment_count)
        TextView countView;
        @BindView(R.id.bbs_item_userlevel)
        TextView bbsRankView;
        @BindView(R.id.comment_item_more)
        TextView mCommentMoreTip;
        @BindView(R.id.bbs_item_comment_voice_tag)
        TextView mVoiceTag;
        @BindView(R.id.bbs_item_comment_ly)
        View voiceTagView;
        @BindView(R.id.bbs_item_comment_text_tag)
        TextView mTextTag;
        @BindView(R.id.tv_note_detail_head_cp)
        TextView mCpBtn;
        @BindView(R.id.bbs_item_input_emoji)
        ImageView mEmojiTag;
        @BindView(R.id.publish_media_layout)//配图、语音或视频
        FlowLayout layoutMedias;
        /**
         * Position of the last bind, read by the comment popup's success callback to redraw the
         * right row.
         */
        private int position;

        /**
         * Replaced on every bind by initMediaHelper, together with playerToken.
         */
        private MediaPlayNewHelper mediaHelper;
        /**
         * Token that PhoneticManager returned for the current helper. It goes into each comment
         * voice MUrl's code and onto tapped voice views as their tag before the action is sent.
         */
        private String playerToken = "";
        /**
         * Maximum number of liked-by avatars shown; it is also the divisor for their width.
         */
        private int likeAvatarLimit = 5;

        BbsDetailViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void setItemData(final int position) {
            this.position = position;
            final Bbs item = getItem(position);
            bindAuthor(item);
            bindSubjectAndText(item);
            // Hides the tag icon on the viewer's own post. The uid is compared as a string, so a
            // post with no user always shows the icon.
            if (item.getUser() != null && TextUtils.equals("" + item.getUser().getUid(), CommonUtils.getLoginUid())) {
                ivTag.setVisibility(View.GONE);
            } else {
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemActionListener != null) {
                            itemActionListener.onItemAction(view, position, ACTION_TAG, -1);
                        }
                    }
                });
            }
            // Exactly one media binder runs, chosen by bbs_type.
            if (BbsType.text_image.key.equals(item.getBbs_type())) {
                bindImages(item);
            } else if (BbsType.voice.key.equals(item.getBbs_type())) {
                bindVoiceList(item);
            } else if (BbsType.video.key.equals(item.getBbs_type())) {
                bindVideo(item);
            }
            bindStats(item);
            bindLikeAvatars(item.getLikesHeadImg());
            // Runs before bindComments because that call passes playerToken into each comment's
            // voice binding.
            initMediaHelper();
            bindComments(item);
            // Voice posts offer only the voice comment entry; other posts offer the text and emoji
            // entries instead.
            mTextTag.setVisibility(BbsType.voice.key.equals(item.getBbs_type()) ? View.GONE : View.VISIBLE);
            mEmojiTag.setVisibility(BbsType.voice.key.equals(item.getBbs_type()) ? View.GONE : View.VISIBLE);
            mVoiceTag.setVisibility(BbsType.voice.key.equals(item.getBbs_type()) ? View.VISIBLE : View.GONE);
            charmLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(v, position, ACTION_CHARM, -1);
                    }
                }
            });
            treasureLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(v, position, ACTION_TREASURE, -1);
                    }
                }
            });
            // Opens the shared popup in voice mode (type 2) without the input shown. The text
            // entry uses type 1, and the emoji entry uses type 1 with the input shown.
            voiceTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentPop(item, false, 2);
                }
            });
            mTextTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentPop(item, false, 1);
                }
            });
            mEmojiTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentPop(item, true, 1);
                }
            });

            mCpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(v, position, ACTION_CP, -1);
                    }
                }
            });
            // An empty status hides the button. Each of the two recognised texts sets its own text
            // colour and background, and any other text leaves the button as it was.
            if (TextUtils.isEmpty(cpStatus)) {
                mCpBtn.setVisibility(View.GONE);
            } else {
                if (getContext().getString(R.string.txt_matching).equals(cpStatus)) {//配对中
                    mCpBtn.setText(cpStatus);
                    mCpBtn.setVisibility(View.VISIBLE);
                    mCpBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_qv));
                    mCpBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_square_yellow_qv));
                } else if (getContext().getString(R.string.already_send).equals(cpStatus)) {//已发送
                    mCpBtn.setText(cpStatus);
                    mCpBtn.setVisibility(View.VISIBLE);
                    mCpBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
                    mCpBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.publish_bg));
                }
            }
        }

        /**
         * Builds params for a comment on the post itself, with no reply target. It then points the
         * shared popup's listener at this row, so a success prepends the new comment to this Bbs
         * and redraws its row.
         */
        private void openCommentPop(final Bbs bbs, boolean isShowInput, int type) {
            final BbsCommentParams commentParams = new BbsCommentParams();
            commentParams.setBbsId("" + bbs.getBbs_id());
            // A post without a user sends an empty owner uid.
            commentParams.setBbsUid(bbs.getUser() != null ? "" + bbs.getUser().getUid() : "");
            commentParams.setBbsType(bbs.getBbs_type());
            commentPop.setBbsCommentParams(commentParams, type);
            commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
                @Override
                public void success(Comment comment) {
                    CommonUtils.showToast(getContext().getString(R.string.comment_success));
                    addComment(comment, bbs, position);
                }

                @Override
                public void fail(String msg) {
                    CommonUtils.showToast(msg);
                }
            });
            commentPop.showCommentPop(isShowInput);
        }

        /**
         * Shows up to likeAvatarLimit avatars in a strip as wide as the screen minus 100dp. Each
         * avatar is that width divided by the limit, capped at 35dp. For example, at density 3 on
         * a 1080px screen: 1080 - 300 = 780, 780 / 5 = 156, capped to 105px, each with a 30px
         * right margin.
         */
        private void bindLikeAvatars(List<String> avatars) {
            if (avatars == null || avatars.isEmpty()) {
                likeLyLy.setVisibility(View.GONE);
                return;
            }
            likeLyLy.setVisibility(View.VISIBLE);
            // Old avatars are removed first because the container is reused between posts.
            likeLy.removeAllViews();
            int screenWidth = AppInitializer.getInstance().
                    screenWidth - ViewUtils.dpToPx(getContext(), 100);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            likeLy.setLayoutParams(flp);
            int maxWidth = ViewUtils.dpToPx(getContext(), 35);
            int likeWidth = screenWidth / (likeAvatarLimit);
            if (likeWidth > maxWidth) {
                likeWidth = maxWidth;
            }
            // One LayoutParams instance is shared by all avatars, since they all get the same
            // size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(likeWidth, likeWidth);
            params.rightMargin = ViewUtils.dpToPx(getContext(), 10);
            for (int i = 0; i < avatars.size() && i < likeAvatarLimit; i++) {
                String avatar = avatars.get(i);
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImageWithScaleType(imageView, avatar, R.drawable.default_portrait);
                likeLy.addView(imageView);
            }
            likeLyLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(view, position, ACTION_LIKE_LIST, -1);
                    }
                }
            });
        }

        /**
         * Shows up to three of the post's comments in three fixed slots, plus a "more" tip.
         * Everything is hidden first. The switch then enters at the comment count, with any count
         * above 3 mapped to 4 so the tip also shows, and falls through to the lower cases. Each
         * slot is also guarded by the real list size, so a count larger than the loaded list
         * leaves the extra slots hidden. Counts of 0 or below match no case and show nothing.
         */
        private void bindComments(@NonNull Bbs bbs) {
            mCommentMoreTip.setVisibility(View.GONE);
            // Slot-to-index mapping: comment_item_i holds index 0, comment_item_ii index 1, and
            // comment_item_iii index 2, the same mapping getPhoneticChildViews uses. Note that
            // comment2View is comment_item_iii and comment3View is comment_item_ii.
            View comment1View = getRootView().findViewById(R.id.comment_item_i);
            View comment2View = getRootView().findViewById(R.id.comment_item_iii);
            View comment3View = getRootView().findViewById(R.id.comment_item_ii);
            comment1View.setVisibility(View.GONE);
            comment2View.setVisibility(View.GONE);
            comment3View.setVisibility(View.GONE);
            if (bbs.getComments() == null) {
                return;
            }
            int childNums = bbs.getComments_count() > 3 ? 4 : bbs.getComments_count();
            switch (childNums) {
                // No break statements: each case falls through, so a count of 3 fills indexes 2, 1
                // and 0.
                case 4:
                    mCommentMoreTip.setVisibility(View.VISIBLE);
                case 3:
                    if (bbs.getComments().size() >= 3) {
                        comment2View.setVisibility(View.VISIBLE);
                        // A new CommentHolder is made on every bind and rewires the slot's
                        // listeners for this row's position.
                        CommentHolder commentHolder = new CommentHolder(comment2View, position);
                        commentHolder.bind(bbs.getComments(), 2, playerToken);
                    } else {
                        comment2View.setVisibility(View.GONE);
                    }
                case 2:
                    if (bbs.getComments().size() >= 2) {
                        comment3View.setVisibility(View.VISIBLE);
                        CommentHolder commentHolder1 = new CommentHolder(comment3View, position);
                        commentHolder1.bind(bbs.getComments(), 1, playerToken);
                    } else {
                        comment3View.setVisibility(View.GONE);
                    }
                case 1:
                    if (bbs.getComments().size() >= 1) {
                        comment1View.setVisibility(View.VISIBLE);
                        CommentHolder commentHolder2 = new CommentHolder(comment1View, position);
                        commentHolder2.bind(bbs.getComments(), 0, playerToken);
                    } else {
                        comment1View.setVisibility(View.GONE);
                    }
                    break;
            }
            mCommentMoreTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(v, position, ACTION_COMMENT_MORE, -1);
                    }
                }
            });
        }

        /**
         * 文章标签，名牌，地区等
         */
        private void bindStats(Bbs bbs) {
            // Negative view counts are shown as 0.
            pvView.setText(String.format(Locale.getDefault(), getContext().getString(R.string.bbs_item_pv),
                    bbs.getPv() > 0 ? bbs.getPv() : 0));
            if (TextUtils.isEmpty(bbs.getPhone_type())) {
                tagPhoneView.setVisibility(View.GONE);
            } else {
                tagPhoneView.setVisibility(View.VISIBLE);
                tagPhoneView.setText(bbs.getPhone_type());
                // Only the exact lowercase "iphone" gets the iPhone icon; every other non-empty
                // phone type gets the Android icon.
                if (TextUtils.equals("iphone", bbs.getPhone_type())) {
                    tagPhoneView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_iphone, 0, 0, 0);
                } else {
                    tagPhoneView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_android, 0, 0, 0);
                }
            }
            if (TextUtils.isEmpty(bbs.getLocation())) {
                tagAreaView.setVisibility(View.GONE);
            } else {
                tagAreaView.setVisibility(View.VISIBLE);
                tagAreaView.setText(bbs.getLocation());
            }
            bindLikeButton(bbs);
            // This count shows 0 when there are no likes, while the like button and the comment
            // counter show empty text instead.
            likeCountLyView.setText(String.valueOf(bbs.getLikes_count() > 0 ? bbs.getLikes_count() : 0));
            countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cp_message_normal_qv, 0, 0, 0);
            countView.setText(bbs.getComments_count() > 0 ? String.valueOf(bbs.getComments_count()) : "");
        }

        /**
         * Creates a fresh player helper and submits it to PhoneticManager with a progress listener
         * built on this holder as its ViewProvider. The token returned replaces the previous one.
         */
        private void initMediaHelper() {
            mediaHelper = new MediaPlayNewHelper(getContext());
            playerToken = PhoneticManager.getInstance().submit(mediaHelper, new PlayStateProgressListener(this));
        }

        /**
         * 语音列表
         */
        private void bindVoiceList(@NonNull Bbs bbs) {
            // Posts without voices return without touching layoutMedias.
            if (bbs.getVoices() == null || bbs.getVoices().isEmpty()) {
                return;
            }

            // Passes -1 as the group index, the same value that getPhoneticChildViews treats as
            // the post's own media.
            PhoneticViewGroup phoneticViewGroup =
                    new PhoneticViewGroup(layoutMedias,
                            bbs.getVoices().toArray(new Phonetic[bbs.getVoices().size()]),
                            -1,
                            playerToken);
            phoneticViewGroup.setListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int groupIndex, int index) {
                    if (itemActionListener != null) {
                        // The token travels with the tapped view as its tag, and the voice index
                        // goes in subPosition.
                        view.setTag(playerToken);
                        itemActionListener.onItemAction(view, position, ACTION_VOICE, index);
                    }
                }
            });
        }

        /**
         * 作者
         */
        private void bindAuthor(@NonNull Bbs bbs) {
            // Anonymous posts (flag 1) get a fixed portrait, no pendant, no profile details and no
            // portrait click.
            if (bbs.getIs_anonymity() == 1) {
                porView.setImageResource(R.drawable.default_portrait_nm);
                porView.setOnClickListener(null);
                porGJView.setVisibility(View.INVISIBLE);
                nameView.setText(R.string.anonymous);
                areaLayout.setVisibility(View.GONE);
                sexView.setVisibility(View.GONE);
                treasurely.setVisibility(View.GONE);
            } else {
                // Restores the views that the anonymous branch hides, since this holder may have
                // shown an anonymous post before.
                sexView.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                treasurely.setVisibility(View.VISIBLE);
                User user = bbs.getUser();
                if (user != null) {
                    ImageLoader.displayImageWithScaleType(porView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
                    // The pendant frame appears only when the user's award list yields one.
                    UserAward award = BaseUser.getAwardGuaJian(user.getAward_list());
                    if (award == null) {
                        porGJView.setVisibility(View.INVISIBLE);
                    } else {
                        porGJView.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(porGJView, award.generateUrl());
                    }
                    porView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemActionListener != null) {
                                itemActionListener.onItemAction(view, position, ACTION_PORTRAIT_CLICK, -1);
                            }
                        }
                    });
                    nameView.setText(user.getNickname());
                    // Sex 1 shows the male icon; any other value shows the female icon.
                    sexView.setImageResource(user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
                    if (TextUtils.isEmpty(user.getCity())) {
                        areaView.setVisibility(View.INVISIBLE);
                    } else {
                        areaView.setVisibility(View.VISIBLE);
                        areaView.setText(user.getCity());
                    }
                    // The charm and treasure blocks appear only for positive values.
                    if (user.getCharm() > 0) {
                        charmLy.setVisibility(View.VISIBLE);
                        charm.setText(String.valueOf(user.getCharm()));
                    } else {
                        charmLy.setVisibility(View.GONE);
                    }
                    if (user.getTreasure() > 0) {
                        treasureLy.setVisibility(View.VISIBLE);
                        treasure.setText(String.valueOf(user.getTreasure()));
                    } else {
                        treasureLy.setVisibility(View.GONE);
                    }
                    UserRank userRank = user.getUser_rank();
                    if (userRank != null) {
                        bbsRankView.setVisibility(View.VISIBLE);
                        bbsRankView.setText(userRank.getRank_name());
                    } else {
                        bbsRankView.setVisibility(View.GONE);
                    }

                }
            }
            // created_at must be a numeric timestamp string, or Long.parseLong throws
            // NumberFormatException. A fixed suffix is appended to the formatted time.
            if (bbs.getCreated_at() != null && !TextUtils.isEmpty(bbs.getCreated_at())) {
                timeView.setText(CommonUtils.formatTimestamp(Long.parseLong(bbs.getCreated_at())) + " 发表");
            }
        }

        /**
         * 按钮的点赞状态
         */
        private void bindLikeButton(Bbs bbs) {
            // A null post leaves the like button untouched.
            if (bbs == null) {
                return;
            }
            // A count of zero or below gives empty text next to the icon.
            String likeCount = "";
            if (bbs.getLikes_count() > 0) {
                likeCount = String.valueOf(bbs.getLikes_count());
            }
            // A liked post gets the selected icon and loses its click listener, so it cannot send
            // ACTION_LIKE again. An unliked post gets the normal icon and a listener. Any other
            // state code changes nothing.
            if (bbs.getIsLike() == BbsLikeState.like.code) {
                setDrawableText(mBtnLike, R.drawable.icon_cp_com_like_selected_qv, likeCount);
                mBtnLike.setTextColor(ContextCompat.getColor(getContext(), R.color.sub_color_2));
                mBtnLike.setClickable(false);
                mBtnLike.setOnClickListener(null);
            } else if (bbs.getIsLike() == BbsLikeState.unlike.code) {
                setDrawableText(mBtnLike, R.drawable.icon_cp_com_like_normal_qv, likeCount);
                mBtnLike.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
                mBtnLike.setClickable(true);
                mBtnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            itemActionListener.onItemAction(v, position, ACTION_LIKE, -1);
                        }
                    }
                });
            }
        }

        /**
         * Places the icon to the left of the text.
         */
        private void setDrawableText(@NonNull TextView view, int resId, String text) {
            view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            view.setText(text);
        }

        /**
         * 内容
         */
        private void bindSubjectAndText(@NonNull Bbs bbs) {
            // The topic name becomes one clickable span covering the whole name, and tapping it
            // opens the topic's detail screen. Line breaks are removed from the name before emoji
            // parsing.
            final BbsSubject subject = bbs.getSubject();
            if (subject == null || TextUtils.isEmpty(subject.getName())) {
                subjectView.setVisibility(View.GONE);
            } else {
                String subjectName = subject.getName().trim().replace("\n", "").replace("\r", "");
                SpannableStringBuilder builder = CommonUtils.parseFaceEmojiText(getContext(), "" + subjectName, false);
                builder.setSpan(new NoLineClickSpan() {
                    @Override
                    public void onClick(View widget) {
                        BbsSubjectLauncher.launchSubjectDetail(getContext(), subject.getSubject_id());
                    }
                }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subjectView.setText(builder);
                // The link movement method is what makes the span react to taps; long click is
                // turned off on this view.
                subjectView.setMovementMethod(ClickableTextView.LocalLinkMovementMethod.getInstance());
                subjectView.setLongClickable(false);
                subjectView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bbs.getText())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(CommonUtils.parseFaceEmojiText(getContext(), bbs.getText(), false));
                // font_color is parsed by NumberParser; a null result falls back to the default
                // content colour.
                Integer colorInt = NumberParser.getInstance().parseColor(bbs.getFont_color());
                contentView.setTextColor(colorInt != null ? colorInt
                        : ContextCompat.getColor(getContext(), R.color.text_content_qv));
            }
        }

        /**
         * Shows the first video's cover, sized by the aspect ratio read from the cover URL. Covers
         * wider than tall take 3/5 of the width, others 2/5, and the height is width / ratio. For
         * example, with 1050px available, a 1280x720 cover gives ratio 1.78, width 630 and height
         * 354, while a 720x1280 cover gives width 420 and height 746. An unknown size or a zero
         * height uses ratio 1.
         */
        private void bindVideo(Bbs bbs) {
            if (bbs == null || bbs.getVideos() == null || bbs.getVideos().isEmpty()) {
                return;
            }
            ensureVideoView();
            final BbsVideo bbsVideo = bbs.getVideos().get(0);
            int[] wh = ImageUtil.parseWidthHeightFromUrl(bbsVideo.getVideo_image_url());
            float whF;
            if (wh == null || wh[1] == 0) {
                whF = 1f;
            } else {
                whF = 1f * wh[0] / wh[1];
            }
            //根据宽高设置视频位置宽高
            int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 10);
            int itemWidth = (whF > 1 ? width * 3 : width * 2) / 5;
            // Relies on child 0 being the video item; ensureVideoView adds it only when the
            // container is empty.
            View videoViewItem = layoutMedias.getChildAt(0);
            FlowLayout.LayoutParams flp = (FlowLayout.LayoutParams) videoViewItem.getLayoutParams();
            flp.width = itemWidth;
            flp.height = (int) (itemWidth / whF);
            videoViewItem.setLayoutParams(flp);

            final List<BbsVideo> videos = bbs.getVideos();
            if (videos == null || videos.isEmpty()) {
                return;
            }
            final BbsVideo video = videos.get(0);
            videoViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty video URL shows a toast instead of sending ACTION_VIDEO.
                    if (TextUtils.isEmpty(video.getVideo_url())) {
                        CommonUtils.showToastRes(R.string.video_url_null);
                        return;
                    }
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(view, position, ACTION_VIDEO, -1);
                    }
                }
            });
            ImageView videoImage = (ImageView) videoViewItem.findViewById(R.id.video_item_image);
            ImageLoader.displayImageWithPlaceholder(videoImage, bbsVideo.getVideo_image_url(), R.drawable.default_bbs_null);
            TextView videoTime = (TextView) videoViewItem.findViewById(R.id.video_item_time);
            videoTime.setVisibility(View.VISIBLE);
            videoTime.setText(CommonUtils.formatDuration(bbsVideo.getVideo_time()));
        }

        /**
         * 配图
         */
        private void bindImages(Bbs bbs) {
            // Posts without images hide the container; otherwise ImageViewGroup arranges them in
            // it, using the display width minus 25dp.
            if (bbs == null || bbs.getImages() == null || bbs.getImages().isEmpty()) {
                layoutMedias.setVisibility(View.GONE);
                return;
            }
            int viewWidth = getContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(AppInitializer.getInstance().getApplication(), 25);
            ImageViewGroup imageViewGroup = new ImageViewGroup(layoutMedias, bbs.getImages(), viewWidth);
            imageViewGroup.setListener(new ItemClickListener() {
                @Override
                public void onItemClickCallback(View view, int index) {
                    if (itemActionListener != null) {
                        // Sends the container rather than the tapped image, with the image index
                        // as subPosition.
                        itemActionListener.onItemAction(layoutMedias, position, ACTION_IMAGE, index);
                    }
                }
            });
            layoutMedias.setVisibility(View.VISIBLE);
        }

        /**
         * Inflates the video item only into an empty container and hides its delete button, so
         * repeated binds reuse the same child.
         */
        private void ensureVideoView() {
            if (layoutMedias != null && layoutMedias.getChildCount() == 0) {
                FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_item, null);
                View deleteBtn = view.findViewById(R.id.video_item_delete);
                deleteBtn.setVisibility(View.GONE);
                layoutMedias.addView(view, flp);
            }
        }

        /**
         * Finds the view that shows a clip's play state from its ext pair. rootIndex -1 picks
         * child childIndex of layoutMedias. Values 0, 1 and 2 pick the voice view in comment slots
         * i, ii and iii, ignoring the child index. A failed parse or any other rootIndex returns
         * null. For example, ext "2/0" returns the voice view in comment_item_iii.
         */
        @Override
        public View getPhoneticChildViews(MUrl mUrl) {
            int[] positions = parsePhoneticExt(mUrl);
            if (positions == null) {
                return null;
            }
            int rootIndex = positions[0];
            int childIndex = positions[1];
            if (rootIndex == -1) {
                return layoutMedias.getChildAt(childIndex);
            } else {
                View rootView = null;
                switch (rootIndex) {
                    case 0:
                        rootView = getRootView().findViewById(R.id.comment_item_i);
                        break;
                    case 1:
                        rootView = getRootView().findViewById(R.id.comment_item_ii);
                        break;
                    case 2:
                        rootView = getRootView().findViewById(R.id.comment_item_iii);
                        break;
                }
                if (rootView != null) {
                    return rootView.findViewById(R.id.voice_view);
                }
            }
            return null;
        }
    }

    /**
     * 刷新某一条数据
     *
     * @param position 第几个
     */
    public void refreshItem(int position) {
        // Redraws one row after its data changed; once the ListView has been collected this does
        // nothing.
        if (listViewRef.get() == null) {
            return;
        }
        // ListView positions include header views and then no longer line up with adapter
        // positions, so with headers present the whole list is redrawn instead.
        if (listViewRef.get().getHeaderViewsCount() > 0) {
            notifyDataSetChanged();
        } else {
            int firstVisibleItem = listViewRef.get().getFirstVisiblePosition();
            int lastVisibleItem = listViewRef.get().getLastVisiblePosition();
            // Only a row that is on screen is rebound. A row off screen is left alone and shows
            // the new data when it is next bound.
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (i == position) {
                    // The child index is relative to the first visible row. The view getView
                    // returns is ignored, so this relies on getView filling the view passed in.
                    View view = listViewRef.get().getChildAt(i - firstVisibleItem);
                    getView(i, view, listViewRef.get());
                    break;
                }
            }
        }
    }

    public void setItemActionListener(OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * 文章追加一条评论
     */
    public void addComment(Comment comment, Bbs bbs, int position) {
        // Edits the post in place: the count goes up by one and the new comment is put at index 0,
        // so it lands in comment_item_i and older comments move down. For example, a count of 3
        // becomes 4, which also shows the "more" tip.
        bbs.setComments_count(bbs.getComments_count() + 1);
        // A null or empty list is replaced by a new one-element list.
        if (bbs.getComments() == null || bbs.getComments().size() == 0) {
            ArrayList<Comment> comments = new ArrayList<>();
            comments.add(comment);
            bbs.setComments(comments);
        } else {
            bbs.getComments().add(0, comment);
        }
        refreshItem(position);
    }

    /**
     * 评论相关信息
     */
    class CommentHolder {

        /**
         * Root of one comment slot. A new holder is made on every bind, so these fields only
         * describe that bind's comment.
         */
        private View itemView;
        /**
         * Adapter position of the row that owns this slot, used for its actions and for adding
         * replies.
         */
        private int itemPosition;
        /**
         * Comment from the last bind; the tap menu reads it.
         */
        private Comment comment;
        ImageView portraitView;
        View areaLayout;
        TextView nameView;
        ImageView sexView;
        TextView areaView;
        TextView industryView;
        TextView rankView;
        TextView timeView;
        ClickableTextView contentView;
        View replyTextLayout;
        TextView replyCommentView;
        View replyVoiceLayout;
        View voiceView;
        TextView replyNameView;
        TextView voiceTextView;
        ProgressBar loadingView;
        ImageView playIconView;

        /**
         * Looks up the slot's child views by id and makes a tap on the slot open the reply/block
         * menu.
         */
        CommentHolder(View itemView, int position) {
            this.itemPosition = position;
            itemView.setVisibility(View.VISIBLE);
            this.itemView = itemView;
            portraitView = (ImageView) itemView.findViewById(R.id.portrait);
            areaLayout = itemView.findViewById(R.id.bbs_item_area_ly);
            nameView = (TextView) itemView.findViewById(R.id.bbs_item_name);
            sexView = (ImageView) itemView.findViewById(R.id.bbs_item_seximg);
            areaView = (TextView) itemView.findViewById(R.id.bbs_item_area);
            industryView = (TextView) itemView.findViewById(R.id.bbs_item_industry);
            rankView = (TextView) itemView.findViewById(R.id.bbs_item_userlevel);
            timeView = (TextView) itemView.findViewById(R.id.comment_tome_time);
            contentView = (ClickableTextView) itemView.findViewById(R.id.text);
            replyTextLayout = itemView.findViewById(R.id.replay_text_ly);
            replyCommentView = (TextView) itemView.findViewById(R.id.reply_comment);
            replyVoiceLayout = itemView.findViewById(R.id.replay_voice_ly);
            voiceView = itemView.findViewById(R.id.voice_view);
            replyNameView = (TextView) itemView.findViewById(R.id.replay_name);
            voiceTextView = (TextView) itemView.findViewById(R.id.msg_text);
            loadingView = (ProgressBar) itemView.findViewById(R.id.msg_loading_progress);
            playIconView = (ImageView) itemView.findViewById(R.id.msg_icon_play);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentMenu();
                }
            });
        }

        /**
         * Binds comments[position] into this slot, returning early when the index is past the end
         * of the list. Voice comments show the voice layout; others show the text layout.
         */
        public void bind(List<Comment> comments, final int position, final String token) {
            if (comments.size() <= position) {
                return;
            }
            comment = comments.get(position);
            replyCommentView.setTag(position);
            if (comment != null) {
                bindUser(comment, position);
                if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key)) {
                    replyTextLayout.setVisibility(View.GONE);
                    replyVoiceLayout.setVisibility(View.VISIBLE);
                    bindVoice(comment, position, token);
                } else {
                    replyTextLayout.setVisibility(View.VISIBLE);
                    replyVoiceLayout.setVisibility(View.GONE);
                    bindText(comment);
                }
            }
            // The voice tap sends ACTION_COMMENT_VOICE with the token as the view's tag and the
            // comment index as subPosition.
            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        v.setTag(token);
                        itemActionListener.onItemAction(v, itemPosition, ACTION_COMMENT_VOICE, position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(v, itemPosition, ACTION_COMMENT_LONG_PRESS, position);
                    }
                    // Returning true consumes the long press, so the slot's tap menu does not also
                    // open.
                    return true;
                }
            });
        }

        /**
         * Offers reply and block for the comment's author; a comment without a user shows no menu.
         * A fresh dialog is built on each open and stored in bottomDialog so its buttons can
         * dismiss it.
         */
        private void showCommentMenu() {
            final User user = comment.getUser();
            if (user == null) {
                return;
            }
            bottomDialog = new WeBottomDialog(getContext());
            String[] contents = {
                    getContext().getString(R.string.reply),
                    getContext().getString(R.string.pull_black)};
            bottomDialog.setButtonTexts(contents, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openReply(comment, user);
                            bottomDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Blocking oneself is refused with a toast.
                            if (UserSession.isUid(user.getUid())) {
                                CommonUtils.showToast(getContext().getString(R.string.unblack_myself));
                                bottomDialog.dismiss();
                                return;
                            }
                            blackHelper.showPullBlackDialog(user.getUid() + "");
                            bottomDialog.dismiss();
                        }
                    }
            });
            bottomDialog.setBottom(getContext().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
            bottomDialog.show();
        }

        /**
         * Aims the reply at the comment's author and comment id. Voice comments open the popup in
         * voice mode (2); others open it in text mode (1).
         */
        private void openReply(Comment replyComment, User replyUser) {
            BbsCommentParams params = new BbsCommentParams();
            params.setBbsId(String.valueOf(replyComment.getBbs_id()));
            params.setBbsUid(replyUser.getUid() + "");
            params.setReplayUid(replyUser.getUid() + "");
            params.setReplayName(replyUser.getNickname());
            params.setReplayCommentId(String.valueOf(replyComment.getComment_id()));
            params.setBbsType(replyComment.getBbs_type());
            if (TextUtils.equals(replyComment.getBbs_type(), BbsType.voice.key)) {
                showCommentPop(params, 2);
            } else {
                params.setBbsType(replyComment.getBbs_type());
                showCommentPop(params, 1);
            }
        }

        /**
         * Points the shared popup at this slot's row. On success, the reply is prepended to the
         * post looked up again from getData by itemPosition.
         */
        private void showCommentPop(BbsCommentParams params, int type) {
            commentPop.setBbsCommentParams(params, type);
            commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
                @Override
                public void success(Comment comment) {
                    CommonUtils.showToast(getContext().getString(R.string.comment_success));
                    addComment(comment, getData().get(itemPosition), itemPosition);
                }

                @Override
                public void fail(String msg) {
                    CommonUtils.showToast(msg);
                }
            });
            commentPop.showCommentPop();
        }

        private void bindUser(@NonNull final Comment comment, final int position) {
            // Anonymous comments (flag 1) show the fixed portrait and the anonymous name, and hide
            // the area row.
            if (comment.getIs_anonymity() == 1) {
                portraitView.setImageResource(R.drawable.default_portrait_nm);
                nameView.setText(R.string.anonymous);
                areaLayout.setVisibility(View.GONE);
            } else {
                areaLayout.setVisibility(View.VISIBLE);
                User user = comment.getUser();
                if (user != null) {
                    ImageLoader.displayImageWithScaleType(portraitView, TextUtils.isEmpty(user.getHeadimgSmallurl()) ? "" : user.getHeadimgSmallurl(), R.drawable.default_portrait);
                    nameView.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
                    // Sex -1 clears the icon, 1 shows male, and any other value shows female.
                    if (user.getSex() != -1) {
                        sexView.setImageResource(user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
                    } else {
                        sexView.setImageDrawable(null);
                    }
                    if (TextUtils.isEmpty(user.getCity())) {
                        areaView.setVisibility(View.INVISIBLE);
                    } else {
                        areaView.setVisibility(View.VISIBLE);
                        areaView.setText(user.getCity());
                    }
                    portraitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemActionListener != null) {
                                // The comment portrait also sends ACTION_PORTRAIT_CLICK, but with
                                // the comment index as subPosition.
                                itemActionListener.onItemAction(view, itemPosition, ACTION_PORTRAIT_CLICK, position);
                            }
                        }
                    });
                    if (user.getUser_rank() == null) {
                        rankView.setVisibility(View.GONE);
                    } else {
                        rankView.setVisibility(View.VISIBLE);
                        rankView.setText(user.getUser_rank().getRank_name());
                    }
                }
            }
            replyCommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_cp_message_normal_qv, 0);
            // An empty created_at shows empty text.
            timeView.setText(TextUtils.isEmpty(comment.getCreated_at()) ? "" : CommonUtils.formatDateString(comment.getCreated_at()));
        }

        /**
         * Shows the duration text and sizes the bubble by clip length: 30 + 2 × seconds + 30 dp,
         * so a 10-second clip gives 80dp. It rebuilds the clip's MUrl with ext (index, 0) and this
         * row's token, so the play state matches the player.
         */
        private void bindVoice(@NonNull Comment comment,final int index, String token) {
            // Replies show " @name" before the voice bubble.
            replyNameView.setText(TextUtils.isEmpty(comment.getReplay_nickname()) ? "" :
                    (" @" + comment.getReplay_nickname()));
            Phonetic phonetic = comment.getVoice();
            if (phonetic != null) {
                voiceView.setVisibility(View.VISIBLE);
                voiceTextView.setText(phonetic.getTime() + "\"");
                int width = ViewUtils.dpToPx(context, 30 + phonetic.getTime() * 2 + 30);
                voiceTextView.setWidth(width);
                voiceView.setTag(index);
                // The play icon's background must be an AnimationDrawable, or this cast fails.
                AnimationDrawable animationDrawable = (AnimationDrawable) playIconView.getBackground();
                MUrl mUrl = new MUrl();
                mUrl.setUrl(phonetic.getVoice_url());
                mUrl.setExt(CommonUtils.joinWithSeparator(index, 0));
                mUrl.setCode(token);
                // The animation runs only while PhoneticManager reports this MUrl as current;
                // otherwise it stops and rewinds to the first frame.
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                } else {
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                }
            } else {
                voiceView.setVisibility(View.GONE);
                voiceView.setOnClickListener(null);
            }
        }

        private void bindText(@NonNull Comment comment) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(CommonUtils.parseFaceEmojiText(context, comment.getText(), false));
            if (!TextUtils.isEmpty(comment.getReplay_nickname())) {
                SpannableString spannableString = new SpannableString("  //@" + comment.getReplay_nickname() + "：");
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_content_qv)), 4, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(spannableString);
            }
            ssb.append(CommonUtils.parseFaceEmojiText(context, comment.getReplay_text(), false));
            contentView.setText(ssb);
        }
    }
}
