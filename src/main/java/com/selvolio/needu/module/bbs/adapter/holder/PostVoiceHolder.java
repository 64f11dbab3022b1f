/*
 * Renders a post's voice clips and up to three comment rows inside a list item, and turns a tap on
 * any clip into a playlist for the shared PhoneticManager. Binding writes a position tag on each
 * clip view and a matching ext string on each MUrl. The click listener reads the tag back to build
 * the playlist, and getPhoneticChildViews parses the ext to find the view whose play state should
 * change. One MediaPlayNewHelper and its playingUrl code live on the adapter, are created by the
 * first holder, and tag every MUrl built here; child views are inflated once per holder and then
 * shown or hidden on each bind.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateTextListener;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 动态语音
 */
@Deprecated
public class PostVoiceHolder extends PostNewCommonHolder implements ViewProvider {

    /**
     * Caps on the pre-inflated voice items and comment rows; bindFooter and bindItem show at most
     * this many and hide the rest.
     */
    private static final int MAX_VOICE_COUNT = 9;
    private static final int MAX_COMMENT_COUNT = 3;
    /**
     * Five dp in pixels, set in the constructor and used as the spacing around each voice item.
     */
    private int itemMargin;
    /**
     * Pixel width of each voice label, set in the first ensureVoiceViews call; for example an item
     * width of 1080 with a margin of 15 gives (1080 - 90) / 3 = 330.
     */
    private int voiceItemWidth;

    /**
     * Shared by voice items and comment voice labels: the tag is pos_index for a post voice or
     * pos_index_comment for a comment, and the number of parts after split decides which list the
     * playlist starts from. An empty tag, any other part count or a detached holder is ignored.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isDetached()) {
                return;
            }
            String tagStr = (String) v.getTag();
            if (TextUtils.isEmpty(tagStr)) {
                return;
            }
            String[] tagArr = tagStr.split("_");
            if (tagArr == null) {
                return;
            }
            if (tagArr.length != 2 && tagArr.length != 3) {
                return;
            }
            int pos = helper.parseInt(tagArr[0]);
            int start = helper.parseInt(tagArr[1]);

            AnalyticsUtil.reportEventValue("BBS_VOICE_PLAY", "BBS_VOICE_PLAY", "1");

            // Two parts mean a post voice was tapped, three a comment; for tag 4_1 the post at
            // position 4 plays from its second voice.
            boolean isVoice = tagArr.length == 2;
            Bbs bbs = adapterRef.get().getItem(pos);
            List<Phonetic> voices = bbs.getVoices();
            List<Comment> comments = bbs.getComments();
            List<MUrl> items = new ArrayList<>();
            // A post voice tap queues that voice and every later one, then every comment that has
            // a voice, from the first comment on. With three voices and two comments of which one
            // has a voice, tapping index 1 queues voices 1 and 2 and then that comment, three
            // entries.
            if (isVoice) {
                if (voices == null || start >= voices.size()) {
                    return;
                }
                //从当前位置开始到结尾全部加入播放列表
                int size = voices.size();
                for (int i = start; i < size; i++) {
                    MUrl mUrl = new MUrl();
                    // Each entry carries the adapter's playingUrl as its code and an ext built
                    // from position and index, the same values bindFooter uses, so the playing
                    // entry can be matched to its view.
                    mUrl.setCode(adapterRef.get().playingUrl);
                    mUrl.setUrl(voices.get(i).getVoice_url());
                    mUrl.setExt(CommonUtils.joinWithSeparator(pos, i));
                    items.add(mUrl);
                }

                int cSize = comments == null ? 0 : comments.size();
                for (int j = 0; j < cSize; j++) {
                    Comment comment = comments.get(j);
                    if (comment.getVoice() != null) {
                        MUrl mUrl = new MUrl();
                        mUrl.setCode(adapterRef.get().playingUrl);
                        mUrl.setUrl(comment.getVoice().getVoice_url());
                        // The trailing comment part marks comment entries; getPhoneticChildViews
                        // uses a third part to look in the comment list instead of the voice grid.
                        mUrl.setExt(CommonUtils.joinWithSeparator(pos, j, "comment"));
                        items.add(mUrl);
                    }
                }
            } else {
                // A comment tap queues that comment and the later ones only, skipping comments
                // without a voice; post voices are not added.
                if (comments == null || start >= comments.size()) {
                    return;
                }
                //从当前位置开始到结尾全部加入播放列表
                int size = comments.size();
                for (int i = start; i < size; i++) {
                    Comment comment = comments.get(i);
                    if (comment.getVoice() != null) {
                        MUrl mUrl = new MUrl();
                        mUrl.setCode(adapterRef.get().playingUrl);
                        mUrl.setUrl(comment.getVoice().getVoice_url());
                        mUrl.setExt(CommonUtils.joinWithSeparator(pos, i, "comment"));
                        items.add(mUrl);
                    }
                }
            }

            // Nothing is handed over when no entry was built, for example when all remaining
            // comments lack a voice.
            if (!items.isEmpty()) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    MUrl mUrl = items.get(i);
                    // Only the first entry keeps its useStartDownShow setting; every later one has
                    // it turned off.
                    if (i != 0) {
                        mUrl.setUseStartDownShow(false);
                    }
                }
                PhoneticManager.getInstance().addUrls(items);
            }
        }
    };

    /**
     * Fixes the 5 dp margin and makes sure the adapter has its shared player and playingUrl before
     * any bind builds an MUrl.
     */
    public PostVoiceHolder(BbsAdapter adapter, View itemView) {
        super(adapter, itemView);
        itemMargin = ViewUtils.dpToPx(getHostContext(), 5);
        initVoicePlayer();
    }

    /**
     * The comment input is hidden but tagged with the position so the adapter's shared click
     * listener can tell which post it belongs to. Rows are filled in order, a voice comment
     * through bindCommentVoice and any other through bindCommentText.
     */
    @Override
    public void bindItem(Bbs bbs, int pos) {
        commentInputLayout.setVisibility(View.GONE);
        commentInputLayout.setTag(pos);
        commentInputLayout.setOnClickListener(adapterRef.get().onClickListener);

        boolean commentIsEmpty = bbs.getComments() == null || bbs.getComments().isEmpty();
        if (!commentIsEmpty) {
            commentListLayout.setVisibility(View.VISIBLE);
            ensureCommentViews();
            // Rows from the comment count up to three are hidden: with two comments only row 2 is
            // hidden, with three or more none are.
            int start = bbs.getComments().size();
            int size = Math.min(bbs.getComments().size(), MAX_COMMENT_COUNT);
            for (int i = 0; i < size; i++) {
                Comment comment = bbs.getComments().get(i);
                commentListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                if (comment != null && comment.getVoice() != null) {
                    bindCommentVoice(getHostContext(), commentListLayout.getChildAt(i),
                            comment, pos, i, adapterRef.get().playingUrl,
                            voiceClickListener, personClickListener);
                } else {
                    PostNewImageGridHolder.bindCommentText(commentListLayout.getChildAt(i), comment, enabled);
                }
            }
            for (int i = start; i < MAX_COMMENT_COUNT; i++) {
                commentListLayout.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            commentListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to nine voice items in the flow layout, tags each with pos_index for
     * voiceClickListener and runs or resets its play animation depending on whether it is the clip
     * now playing.
     */
    @Override
    public void bindFooter(Bbs bbs, int pos) {
        ensureVoiceViews();
        if (bbs.getVoices() != null && !bbs.getVoices().isEmpty()) {
            flowLayout.setVisibility(View.VISIBLE);
            int size = Math.min(bbs.getVoices().size(), MAX_VOICE_COUNT);
            for (int i = 0; i < size; i++) {
                final Phonetic phonetic = bbs.getVoices().get(i);
                View view = flowLayout.getChildAt(i);
                view.setVisibility(View.VISIBLE);
                view.setTag(pos + "_" + i);
                view.setOnClickListener(voiceClickListener);
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                // The first item gets no left margin; every other side gets itemMargin.
                params.setMargins(i == 0 ? 0 : itemMargin, itemMargin, itemMargin, itemMargin);
                view.setLayoutParams(params);

                TextView msg_text = (TextView) view.findViewById(R.id.msg_text);
                FrameLayout.LayoutParams msg_text_params = (FrameLayout.LayoutParams) msg_text.getLayoutParams();
                // All voice labels share voiceItemWidth, unlike comment voices whose width grows
                // with duration.
                msg_text_params.width = voiceItemWidth;
                msg_text.setLayoutParams(msg_text_params);

                ImageView play_icon = (ImageView) view.findViewById(R.id.msg_icon_play);

                // Label is the clip's time followed by a double-quote mark; the same text is kept
                // as the label's tag.
                msg_text.setText(phonetic.getTime() + "\"");
                msg_text.setTag(msg_text.getText());

                // Built with the same code, URL and ext as the playlist entries from
                // voiceClickListener so isCurrentUrl can recognise this clip.
                MUrl mUrl = new MUrl();
                mUrl.setCode(adapterRef.get().playingUrl);
                mUrl.setUrl(phonetic.getVoice_url());
                mUrl.setExt(CommonUtils.joinWithSeparator(pos, i));
                AnimationDrawable mAnimation = (AnimationDrawable) play_icon.getBackground();
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    mAnimation.setVisible(true, true);
                    mAnimation.start();
                } else {
                    // A clip that is not playing is stopped and put back on frame 0, so a reused
                    // view does not keep animating an old clip.
                    mAnimation.setVisible(false, false);
                    mAnimation.stop();
                    mAnimation.selectDrawable(0);
                }
            }
            // Hides items beyond the post's voice count, e.g. a post with two voices hides items 2
            // through 8.
            for (int i = size; i < MAX_VOICE_COUNT; i++) {
                View view = flowLayout.getChildAt(i);
                view.setVisibility(View.GONE);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshExtras() {

    }

    /**
     * Inflates nine voice items only on the first call for this holder; the layout, picked by
     * enabled, and voiceItemWidth are fixed then and not recomputed.
     */
    private void ensureVoiceViews() {
        if (flowLayout.getChildCount() == 0) {
            voiceItemWidth = (adapterRef.get().getItemWidth() - (itemMargin * 6)) / 3;
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < MAX_VOICE_COUNT; i++) {
                ViewGroup layout = (ViewGroup) LayoutInflater.from(getHostContext()).inflate(enabled ? R.layout.view_media_item_qv : R.layout.view_media_item, null, false);
                layout.setLayoutParams(params);
                flowLayout.addView(layout);
            }
        }
    }

    /**
     * Inflates three comment rows once; bindItem relies on children existing at indexes 0 to 2.
     */
    private void ensureCommentViews() {
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < MAX_COMMENT_COUNT; i++) {
                View view = LayoutInflater.from(getHostContext()).inflate(R.layout.bbs_item_comment_voice_qv, null, false);
                commentListLayout.addView(view);
            }
        }
    }

    /**
     * Static so other holders can reuse it: sets the commenter's name with a User tag for
     * personClickListener, shows the voice duration and ties the label to voiceClickListener with
     * tag pos_i_comment.
     */
    public static void bindCommentVoice(Context context, View view, Comment comment, int pos, int i, String playingUrl, View.OnClickListener voiceClickListener, View.OnClickListener personClickListener) {
        TextView commentName = (TextView) view.findViewById(R.id.bbs_item_comment_voice_name);
        commentName.setText(comment.getNickName() + "：");
        User user = new User();
        user.setUid(comment.getUid());
        user.setNickname(comment.getNickName());
        commentName.setTag(user);
        commentName.setOnClickListener(personClickListener);

        Phonetic phonetic = comment.getVoice();
        TextView msg_text = (TextView) view.findViewById(R.id.msg_text);
        // Without a voice the label reads 0 and no click listener or animation state is set.
        if (phonetic == null) {
            msg_text.setText("0\"");
            msg_text.setTag(msg_text.getText());
            return;
        }

        msg_text.setText(phonetic.getTime() + "\"");
        msg_text.setTag(msg_text.getText());
        // Label width grows with duration: a time of 10 gives 10 * 2 + 60 = 80 dp.
        msg_text.setWidth(CommonUtils.dpToPx(context, phonetic.getTime() * 2 + 60));

        ImageView play_icon = (ImageView) view.findViewById(R.id.msg_icon_play);
        AnimationDrawable mAnimation = (AnimationDrawable) play_icon.getBackground();
        MUrl mUrl = new MUrl();
        mUrl.setUrl(phonetic.getVoice_url());
        mUrl.setExt(CommonUtils.joinWithSeparator(pos, i, "comment"));
        mUrl.setCode(playingUrl);
        // The animation is started or stopped only when its running state differs; a stopped one
        // returns to frame 0.
        if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
            if (!mAnimation.isRunning()) {
                mAnimation.start();
            }
        } else {
            if (mAnimation.isRunning()) {
                mAnimation.stop();
                mAnimation.selectDrawable(0);
            }
        }

        // Replaces the tag set above with the three-part key voiceClickListener parses, so the tap
        // is treated as a comment.
        msg_text.setTag(pos + "_" + i + "_comment");
        msg_text.setOnClickListener(voiceClickListener);
    }

    /**
     * Creates one MediaPlayNewHelper per adapter: returns if the adapter is gone or already has
     * one, otherwise starts it and stores the code returned by submit as playingUrl. The
     * PlayStateTextListener wraps the holder that created the player.
     */
    private synchronized void initVoicePlayer() {
        if (adapterRef == null || adapterRef.get() == null) {
            return;
        }
        if (adapterRef.get().mediaHelper != null) {
            return;
        }
        {
            adapterRef.get().mediaHelper = new MediaPlayNewHelper(getHostContext());
            adapterRef.get().mediaHelper.start();
            adapterRef.get().playingUrl = PhoneticManager.getInstance().submit(adapterRef.get().mediaHelper, new PlayStateTextListener(this));
        }
    }

    /**
     * Maps a playing MUrl back to its view by splitting the ext on File.separator into position,
     * index and an optional third part. Returns null with fewer than two parts or when the adapter
     * finds no view for the position; a third part means the index is looked up in the comment
     * list, otherwise in the flow layout.
     */
    @Override
    public View getPhoneticChildViews(MUrl mUrl) {
        String[] tags = mUrl.getExt().split(File.separator);
        if (tags == null || tags.length < 2) {
            return null;
        }
        int pos = NumberParser.getInstance().parseInt(tags[0]);
        int index = NumberParser.getInstance().parseInt(tags[1]);
        View item = adapterRef.get().findItemView(pos);
        if (item == null) {
            return null;
        }
        if (tags.length > 2) {
            ViewGroup commentListLayout = (ViewGroup) item.findViewById(R.id.bbs_item_comment_layout);
            return commentListLayout.getChildAt(index);
        }
        ViewGroup flowLayout = (ViewGroup) item.findViewById(R.id.bbs_item_flow_layout);
        return flowLayout.getChildAt(index);
    }

    
}
