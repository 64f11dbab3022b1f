/*
 * Shows the comments of a BBS post as two row kinds, chosen for each item by whether the comment
 * is a reply; the row type is an index into both the layout array and the holder choice. Binding
 * fills in the author, a relative time, and either rich text or a voice bubble, and it stores the
 * comment or the row position as view tags that click handlers read back. Avatar, name and action
 * clicks go through the adapter's own onClick, while content, see-more and voice clicks go to
 * listeners set by the owner. Each bind hands out the listener reference current at that moment,
 * so these listeners should be set before rows are bound.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

/**
 * Comment adapter for the BBS detail page.
 */
public class CommentForBBSDetailAdapter extends BaseItemAdapter<Comment> implements View.OnClickListener {

    private View.OnClickListener contentClickListener;
    private View.OnClickListener seeMoreClickListener;
    private View.OnClickListener actionClickListener;
    /**
     * Public and read at bind time, so a change affects only rows bound afterwards; it receives
     * voice taps with the row position as the view's tag.
     */
    public View.OnClickListener voiceClickListener;

    /**
     * Part of the key built for each voice clip, so the playing-state check matches only clips
     * whose key was built with the same code.
     */
    public String voiceCode;

    public CommentForBBSDetailAdapter(Context context, List<Comment> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        Comment comment = getItem(position);
        // The returned type doubles as the index into getAllLayoutIds, so 0 must stay the comment
        // layout and 1 the reply layout.
        return comment.isReply() ? 1 : 0;
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_comment_detail, R.layout.item_comment_reply_detail};
    }

    @Override
    protected ItemViewHolder createViewHolder(int position, int type, ViewGroup viewGroup) {
        // Type 0 gives a CommentRecyclerHolder on item_comment_detail and any other type gives the
        // reply holder, so a new type needs both a layout entry and a holder branch.
        int layoutId = getAllLayoutIds()[type];
        View view = inflater.inflate(layoutId, null, false);
        return type == 0 ? new CommentRecyclerHolder(view) : new CommentReplyRecyclerHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder itemViewHolder, int position) {
    }

    public class CommentRecyclerHolder extends ItemViewHolder<Comment> {

        @BindView(R.id.item_user_icon)
        ImageView imageView;

        @BindView(R.id.item_user_name)
        TextView nameView;

        @BindView(R.id.item_comment_content)
        TextView contentView;

        @BindView(R.id.item_comment_time)
        TextView timeView;

        @BindView(R.id.item_comment_action)
        TextView actionView;

        @BindView(R.id.voice_view)
        View voiceLayout;

        @BindView(R.id.msg_text)
        TextView voiceContentView;

        @BindView(R.id.msg_loading_progress)
        ProgressBar voiceProgressView;

        @BindView(R.id.msg_icon_play)
        ImageView voicePlayView;

        public CommentRecyclerHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Context context, List<Comment> datas, int position) {
            Comment comment = getItem(position);

            User user = comment.getUser();
            // Without a user the avatar and name are left untouched, and no tag or click listener
            // is set on them.
            if (user != null) {
                ImageLoader.displayImageWithScaleType(imageView, user.getHeadImgIconUrl(), 0);
                nameView.setText(user.getNickname());

                // The comment is stored under tag_item_key because onClick reads it back from the
                // clicked view.
                imageView.setTag(R.id.tag_item_key, comment);
                nameView.setTag(R.id.tag_item_key, comment);

                imageView.setOnClickListener(CommentForBBSDetailAdapter.this);
                nameView.setOnClickListener(CommentForBBSDetailAdapter.this);
            }

            // Comments whose bbs_type equals the voice key get the audio bubble; every other type
            // gets the text content.
            if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key))
                bindVoice(comment, position);
            else
                bindContent(comment, position);

            // Time
            String timeStr = DateTimeUtils.getShortRelativeTime(DateTimeUtils.parseMillis(DateTimeUtils.getDateTimeFormat(), comment.getCreated_at()));
            timeView.setText(timeStr);

            // The action view always gets the comment tag and the adapter listener; onClick later
            // decides whether the tap is forwarded.
            actionView.setTag(R.id.tag_item_key, comment);
            actionView.setOnClickListener(CommentForBBSDetailAdapter.this);

            // The whole row carries its position under tag_key, the same key the content view
            // uses, so contentClickListener can handle taps from either view.
            getItemView().setTag(R.id.tag_key, position);
            getItemView().setOnClickListener(contentClickListener);
        }

        protected void bindContent(Comment comment, int position) {
            contentView.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);

            StringBuilder builder = new StringBuilder();
            // Replies get a reply label, a link to the replied-to user and a full-width colon
            // before the text; the combined string is then parsed as HTML with face images.
            if (comment.isReply()) {
                builder.append("回复 ");
                builder.append(CommonUtils.buildUserLink(comment.getReplay_uid(), comment.getReplay_nickname()));
                builder.append("：");
                builder.append(comment.getText());
            } else {
                builder.append(comment.getText());
            }
            contentView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), builder.toString(), false));
            contentView.setMovementMethod(WeLinkMovementMethod.getInstance());
            // Set after setMovementMethod, which makes the TextView focusable again when a
            // movement method is given.
            contentView.setFocusable(false);

            contentView.setTag(R.id.tag_key, position);
            contentView.setOnClickListener(contentClickListener);
        }

        protected void bindVoice(Comment comment, int position) {
            contentView.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            Phonetic voice = comment.getVoice();
            // With no voice, the "0\"" label and the zero-second width are set, the animation is
            // reset, and the position tag and click listener are cleared before returning.
            if (voice == null) {
                voiceContentView.setText("0\"");
                voiceContentView.setTag(R.id.tag_time_key, voiceContentView.getText());
                // 0 * 2 + 60 gives the 60 dp base width, the same width a voice of length 0 would
                // get.
                voiceContentView.setWidth(ViewUtils.dpToPx(getContext(), (float) (0 * 2 + 60)));
                AnimationDrawable idle = (AnimationDrawable) voicePlayView.getBackground();
                idle.stop();
                idle.selectDrawable(0);
                voiceLayout.setTag(null);
                voiceLayout.setOnClickListener(null);
                return;
            }

            // The label is the voice time followed by a double quote mark, for example 15", and
            // the same text is kept under tag_time_key.
            voiceContentView.setText(voice.getTime() + "\"");
            voiceContentView.setTag(R.id.tag_time_key, voiceContentView.getText());

            // The width grows by 2 dp per time unit over a 60 dp base: a time of 10 gives 10 * 2 +
            // 60 = 80 dp, converted to pixels.
            int width = ViewUtils.dpToPx(getContext(), (float) (voice.getTime() * 2 + 60));
            voiceContentView.setWidth(width);

            AnimationDrawable drawable = (AnimationDrawable) voicePlayView.getBackground();

            MUrl mUrl = new MUrl();
            mUrl.setUrl(voice.getVoice_url());
            // The clip key combines the voice URL, the row position and voiceCode, so the same URL
            // at two positions gives two different keys.
            mUrl.setExt(CommonUtils.joinWithSeparator(position));
            mUrl.setCode(voiceCode);
            String url = MUrl.getMUrlString(mUrl);
            // If PhoneticManager reports this key as current, the play animation starts unless it
            // is already running; otherwise a running animation is stopped and reset to its first
            // frame.
            if (PhoneticManager.getInstance().isCurrentUrl(url)) {
                if (!drawable.isRunning())
                    drawable.start();
            } else {
                if (drawable.isRunning()) {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }

            voiceLayout.setTag(position);
            voiceLayout.setOnClickListener(voiceClickListener);
        }
    }


    public class CommentReplyRecyclerHolder extends CommentRecyclerHolder {

        @BindView(R.id.item_see_more)
        TextView seeMoreView;

        @BindView(R.id.item_comment_voice_prefix_text)
        TextView voicePrefixTextView;

        public CommentReplyRecyclerHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Context context, List<Comment> datas, int position) {
            super.bindData(context, datas, position);

            Comment comment = getItem(position);
            // See more is shown only for replies with a positive more-reply count, and it carries
            // the row position for seeMoreClickListener; otherwise it is hidden.
            if (comment.isReply() && comment.getMoreReply() > 0) {
                seeMoreView.setVisibility(View.VISIBLE);
                seeMoreView.setTag(R.id.tag_key, position);
                seeMoreView.setOnClickListener(seeMoreClickListener);
            } else {
                seeMoreView.setVisibility(View.GONE);
            }

            // The reply prefix uses the same format as bindContent but goes into its own text
            // view, and it is set on every reply row, whether text or voice.
            String user = CommonUtils.buildUserLink(comment.getReplay_uid(), comment.getReplay_nickname());
            voicePrefixTextView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), "回复 " + user + "：", false));
            voicePrefixTextView.setMovementMethod(WeLinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        Comment comment = (Comment) v.getTag(R.id.tag_item_key);
        switch (v.getId()) {
            case R.id.item_comment_action:
                // Taps on the action of a comment whose uid equals the session uid are dropped;
                // other taps reach actionClickListener only if one was set.
                if (comment.getUid() == UserSession.getUid())
                    break;

                if (null != actionClickListener)
                    actionClickListener.onClick(v);
                break;

            case R.id.item_user_icon:
            case R.id.item_user_name:
                // Avatar and name both open the commenter's person page, using the comment's uid
                // and nickname.
                BaseActivity.startPersonPage(getContext(), comment.getUid(), comment.getNickName());
                break;
        }
    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setSeeMoreClickListener(View.OnClickListener seeMoreClickListener) {
        this.seeMoreClickListener = seeMoreClickListener;
    }
}
