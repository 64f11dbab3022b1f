/*
 * Maps each Bbs post in the list to one of six item view types and builds the matching holder for
 * it on top of BaseItemAdapter. getItemViewType picks the type from the post's bbs type and, for
 * text-image posts, its version. createViewHolder then inflates the layout that getAllLayoutIds
 * gives for that type and wraps it in a holder that receives this adapter. The adapter also
 * exposes display flags, the page tag, an item width, an item view provider and the voice playback
 * fields playingUrl and mediaHelper. showAvatar is handed to holders only when they are created,
 * so it must be set before items are built.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.module.bbs.adapter.holder.PostNewFollowSubjectHolder;
import com.selvolio.needu.module.bbs.adapter.holder.PostNewImageCommentHolder;
import com.selvolio.needu.module.bbs.adapter.holder.PostNewImageGridHolder;
import com.selvolio.needu.module.bbs.adapter.holder.PostNewOperationHolder;
import com.selvolio.needu.module.bbs.adapter.holder.PostNewVideoHolder;
import com.selvolio.needu.module.bbs.adapter.holder.PostVoiceHolder;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

import java.util.List;

public class BbsAdapter extends BaseItemAdapter<Bbs> {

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
    /**
     * View types 3 to 5 have no public TYPE_ counterpart, and each value is also the index of its
     * layout in getAllLayoutIds.
     */
    private static final int VIEW_OPERATION = 3;
    private static final int VIEW_FOLLOW_SUBJECT = 4;
    private static final int VIEW_TEXT_V2 = 5;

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
     * Read only in createViewHolder, so a change reaches holders created after the call and not
     * ones already built.
     */
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    /**
     * 停止语音播放并释放播放辅助
     */
    public void playVoice() {
        // Nothing happens unless a url is recorded as playing and a helper is set. Otherwise that
        // url is cancelled in PhoneticManager, clear() is called on it and the helper is released;
        // playingUrl itself is left as it was.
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
     * Delegates to the helper's start(); it is a no-op when no helper is set.
     */
    public void pauseVoice() {
        if (mediaHelper != null) {
            mediaHelper.start();
        }
    }

    /**
     * Delegates to the helper's stopAll(); it is a no-op when no helper is set.
     */
    public void resumeVoice() {
        if (mediaHelper != null) {
            mediaHelper.stopAll();
        }
    }

    public interface OnItemChildListener {

        public void onItemChildClick(int position, int id);
    }

    /**
     * Supplies the view for a given position; it is set through setItemViewProvider and queried
     * through findItemView.
     */
    public interface ItemViewProvider {
        public View findItemView(int position);
    }

    /**
     * item 中的view信息提供者
     */
    private ItemViewProvider itemViewProvider;

    public ItemViewProvider getItemViewProvider() {
        return itemViewProvider;
    }

    public void setItemViewProvider(ItemViewProvider itemViewProvider) {
        this.itemViewProvider = itemViewProvider;
    }

    /**
     * Returns null when no provider has been set, so callers must handle a missing view.
     */
    public View findItemView(int position) {
        if (itemViewProvider == null) {
            return null;
        }

        return itemViewProvider.findItemView(position);
    }

    public BbsAdapter(Context context, List<Bbs> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position at or past the end falls back to type 0 instead of throwing.
        if (getItems() == null || position >= getItems().size()) {
            return TYPE_TEXT_IMAGE;
        }

        Bbs bbs = getItems().get(position);
        int itemType;
        // Text-image posts split by version: BBS_VERSION_CP gives VIEW_TEXT_V2 and any other
        // version gives VIEW_TEXT. A bbs type that matches none of the keys below also ends as
        // VIEW_TEXT.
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
        } else {
            itemType = VIEW_TEXT;
        }

        return itemType;
    }

    private void onItemViewCreated(View view, int position) {}

    /**
     * Called from createViewHolder with a view type; it returns true for 0 to 2, which all inflate
     * the first layout entry.
     */
    protected boolean isImageType(int position) {
        return (position == TYPE_TEXT_IMAGE || position == TYPE_VOICE || position == TYPE_VIDEO);
    }

    /**
     * 每种条目类型对应的布局
     */
    @Override
    protected int[] getAllLayoutIds() {
        // Six entries indexed by view type. Types 0 to 2 and 5 use the same common layout, 3 uses
        // the operation layout and 4 the follow-subject layout.
        return new int[]{R.layout.layout_bbs_common, R.layout.layout_bbs_common, R.layout.layout_bbs_common
                , R.layout.bbs_item_operation, R.layout.bbs_follow_subject, R.layout.layout_bbs_common};
    }

    /**
     * Empty override; nothing is bound in this method.
     */
    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {

    }

    @Override
    protected ItemViewHolder<Bbs> createViewHolder(final int position, int viewType, ViewGroup container) {
        ItemViewHolder<Bbs> holder = null;
        Bbs bbs = getItems().get(position);

        View view;
        // Types 0 to 2 inflate entry 0, while the others index the array by their view type. With
        // the current array both routes give the same layout for 0 to 2. Inflating with a null
        // parent means the root's layout attributes are not resolved against a container.
        if (isImageType(viewType)) {
            view = inflater.inflate(getAllLayoutIds()[0], null, false);
            onItemViewCreated(view, viewType);
        } else {
            view = inflater.inflate(getAllLayoutIds()[viewType], null, false);
        }

        // Each holder receives this adapter, and every holder except the operation one also gets
        // showAvatar through setEnabled. A view type outside 0 to 5 would leave holder null, but
        // getItemViewType only returns those values.
        switch (viewType) {
            case VIEW_TEXT:
                holder = new PostNewImageGridHolder(this, view);
                ((PostNewImageGridHolder) holder).setEnabled(showAvatar);
                break;
            case VIEW_VOICE:
                holder = new PostVoiceHolder(this, view);
                ((PostVoiceHolder) holder).setEnabled(showAvatar);
                break;
            case VIEW_VIDEO:
                holder = new PostNewVideoHolder(this, view);
                ((PostNewVideoHolder) holder).setEnabled(showAvatar);
                break;
            case VIEW_OPERATION:
                holder = new PostNewOperationHolder(this, view);
                break;
            case VIEW_FOLLOW_SUBJECT:
                holder = new PostNewFollowSubjectHolder(this, view);
                ((PostNewFollowSubjectHolder) holder).setEnabled(showAvatar);
                break;
            case VIEW_TEXT_V2:
                holder = new PostNewImageCommentHolder(this, view);
                ((PostNewImageCommentHolder) holder).setEnabled(showAvatar);
                break;
        }
        return holder;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public int getItemWidth() {
        // Screen width minus 16 dp in pixels. For example, where 16 dp is 48 px, a 1080 px screen
        // gives 1032.
        return AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 16);
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public boolean isShowVoice() {
        return showVoice;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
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
}
