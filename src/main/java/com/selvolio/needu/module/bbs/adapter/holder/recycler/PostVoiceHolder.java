/*
 * Binds a post item with up to nine voice clips and its voice comments. It also acts as the
 * ViewProvider that playback uses to find the view for a playing URL. The constructor makes sure
 * the adapter has one shared MediaPlayNewHelper and a playingUrl code from PhoneticManager.submit.
 * bindStats lays out the voice tiles and tags each one for the adapter's voiceClickListener. The
 * tile whose MUrl is current animates its play icon. bindCommentVoice does the same for comment
 * rows. getPhoneticChildViews reads an MUrl's ext back into a position and index to find the
 * matching tile or comment row.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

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
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.widget.WeLinkNoScrollMovementMethod;

import java.io.File;

import org.apmem.tools.layouts.FlowLayout;

/**语音item*/
public class PostVoiceHolder extends PostRecyclerCommonHolder implements ViewProvider{

    /**
     * initVoiceViews creates exactly this many tiles, and bindStats hides those past the voice
     * count.
     */
    private static final int MAX_VOICE_COUNT = 9;
    public static final int GRID_COLUMNS = 3;
    /**
     * Set only when the tiles are first created, then reused as the fixed width of each duration
     * label.
     */
    private int voiceWidth;
    /**
     * A field initializer, so it runs after the superclass constructor and before
     * initPlayerHelper.
     */
    private int itemMargin = ViewUtils.dpToPx(getContext(), 5.0f);

    public PostVoiceHolder(BbsRecyclerAdapter adapter, View convertView) {
        super(adapter,convertView);
        // Called from the constructor so the adapter's shared player exists before any voice is
        // bound.
        initPlayerHelper();
    }

    @Override
    public void bindPost(final Bbs bbs, final int position) {
        // The playing code and voice listener are passed so comment voice rows can show and toggle
        // their play state.
        bindCommentList(getCommentListLayout(), position, bbs.getComments(), bbs.getComments_count(),
                adapterRef.get().playingUrl, adapterRef.get().onClickListener, adapterRef.get().voiceClickListener);
    }

    @Override
    public void bindStats(Bbs bbs, int position) {
        // Tiles must exist before the getChildAt calls below.
        initVoiceViews();
        if (bbs.getVoices() == null || bbs.getVoices().isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }
        int itemCount = bbs.getVoices().size();
        for (int i = 0; i < itemCount; i++) {
            final Phonetic phonetic = bbs.getVoices().get(i);

            View mediaView = flowLayout.getChildAt(i);
            mediaView.setVisibility(View.VISIBLE);
            // The tag "position_index" (for example "4_2") lets the shared voice listener tell
            // which post and clip was tapped.
            mediaView.setTag(position + "_" + i);
            mediaView.setOnClickListener(adapterRef.get().voiceClickListener);

            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first column has no left margin, and every tile has itemMargin on its top, right
            // and bottom. For example, clip 3 starts the second row with a left margin of 0.
            layoutParams.setMargins(i % GRID_COLUMNS == 0 ? 0 : itemMargin, itemMargin, itemMargin, itemMargin);
            mediaView.setLayoutParams(layoutParams);

            TextView durationText = mediaView.findViewById(R.id.msg_text);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) durationText.getLayoutParams();
            // The existing FrameLayout params are changed in place so every duration label is
            // voiceWidth wide.
            params.width = voiceWidth;
            durationText.setLayoutParams(params);

            ImageView playIcon = mediaView.findViewById(R.id.msg_icon_play);
            durationText.setText(phonetic.getTime() + "\"");
            // The shown text, such as 12", is also kept under tag_time_key.
            durationText.setTag(R.id.tag_time_key, durationText.getText());

            // Built from the same code, URL and position/index ext used for playback, so
            // isCurrentUrl can match the clip now playing.
            MUrl url = new MUrl();
            url.setCode(adapterRef.get().playingUrl);
            url.setUrl(phonetic.getVoice_url());
            url.setExt(CommonUtils.joinWithSeparator(position, i));
            final AnimationDrawable anim = (AnimationDrawable) playIcon.getBackground();
            // A match restarts the icon animation. Otherwise the animation is stopped and reset to
            // frame 0, so a recycled tile shows no stale playback.
            if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(url))) {
                anim.setVisible(true, true);
                anim.start();
            } else {
                anim.setVisible(false, (false));
                anim.stop();
                anim.selectDrawable(0);
            }
        }

        // Tiles past the voice count are hidden for this post.
        for (int i = itemCount; i < MAX_VOICE_COUNT; i++) {
            View view = flowLayout.getChildAt(i);
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing is released for voice items.
     */
    @Override
    public void bindExtras() {
    }

    private void initVoiceViews() {
        if(flowLayout.getChildCount() == 0){
            // With an item width of 1000 and a 15px margin, (1000 - 90) / 3 gives 303 pixels per
            // label.
            voiceWidth = (adapterRef.get().getItemWidth() - 6 * itemMargin) / GRID_COLUMNS;
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < MAX_VOICE_COUNT; i++) {
                // The layout is chosen by showingInput at creation time. Later binds reuse these
                // tiles whatever showingInput is then.
                ViewGroup voiceList = (ViewGroup) LayoutInflater.from(getContext()).inflate(showingInput ? R.layout.view_media_item_qv: R.layout.view_media_item,null);
                voiceList.setLayoutParams(lp);
                flowLayout.addView(voiceList);
            }
        }
    }

    /**
     * 绑定语音评论View
     * @param v
     * @param comment
     * @param position
     * @param index
     * @param viewProviderCode
     */
    public static void bindCommentVoice(View v, Comment comment, int position, int index, String viewProviderCode,
                                     View.OnClickListener onItemViewClickListener,
                                     View.OnClickListener onVoiceIconClickListener) {
        TextView textView = v.findViewById(R.id.bbs_item_comment_voice_name);
        // The name line is a user link for the commenter followed by ": ", rendered with faces in
        // the title colour.
        String name = CommonUtils.buildUserLink(comment.getUid() + "", comment.getNickName() + ": ");
        textView.setText(CommonUtils.parseHtmlWithFaces(v.getContext(), name + "", false, R.color.text_title));
        textView.setMovementMethod(WeLinkNoScrollMovementMethod.getInstance());
        Phonetic voice = comment.getVoice();
        TextView durationText = v.findViewById(R.id.msg_text);
        // With no voice, the name and "0\"" are set and the click tags and listeners are cleared;
        // the icon is left as it was.
        if (voice == null) {
            durationText.setText("0\"");
            durationText.setTag(R.id.tag_time_key, durationText.getText());
            durationText.setTag(null);
            durationText.setOnClickListener(null);
            View voiceLayout = v.findViewById(R.id.bbs_item_comment_voice_layout);
            voiceLayout.setTag(R.id.tag_item_key, null);
            voiceLayout.setTag(null);
            voiceLayout.setOnClickListener(null);
            return;
        }
        durationText.setText(voice.getTime() + "\"");
        durationText.setTag(R.id.tag_time_key, durationText.getText());
        // The label grows with the clip length, at time * 2 + 60 dp. For example, 10 gives 80dp.
        durationText.setWidth(CommonUtils.dpToPx(v.getContext(), (float) (voice.getTime() * 2 + 60)));
        ImageView voiceIcon = v.findViewById(R.id.msg_icon_play);
        final AnimationDrawable anim = (AnimationDrawable) voiceIcon.getBackground();
        MUrl url = new MUrl();
        url.setUrl(voice.getVoice_url());
        // The third "comment" part tells getPhoneticChildViews to look in the comment layout
        // rather than the flow layout.
        url.setExt(CommonUtils.joinWithSeparator(position, index, "comment"));
        url.setCode(viewProviderCode);
        // The animation is started only if it is not already running, and stopped and reset only
        // if it is running, so a rebind doesn't restart it.
        if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(url))) {
            if(!anim.isRunning()){
                anim.start();
            }
        } else {
            if(anim.isRunning()){
                anim.stop();
                anim.selectDrawable(0);
            }
        }
        // The icon's tag ends in "_comment" for the voice listener, while the row layout carries
        // the Comment and the post position for the item listener.
        durationText.setTag(position + "_" + index +"_comment");
        durationText.setOnClickListener(onVoiceIconClickListener);

        View view = v.findViewById(R.id.bbs_item_comment_voice_layout);
        view.setTag(R.id.tag_item_key, comment);
        view.setTag(position);

        view.setOnClickListener(onItemViewClickListener);

    }


    @Override
    public View getPhoneticChildViews(MUrl url) {
        View itemView;
        View childView = null;
        // The ext is split on File.separator. The first part is the adapter position, the second
        // is the child index, and any third part marks a comment row.
        String[] indexs = url.getExt().split(File.separator);
        // Fewer than two parts returns null.
        if (indexs == null || indexs.length < 2) {
            return childView;
        }
        int pos = NumberParser.getInstance().parseInt(indexs[0]);
        int index = NumberParser.getInstance().parseInt(indexs[1]);
        // If the adapter has no item view for that position, null is returned.
        itemView = adapterRef.get().findItemView(pos);
        if (itemView == null) {
            return childView;
        }
        ViewGroup comment_layout;
        ViewGroup image_layout;
        // A third part selects the child at index in the comment layout; otherwise the tile at
        // index in the flow layout is used.
        if (indexs.length > 2) {
            comment_layout =  itemView.findViewById(R.id.bbs_item_comment_layout);
            childView = comment_layout.getChildAt(index);
        } else {
            image_layout = (ViewGroup) itemView.findViewById(R.id.bbs_item_flow_layout);
            childView = image_layout.getChildAt(index);
        }
        return childView;
    }

    /**
     * Synchronized on this holder. It returns when there is no adapter, and creates the helper
     * only when the adapter has none, so the first holder to get here starts the helper. The
     * listener passed to submit is given that holder, and the returned code is stored as
     * playingUrl.
     */
    private synchronized void initPlayerHelper() {
        if (adapterRef == null || adapterRef.get() == null) return;
        if (adapterRef.get() .mediaHelper == null) {
            adapterRef.get() .mediaHelper = new MediaPlayNewHelper(getContext());
            (adapterRef.get() .mediaHelper).start();
            adapterRef.get() .playingUrl = PhoneticManager.getInstance().submit(adapterRef.get() .mediaHelper, new PlayStateTextListener(this));
        }
    }

}
