/*
 * Drives the post list on a RecyclerView by mapping each Bbs to one of eight view types, two of
 * which are header rows (head_find and head_user). It also starts queued voice playback when a
 * voice control is tapped. getItemViewType picks the type from the post's bbs type and version,
 * getLayoutIds lists one layout per type, and newHolder wraps the inflated view in a holder that
 * receives this adapter. voiceClickListener reads a position and start index from the tapped
 * view's tag, collects post or comment voice urls from there and hands them to PhoneticManager,
 * and reset cancels and clears that playback. Display flags, the page tag, the item width and an
 * item view provider are exposed alongside.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerFollowSubjectHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerHeadFindHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerHeadUserHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerOperationHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostImageCommentHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostImageGridHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostVideoHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostVoiceHolder;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表的RecyclerView适配器
 */
public class BbsRecyclerAdapter extends BaseRecyclerAdapter<Bbs> {

    public static final String PERSON_PAGE_TAG = "personPage";

    /**
     * Public type numbers that VIEW_TEXT, VIEW_VOICE and VIEW_VIDEO reuse, so view types 0 to 2
     * equal these values.
     */
    public static final int TYPE_TEXT_IMAGE = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;
    private static final int VIEW_TEXT = TYPE_TEXT_IMAGE;
    private static final int VIEW_VOICE = TYPE_VOICE;
    private static final int VIEW_VIDEO = TYPE_VIDEO;
    private static final int VIEW_OPERATION = 3;
    private static final int VIEW_FOLLOW_SUBJECT = 4;
    private static final int VIEW_TEXT_V2 = 5;
    /**
     * Header rows are list entries too; each is recognised by its own bbs type key in
     * getItemViewType.
     */
    private static final int VIEW_HEAD_FIND = 6;
    private static final int VIEW_HEAD_USER = 7;

    public static final int TYPE_COUNT = 3;

    private int scrollPosition = 0;

    /**
     * 帖子页面是否自动对焦
     */
    private boolean autoPlay = true;

    private boolean showVoice = true;

    /**
     * 是否显示运营标签
     */
    private boolean showOperation = false;

    /**
     * 点击侦听器
     */
    public View.OnClickListener onClickListener;

    /**
     * 当前正在播放的url
     */
    public String playingUrl = "";

    private String pageTag;

    /**
     * 播放语音辅助
     */
    public MediaPlayNewHelper mediaHelper;

    /**
     * 帖子动态是否显示头像
     */
    private boolean showAvatar = false;

    /**
     * Read only in newHolder, so it affects only holders created after the call.
     */
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    /**
     * 播放语音
     */
    public View.OnClickListener voiceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click is ignored when the adapter has no context. The tag must be a String of the
            // form position_start for post voices or position_start_x for comment voices; an empty
            // tag, or one that splits into any other number of parts, is also ignored.
            if (getContext() == null) {
                return;
            }

            NumberParser parser = NumberParser.getInstance();
            String tag = (String) v.getTag();
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            String[] split = tag.split("_");
            if (split == null) {
                return;
            }

            if (split.length != 2 && split.length != 3) {
                return;
            }

            // position selects the Bbs in getData(), and startAt is the first voice or comment to
            // queue. The analytics event is sent before the range checks below, so a tap whose
            // start is out of range is still reported.
            int position = parser.parseInt(split[0]);
            int startAt = parser.parseInt(split[1]);

            AnalyticsUtil.reportEvent("BBS_PLAY_VOICE_4016");

            // Two parts mean post voices and three mean comment voices; the value of the third
            // part is never read.
            boolean isVoice = (split.length == 2);

            Bbs bbs = getData().get(position);
            List<Phonetic> voices = bbs.getVoices();
            List<Comment> comments = bbs.getComments();
            List<MUrl> urls = new ArrayList<>();
            // Post-voice case: every voice from startAt to the end is queued, then every comment
            // that has a voice, starting from the first comment. For example, tag 4_1 on a post
            // with 3 voices and comments [voice, none, voice] queues voices 1 and 2, then comments
            // 0 and 2, giving four urls.
            if (isVoice) {
                int size;
                if (voices == null || startAt >= voices.size()) {
                    return;
                }

                size = voices.size();
                for (int i = startAt; i < size; i++) {
                    MUrl url = new MUrl();
                    // Every queued url carries the current playingUrl as its code.
                    url.setCode(playingUrl);
                    url.setUrl(voices.get(i).getVoice_url());
                    // ext records where a url came from: the post position and voice index, or for
                    // comments the position, the comment's list index and "comment", joined by
                    // CommonUtils.joinWithSeparator.
                    url.setExt(CommonUtils.joinWithSeparator(position, i));
                    urls.add(url);
                }

                // Null comments count as zero, so the comment loop is skipped.
                if (comments == null) {
                    size = 0;
                } else {
                    size = comments.size();
                }

                for (int i = 0; i < size; i++) {
                    Comment comment = comments.get(i);
                    if (comment.getVoice() != null) {
                        MUrl url = new MUrl();
                        url.setCode(playingUrl);
                        url.setUrl(comment.getVoice().getVoice_url());
                        url.setExt(CommonUtils.joinWithSeparator(position, i, "comment"));
                        urls.add(url);
                    }
                }
            } else {
                // Comment case: queuing starts at comment startAt and takes only comments that
                // carry a voice. No comments, or a start at or past the end, returns without
                // queuing anything.
                if (comments == null || startAt >= comments.size()) {
                    return;
                }

                int size = comments.size();
                for (int i = startAt; i < size; i++) {
                    Comment comment = comments.get(i);
                    if (comment.getVoice() != null) {
                        MUrl url = new MUrl();
                        url.setCode(playingUrl);
                        url.setUrl(comment.getVoice().getVoice_url());
                        url.setExt(CommonUtils.joinWithSeparator(position, i, "comment"));
                        urls.add(url);
                    }
                }
            }

            // Only the first url keeps its start-down-show setting; every later one gets
            // setUseStartDownShow(false). An empty list, for example when no comment from startAt
            // has a voice, sends nothing to PhoneticManager.
            if (!urls.isEmpty()) {
                int size = urls.size();
                for (int i = 0; i < size; i++) {
                    MUrl mUrl = urls.get(i);
                    if (i != 0) {
                        mUrl.setUseStartDownShow(false);
                    }
                }

                PhoneticManager.getInstance().addUrls(urls);
            }
        }
    };

    @Override
    public void reset() {
        // Returns at once if no url is recorded as playing or no helper is set. Otherwise it
        // cancels that url in PhoneticManager, calls clear() and releases the helper; playingUrl
        // is not reset here.
        if (TextUtils.isEmpty(playingUrl) || mediaHelper == null) {
            return;
        }

        PhoneticManager.getInstance().cancel(playingUrl);
        PhoneticManager.getInstance().clear();

        if (mediaHelper != null) {
            mediaHelper.release();
        }
    }

    /**
     * Delegates to the helper's start(); nothing happens without a helper.
     */
    public void pauseVoice() {
        if (mediaHelper != null) {
            mediaHelper.start();
        }
    }

    /**
     * Delegates to the helper's stopAll(); nothing happens without a helper.
     */
    public void resumeVoice() {
        if (mediaHelper != null) {
            mediaHelper.stopAll();
        }
    }

    @Override
    protected int[] getLayoutIds() {
        // Eight layouts in view-type order 0 to 7. Text, video and text-v2 share the common text
        // layout, voice has its own, and the last two are the find and user headers.
        return new int[]{R.layout.layout_bbs_common_text, R.layout.layout_bbs_common_voice, R.layout.layout_bbs_common_text
                , R.layout.bbs_item_operation, R.layout.bbs_follow_subject, R.layout.layout_bbs_common_text
                , R.layout.head_bbs_find_new, R.layout.head_personpage};
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position at or past its end falls back to type 0.
        if (getData() == null || position >= getData().size()) {
            return TYPE_TEXT_IMAGE;
        }

        Bbs bbs = getData().get(position);
        int itemType;
        // Text-image posts use VIEW_TEXT_V2 only for version BBS_VERSION_CP, and a bbs type that
        // matches none of the keys gets VIEW_TEXT.
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.text_image.key)) {
            if (bbs.getBbs_version() == Bbs.BBS_VERSION_CP) {
                itemType = VIEW_TEXT_V2;
            } else {
                itemType = VIEW_TEXT;
            }
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            itemType = VIEW_VOICE;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.video.key)) {
            itemType = VIEW_VIDEO;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.operation.key)) {
            itemType = VIEW_OPERATION;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.follow_subject.key)) {
            itemType = VIEW_FOLLOW_SUBJECT;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.head_find.key)) {
            itemType = VIEW_HEAD_FIND;
        } else if (TextUtils.equals(bbs.getBbs_type(), BbsType.head_user.key)) {
            itemType = VIEW_HEAD_USER;
        } else {
            itemType = VIEW_TEXT;
        }

        return itemType;
    }

    private void onItemViewCreated(View view, int position) {}

    @Override
    protected BaseHolder newHolder(View itemView, int viewType) {
        BaseHolder holder = null;

        // Every holder receives this adapter. Post holders get showAvatar through setShowingInput
        // and the follow-subject holder through setQvMode, while the operation and header holders
        // get no flag. A view type outside 0 to 7 returns null.
        switch (viewType) {
            case VIEW_TEXT:
                holder = new PostImageGridHolder(this, itemView);
                ((PostImageGridHolder) holder).setShowingInput(showAvatar);
                break;
            case VIEW_VOICE:
                holder = new PostVoiceHolder(this, itemView);
                ((PostVoiceHolder) holder).setShowingInput(showAvatar);
                break;
            case VIEW_VIDEO:
                holder = new PostVideoHolder(this, itemView);
                ((PostVideoHolder) holder).setShowingInput(showAvatar);
                break;
            case VIEW_OPERATION:
                holder = new PostRecyclerOperationHolder(this, itemView);
                break;
            case VIEW_FOLLOW_SUBJECT:
                holder = new PostRecyclerFollowSubjectHolder(this, itemView);
                ((PostRecyclerFollowSubjectHolder) holder).setQvMode(showAvatar);
                break;
            case VIEW_TEXT_V2:
                holder = new PostImageCommentHolder(this, itemView);
                ((PostImageCommentHolder) holder).setShowingInput(showAvatar);
                break;
            case VIEW_HEAD_FIND:
                holder = new PostRecyclerHeadFindHolder(this, itemView);
                break;
            case VIEW_HEAD_USER:
                holder = new PostRecyclerHeadUserHolder(this, itemView);
                break;
        }
        return holder;
    }

    /**
     * Takes a view type and returns true for 0 to 2.
     */
    protected boolean isImageType(int position) {
        return (position == TYPE_TEXT_IMAGE || position == TYPE_VOICE || position == TYPE_VIDEO);
    }

    public BbsRecyclerAdapter(Context context, List<Bbs> data) {
        // The base class is set up with the context first, and the given list is then handed to
        // setData.
        super(context);
        setData(data);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public int getItemWidth() {
        // Screen width minus 30 dp in pixels. For example, where 30 dp is 90 px, a 1080 px screen
        // gives 990.
        return AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 30);
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isShowVoice() {
        return showVoice;
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isShowOperation() {
        return showOperation;
    }

    public void setShowOperation(boolean showOperation) {
        this.showOperation = showOperation;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * item 中的view信息提供者
     */
    private BbsAdapter.ItemViewProvider itemViewProvider;

    public BbsAdapter.ItemViewProvider getItemViewProvider() {
        return itemViewProvider;
    }

    public void setItemViewProvider(BbsAdapter.ItemViewProvider itemViewProvider) {
        this.itemViewProvider = itemViewProvider;
    }

    public View findItemView(int position) {
        // Returns null when no provider is set; otherwise it asks the provider for the view at
        // that position.
        if (itemViewProvider == null) {
            return null;
        }

        return itemViewProvider.findItemView(position);
    }
}
