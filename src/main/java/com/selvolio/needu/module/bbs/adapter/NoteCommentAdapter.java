/*
 * Builds the rows of a note's comment list, where each comment is shown either as text with an
 * optional reply quote or as a voice clip with a length-sized bubble. getView picks the layout
 * from the comment's bbs type, then bindInfo fills author, time and a per-list-type reply or
 * delete button. Voice rows check PhoneticManager's current URL so only the clip now playing
 * animates its icon. Click targets read their row position from view tags set during binding, and
 * avatar clicks open the author's page unless the comment is anonymous.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.type.BbsNoticeType;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.ClickableTextView;

import java.util.List;

/**
 * The comment list is held by reference, not copied, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
public class NoteCommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> comments;
    private LayoutInflater inflater;
    private View.OnClickListener voiceClickListener;
    private ItemClickListener itemClickListener;
    private int listType;
    /**
     * Put into the MUrl built for each voice row, which must match what the player was given for
     * isCurrentUrl to find the playing row.
     */
    private String phoneticCode;
    private int playingPosition = -1;

    public NoteCommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    public void setPhoneticCode(String phoneticCode) {
        this.phoneticCode = phoneticCode;
    }

    public void setVoiceClickListener(View.OnClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than an error.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever comments are added or removed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteCommentViewHolder holder = null;
        // Read before the holder branch; a null entry still yields a row, but its old contents are
        // left unbound.
        final Comment comment = comments.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.note_comment_item,
                    parent, false);
            holder = new NoteCommentViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.portrait);
            holder.areaLayout = convertView.findViewById(R.id.bbs_item_area_ly);
            holder.nameView = (TextView) convertView.findViewById(R.id.bbs_item_name);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.bbs_item_seximg);
            holder.areaView = (TextView) convertView.findViewById(R.id.bbs_item_area);
            holder.industryView = (TextView) convertView.findViewById(R.id.bbs_item_industry);
            holder.userLevelView = (TextView) convertView.findViewById(R.id.bbs_item_userlevel);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_tome_time);
            holder.textView = (ClickableTextView) convertView.findViewById(R.id.text);
            holder.textLayout = convertView.findViewById(R.id.replay_text_ly);
            holder.replyView = (TextView) convertView.findViewById(R.id.reply_comment);
            holder.voiceLayout = convertView.findViewById(R.id.replay_voice_ly);
            holder.voiceView = convertView.findViewById(R.id.voice_view);
            holder.replayNameView = (TextView) convertView.findViewById(R.id.replay_name);
            holder.voiceTimeView = (TextView) convertView.findViewById(R.id.msg_text);
            holder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.msg_loading_progress);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.msg_icon_play);
            convertView.setTag(holder);
        } else {
            holder = (NoteCommentViewHolder) convertView.getTag();
        }
        // The row's position goes under tag_key because the plain tag already holds the view
        // holder.
        convertView.setTag(R.id.tag_key, position);
        // The reply or delete click handler reads this tag to learn which comment was tapped.
        holder.replyView.setTag(position);
        if (comment != null) {
            bindAvatarClick(holder, position);
            bindInfo(holder, comment);
            // Only comments whose bbs type equals the voice key get the voice layout; every other
            // type, including null, is shown as text.
            if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key)) {
                holder.textLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                bindVoice(holder, comment, position);
            } else {
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                bindText(holder, comment);
            }
        }
        return convertView;
    }

    private void bindAvatarClick(NoteCommentViewHolder holder, int position) {
        holder.avatar.setOnClickListener(new UserClickListener(position));
    }

    private void bindText(NoteCommentViewHolder holder, Comment comment) {
        // Joins the comment text, an optional "  //@name：" quote and the replied-to text into one
        // styled string.
        SpannableStringBuilder spanbleStr = new SpannableStringBuilder();
        spanbleStr.append(CommonUtils.parseFaceEmojiText(context, comment.getText(), false));
        if (!TextUtils.isEmpty(comment.getReplay_nickname())) {
            SpannableString spanableName = new SpannableString("  //@" + comment.getReplay_nickname() + "：");
            // The span runs from index 4, the "@", up to but not including the final colon; for
            // nickname "Ann" the string "  //@Ann：" has length 9, so "@Ann" (4 to 8) is colored.
            spanableName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_bg_color)),
                    4, spanableName.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanbleStr.append(spanableName);
        }
        // The replied-to text is appended even when there is no reply nickname.
        spanbleStr.append(CommonUtils.parseFaceEmojiText(context, comment.getReplay_text(), false));
        holder.textView.setText(spanbleStr);
    }

    private void bindVoice(NoteCommentViewHolder holder, Comment comment, int position) {
        // A reply shows " @name"; otherwise the label is cleared so a recycled row loses its old
        // name.
        holder.replayNameView.setText(TextUtils.isEmpty(comment.getReplay_nickname()) ? "" : " @" + comment.getReplay_nickname());
        Phonetic phonetic = comment.getVoice();
        if (phonetic != null) {
            holder.voiceView.setVisibility(View.VISIBLE);
            holder.voiceTimeView.setText(phonetic.getTime() + "\"");
            // Width grows 2 dp per second from a 60 dp base, so a 5 second clip gets 70 dp.
            int voiceViewWidth = ViewUtils.dpToPx(context, (float) (2 * phonetic.getTime() + 60));
            holder.voiceTimeView.setWidth(voiceViewWidth);
            // The voice click listener is shared by all rows and finds the comment through this
            // position tag.
            holder.voiceView.setTag(position);
            holder.voiceView.setOnClickListener(voiceClickListener);
            // Assumes the play icon's background is an AnimationDrawable; any other background
            // would fail this cast.
            AnimationDrawable voiceAnim = (AnimationDrawable) holder.playIcon.getBackground();
            MUrl mUrl = new MUrl();
            mUrl.setUrl(phonetic.getVoice_url());
            // The ext value is built from the position, so the same clip at another position makes
            // a different MUrl string.
            String ext = CommonUtils.joinWithSeparator(position, 0);
            mUrl.setExt(ext);
            mUrl.setCode(phoneticCode);
            // Starts the animation only for the row whose clip is playing; a recycled row left
            // running is stopped and reset to its first frame.
            if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                if (!voiceAnim.isRunning()) {
                    voiceAnim.start();
                }
            } else if (voiceAnim.isRunning()) {
                voiceAnim.stop();
                voiceAnim.selectDrawable(0);
            }
        } else {
            // Without a clip the bubble is hidden and its listener dropped so taps on a recycled
            // row do nothing.
            holder.voiceView.setVisibility(View.GONE);
            holder.voiceView.setOnClickListener(null);
        }
    }

    private void bindInfo(NoteCommentViewHolder holder, Comment comment) {
        // Anonymous comments show a fixed portrait and name and hide the area block, so the
        // author's details are never bound.
        if (comment.getIs_anonymity() == 1) {
            holder.avatar.setImageResource(R.drawable.default_portrait_nm);
            holder.nameView.setText(R.string.anonymous);
            holder.areaLayout.setVisibility(View.GONE);
        } else {
            holder.areaLayout.setVisibility(View.VISIBLE);
            User author = comment.getUser();
            if (author != null) {
                ImageLoader.displayImageWithScaleType(holder.avatar, TextUtils
                        .isEmpty(author.getHeadimgSmallurl()) ? ""
                        : author.getHeadimgSmallurl(), R.drawable.default_portrait);
                holder.nameView.setText(TextUtils.isEmpty(author.getNickname()) ? ""
                        : author.getNickname());

                // -1: sex unknown, 1: male
                if (author.getSex() != -1) {
                    holder.sexIcon.setImageResource(author.getSex() == 1 ? R.drawable.icon_man
                            : R.drawable.icon_woman);
                } else {
                    holder.sexIcon.setImageDrawable(null);
                }
                if (TextUtils.isEmpty(author.getCity())) {
                    // INVISIBLE rather than GONE keeps the space of the area text when the city is
                    // empty.
                    holder.areaView.setVisibility(View.INVISIBLE);
                } else {
                    holder.areaView.setVisibility(View.VISIBLE);
                    holder.areaView.setText(author.getCity());
                }

                if (author.getUser_rank() == null) {
                    holder.userLevelView.setVisibility(View.GONE);
                } else {
                    holder.userLevelView.setVisibility(View.VISIBLE);
                    holder.userLevelView.setText(author.getUser_rank().getRank_name());
                }
            }
        }
        // In the user's own comment list the button becomes a delete action, using the position
        // set in the replyView tag.
        if (listType == BbsNoticeType.mycomment.code) {
            holder.replyView.setVisibility(View.VISIBLE);
            holder.replyView.setText(context.getString(R.string.delete_hint));
            holder.replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickCallback(view, (Integer) view.getTag());
                    }
                }
            });
        } else if (listType == BbsNoticeType.groupnews.code) {
            holder.replyView.setVisibility(View.GONE);
        } else {
            // In other lists only the reply drawable is set; no click listener is attached here.
            holder.replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.bbs_reply, 0);

        }

        // An empty creation time clears the field instead of passing it to formatDateString.
        holder.timeView.setText(TextUtils.isEmpty(comment.getCreated_at()) ? "" : CommonUtils
                .formatDateString(comment.getCreated_at()));
    }

    /**
     * Keeps the position from bind time and reads the comment from the list on click, so the list
     * must not shrink between binding and tapping.
     */
    private class UserClickListener implements View.OnClickListener {
        int position;

        public UserClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final Comment comment = comments.get(position);
            if (comment.getIs_anonymity() == 1) {
                return;
            }
            User user = comment.getUser();
            if (user == null) {
                // A missing user becomes an empty User, which openUserPage then skips if its uid
                // is 0.
                user = new User();
            }
            openUserPage(user);
        }
    }

    private void openUserPage(User user) {
        if (user == null) {
            return;
        }
        // A uid of 0 stops the page from opening.
        if (user.getUid() == 0) {
            return;
        }
        BaseActivity.startPersonPage(context, user.getUid(), user.getNickname());
    }

    /**
     * Plain field bag filled once in getView and kept as the row view's tag.
     */
    class NoteCommentViewHolder {
        ImageView avatar;
        TextView nameView;
        ImageView sexIcon;
        TextView areaView;
        TextView timeView;
        ClickableTextView textView;
        View areaLayout;
        TextView industryView;
        View voiceLayout;
        View textLayout;
        View voiceView;
        View spareView;
        TextView replayNameView;
        TextView voiceTimeView;
        ImageView playIcon;
        ProgressBar loadingProgress;
        TextView replyView;
        TextView userLevelView;
    }
}
