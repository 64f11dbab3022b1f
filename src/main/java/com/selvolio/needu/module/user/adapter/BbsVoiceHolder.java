/*
 * Binds a post's voice clips into a flow layout of nine reusable clip views, three per row, and
 * binds a single voice clip inside comment rows, animating whichever clip is playing. The holder
 * shares state with its adapter through hostRef: the first holder built with a live host creates
 * one MediaPlayNewHelper, registers it with PhoneticManager and stores the returned userCode
 * there. Every later binding puts that code into the MUrl keys it compares with the current
 * playback. Each clip carries an index pair, position_i for post clips and
 * msgIndex_commentIndex_comment for comment clips, and getPhoneticChildViews turns a key's ext
 * back into the matching view.
 */
package com.selvolio.needu.module.user.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateTextListener;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.widget.WeLinkNoScrollMovementMethod;

import java.io.File;

import org.apmem.tools.layouts.FlowLayout;

public class BbsVoiceHolder extends PersonPageRecyclerCommonHolder implements ViewProvider {

    /**
     * Number of clip views ensureVoiceViews inflates; bindContent reads children by index, so a
     * post is expected to carry at most nine voices.
     */
    private static final int MAX_ITEMS = 9;

    public static final int COLUMNS = 3;

    /**
     * A 5dp gap in pixels, used for item margins and in the itemWidth formula.
     */
    private int itemSpacing = ViewUtils.dpToPx(getContext(), 5);

    public BbsVoiceHolder(PersonPageRecyclerAdapter personPageRecyclerAdapter, View itemView) {
        super(personPageRecyclerAdapter, itemView);

        // initPlayer returns at once when hostRef or its target is null, so a holder built without
        // a host gets no player.
        initPlayer();
    }

    @Override
    public void bindActions(Bbs bbs, int position) {
        // Comments are bound with the host's shared userCode and listeners, so comment clip keys
        // match the keys the player reports.
        bindComments(getRootView(), position, bbs.getComments(), bbs.getComments_count(), hostRef.get().userCode, hostRef.get().commentClickListener, hostRef.get().voiceClickListener);
    }

    @Override
    public void bindContent(Bbs bbs, int position) {
        // Clip views are created on the first bind only; later binds reuse the same children.
        ensureVoiceViews();

        // With no voices the whole layout is hidden and its children are left as they were.
        if (bbs.getVoices() == null || bbs.getVoices().isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }

        int size = bbs.getVoices().size();

        for (int i = 0; i < size; i++) {
            Phonetic phonetic = bbs.getVoices().get(i);
            View childAt = flowLayout.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);
            // The tag tells voiceClickListener which clip was tapped, for example 4_2 for the
            // third clip of item 4.
            childAt.setTag(position + "_" + i);
            childAt.setOnClickListener(hostRef.get().voiceClickListener);

            // Fresh params replace the shared ones from ensureVoiceViews; the first column gets no
            // left margin, e.g. i = 3 gives 3 % 3 == 0, while i = 4 gets itemSpacing.
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(i % COLUMNS == 0 ? 0 : itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            childAt.setLayoutParams(layoutParams);

            TextView durView = (TextView) childAt.findViewById(R.id.msg_text);
            FrameLayout.LayoutParams durLayoutParams = (FrameLayout.LayoutParams) durView.getLayoutParams();
            // A fixed text width keeps three clips per row whatever the duration text.
            durLayoutParams.width = itemWidth;
            durView.setLayoutParams(durLayoutParams);

            ImageView voiceView = (ImageView) childAt.findViewById(R.id.msg_icon_play);
            durView.setText(phonetic.getTime() + "\"");
            durView.setTag(R.id.tag_time_key, durView.getText());

            MUrl key = new MUrl();
            key.setCode(hostRef.get().userCode);
            key.setUrl(phonetic.getVoice_url());
            // ext holds the same position and index as the click tag, which getPhoneticChildViews
            // parses back to this child.
            key.setExt(CommonUtils.joinWithSeparator(position, i));

            AnimationDrawable animationDrawable = (AnimationDrawable) voiceView.getBackground();

            // Only the clip matching the current playback animates; every other clip is stopped
            // and reset to its first frame, which also clears animation left on a recycled view.
            if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(key))) {
                animationDrawable.setVisible(true, true);
                animationDrawable.start();
            } else {
                animationDrawable.setVisible(false, false);
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }

        // Hides children left over from a bind with more voices.
        for (int i = size; i < MAX_ITEMS; i++) {
            flowLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private int itemWidth;

    private void ensureVoiceViews() {
        if (flowLayout.getChildCount() == 0) {
            // Six spacings are removed before splitting into three columns: a 900px max width with
            // 15px spacing gives (900 - 90) / 3 = 270px.
            itemWidth = (hostRef.get().getImageMaxWidth() - itemSpacing * 6) / COLUMNS;
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < MAX_ITEMS; i++) {
                // clickable picks which item layout is inflated.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(clickable ? R.layout.view_media_item_qv : R.layout.view_media_item, null);
                viewGroup.setLayoutParams(layoutParams);
                flowLayout.addView(viewGroup);
            }
        }
    }

    /**
     * The row's plain tag carries msgIndex and tag_item_key carries the Comment, which is what
     * clickListener receives from the row.
     */
    public static void bindCommentVoice(View convertView, Comment comment, int msgIndex, int commentIndex, String userCode,
                                        final View.OnClickListener clickListener, View.OnClickListener voiceClickListener) {

        TextView bbs_item_comment_voice_name = (TextView) convertView.findViewById(R.id.bbs_item_comment_voice_name);
        String mgs = CommonUtils.buildUserLink("" + comment.getUid(), comment.getNickName() + ": ");
        bbs_item_comment_voice_name.setText(CommonUtils.parseHtmlWithFaces(convertView.getContext(), "" + mgs, false, R.color.text_content_qv_tr_6));

        bbs_item_comment_voice_name.setMovementMethod(WeLinkNoScrollMovementMethod.getInstance());
        Phonetic phonetic = comment.getVoice();

        TextView msg_text = (TextView) convertView.findViewById(R.id.msg_text);

        // A comment without voice shows 0", clears the click tags and listeners, and returns
        // before the animation is touched.
        if (phonetic == null) {
            msg_text.setText("0\"");
            msg_text.setTag(R.id.tag_time_key, msg_text.getText());
            msg_text.setTag(null);
            msg_text.setOnClickListener(null);
            View voiceLayout = convertView.findViewById(R.id.bbs_item_comment_voice_layout);
            voiceLayout.setTag(R.id.tag_item_key, null);
            voiceLayout.setTag(null);
            voiceLayout.setOnClickListener(null);
            return;
        }
        msg_text.setText(phonetic.getTime() + "\"");
        msg_text.setTag(R.id.tag_time_key, msg_text.getText());
        // Width grows 2dp per second on a 60dp base, so a 10 second clip is 80dp wide.
        msg_text.setWidth(CommonUtils.dip2px(convertView.getContext(), (float) (phonetic.getTime() * 2 + 60)));

        ImageView voiceView = (ImageView) convertView.findViewById(R.id.msg_icon_play);
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceView.getBackground();

        MUrl key = new MUrl();
        key.setUrl(phonetic.getVoice_url());
        // The third part, comment, sends getPhoneticChildViews to the comment layout instead of
        // the flow layout.
        key.setExt(CommonUtils.joinWithSeparator(msgIndex, commentIndex, "comment"));
        key.setCode(userCode);

        // The animation is started or stopped only when its running state differs, so a clip
        // already playing is not restarted.
        if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(key))) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }

        msg_text.setTag(msgIndex + "_" + commentIndex + "_comment");
        msg_text.setOnClickListener(voiceClickListener);

        View bbs_item_comment_voice_layout = convertView.findViewById(R.id.bbs_item_comment_voice_layout);
        bbs_item_comment_voice_layout.setTag(R.id.tag_item_key, comment);
        bbs_item_comment_voice_layout.setTag(msgIndex);
        bbs_item_comment_voice_layout.setOnClickListener(clickListener);
    }

    /**
     * Synchronized and guarded so the host gets one player helper; later holders return early and
     * reuse its userCode, and PlayStateTextListener gets this holder as the ViewProvider for
     * finding clip views.
     */
    private synchronized void initPlayer() {
        if (hostRef == null || hostRef.get() == null) {
            return;
        }

        if (hostRef.get().mediaPlayHelper != null) {
            return;
        }

        hostRef.get().mediaPlayHelper = new MediaPlayNewHelper(getContext());
        hostRef.get().mediaPlayHelper.start();
        hostRef.get().userCode = PhoneticManager.getInstance().submit(hostRef.get().mediaPlayHelper, new PlayStateTextListener(this));
    }

    @Override
    public View getPhoneticChildViews(final MUrl phonetic) {
        // ext holds the message index, the child index and, for comments, a third marker part
        String[] split = phonetic.getExt().split(File.separator);

        // A key with fewer than two parts cannot name a view, so null is returned.
        if (split == null || split.length < 2) {
            return null;
        }

        int msgIndex = NumberParser.getInstance().parseInt(split[0]);
        int childIndex = NumberParser.getInstance().parseInt(split[1]);

        // The host may have no view for this message, and then there is nothing to update.
        View item = hostRef.get().getItemView(msgIndex);

        if (item == null) {
            return null;
        }

        // A third part marks a comment clip, so childIndex picks a comment row instead of a flow
        // layout clip.
        if (split.length > 2) {
            ViewGroup commentLayout = (ViewGroup) item.findViewById(R.id.bbs_item_comment_layout);
            return commentLayout.getChildAt(childIndex);
        } else {
            ViewGroup viewGroup = (ViewGroup) item.findViewById(R.id.bbs_item_flow_layout);
            return viewGroup.getChildAt(childIndex);
        }
    }


    @Override
    public void reset() {

    }
}
