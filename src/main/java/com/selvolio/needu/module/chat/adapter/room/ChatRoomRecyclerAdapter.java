/*
 * Feeds a RecyclerView, through BaseRecyclerAdapter, with RoomInfo rows of twelve kinds: banners,
 * game tiles, labels, titles, quick entries, hot-room lists, a gift-rank ticker, the my-room
 * header and plain room cells. getItemViewType picks the kind from isInterestHead first, then from
 * marker room_type values, and uses listMode only for ordinary rooms. newHolder builds the
 * matching holder, and its bindData reads getItem(position) together with the adapter's settings
 * and listeners. listMode, lightTheme and showRecommend are read at bind time, so a change affects
 * only rows bound afterwards. pagerHelper is the only state the holders share.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.banner.BannerModel;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomSupportHelper;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomLabel;
import com.selvolio.needu.module.chat.model.RoomTop;
import com.selvolio.needu.module.chat.model.event.MainPageEvent;
import com.selvolio.needu.module.chat.model.event.RoomQuickDoorEvent;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BorderForCircleImageView;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.NoScrollListView;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.helper.NoticeFlipper;
import com.selvolio.needu.module.lover.ui.fragment.CPMainFragment;
import com.selvolio.needu.module.lover.ui.fragment.CardMainFragment;
import com.selvolio.needu.module.lover.ui.gift.VgiftRank;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomRecyclerAdapter extends BaseRecyclerAdapter<RoomInfo> {
    /**
     * Passed to setInterval of every NoticeFlipper that VgiftRankHolder builds; the banner in
     * OperationHolder uses its own delay of 4000 instead.
     */
    public static final int AUTO_SCROLL_INTERVAL = 6000;
    /**
     * View-type ids 0 to 11. Each id is also the index of its layout in getLayoutIds, so a new
     * type needs both a constant and an entry at that index.
     */
    private static final int TYPE_CHATROOM = 0;
    private static final int TYPE_GAME = 1;
    private static final int TYPE_OPERATION = 2;
    private static final int TYPE_CHATROOM_HOT = 3;
    private static final int TYPE_ROOM_MIC = 4;
    private static final int TYPE_TITLE = 5;
    private static final int TYPE_LABEL = 6;
    private static final int TYPE_INTEREST_HEAD = 7;
    private static final int TYPE_QUICK_SEARCH = 8;
    private static final int TYPE_QUICK_DOOR = 9;
    private static final int TYPE_HOT_ROOM = 10;
    private static final int TYPE_VGIFT_RANK = 11;
    /**
     * The listener fields below start null. Most are checked for null when a click fires, so they
     * can be set after rows are bound. roomClickListener and quickDoorClickListener are also
     * handed to the nested adapters of HotRoomHolder and QuickSearchHolder at bind time.
     */
    private OnRoomClickListener roomClickListener;
    /**
     * Shared by the manage icon (listMode -2) and the check box (listMode -99) of
     * ChatRoomNormalHolder; the clicked view is what tells the two apart.
     */
    private ItemClickListener manageClickListener;
    private OnLabelClickListener labelClickListener;
    /**
     * Starts at 0. Besides choosing the view type in getItemViewType, it is checked by
     * ChatRoomNormalHolder for -2 (manage icon and active mark) and -99 (check box). Both of those
     * values fall through to TYPE_CHATROOM.
     */
    private int listMode;
    /**
     * Called by the UC tile of GameHolder with the row position, and by quick-door entry id 4 with
     * position 0.
     */
    private ItemClickListener gameUcClickListener;
    private ItemClickListener gameDrawClickListener;
    /**
     * True selects the light colours and icons in RoomMicHolder and ChatRoomNormalHolder; read at
     * bind time.
     */
    private boolean lightTheme = true;
    /**
     * When false, ChatRoomNormalHolder hides ivIsTop whatever is_recom says.
     */
    private boolean showRecommend = true;
    /**
     * Called when the my-room layout in InterestHeadHolder is tapped.
     */
    private ItemClickListener myRoomClickListener;
    /**
     * Handed to each QuickItemAdapter that QuickSearchHolder creates.
     */
    private OnQuickDoorClickListener quickDoorClickListener;
    private ItemClickListener extraClickListener;
    /**
     * Belongs to the adapter, not to a holder. It is built from the rankView of the VgiftRankHolder
     * that binds last, and stays null until the first bind.
     */
    private NoticeFlipper pagerHelper;

    public ChatRoomRecyclerAdapter(Context context) {
        super(context);

    }

    /**
     * Takes effect on rows bound after the call, like the other settings here.
     */
    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    /**
     * Changes both which holder an ordinary room gets and what ChatRoomNormalHolder shows;
     * getItemViewType lists the values that matter.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public void setGameUcClickListener(ItemClickListener gameUcClickListener) {
        this.gameUcClickListener = gameUcClickListener;
    }

    public void setGameDrawClickListener(ItemClickListener gameDrawClickListener) {
        this.gameDrawClickListener = gameDrawClickListener;
    }

    public void setRoomClickListener(OnRoomClickListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }

    public void setManageClickListener(ItemClickListener manageClickListener) {
        this.manageClickListener = manageClickListener;
    }

    public void setLabelClickListener(OnLabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setMyRoomClickListener(ItemClickListener myRoomClickListener) {
        this.myRoomClickListener = myRoomClickListener;
    }

    public void setQuickDoorClickListener(OnQuickDoorClickListener quickDoorClickListener) {
        this.quickDoorClickListener = quickDoorClickListener;
    }

    public void setExtraClickListener(ItemClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    /**
     * 切换主题
     */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    /**
     * Null until some VgiftRankHolder binds a non-empty top list.
     */
    public NoticeFlipper getPagerHelper() {
        return pagerHelper;
    }

    /**
     * The checks run in this order, so isInterestHead wins over everything and a marker room_type
     * wins over listMode. getItem must not return null here. For example, with listMode 4 a
     * TYPE_DRAW row still gets TYPE_GAME, while an ordinary room gets TYPE_ROOM_MIC.
     */
    @Override
    public int getItemViewType(int position) {
        RoomInfo roomInfo = getItem(position);
        if (roomInfo.isInterestHead()) {
            return TYPE_INTEREST_HEAD;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_BANNER) {
            return TYPE_OPERATION;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_DRAW) {
            return TYPE_GAME;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_LABEL) {
            return TYPE_LABEL;
        }
        if (roomInfo.room_type == RoomInfo.ROOM_TYPE_TITLE) {
            return TYPE_TITLE;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_QUICK_SEARCH) {
            return TYPE_QUICK_SEARCH;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_QUICK_DOOR) {
            return TYPE_QUICK_DOOR;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_HOT_ROOM) {
            return TYPE_HOT_ROOM;
        }
        if (roomInfo.room_type == RoomInfo.TYPE_VGIFT_RANK) {
            return TYPE_VGIFT_RANK;
        }
        // Only in listMode -1 are ROOM_TYPE_GAME rooms shown as game tiles; in the other modes
        // they follow the same rule as any other room.
        if (listMode == -1) {
            if (roomInfo.room_type == RoomInfo.ROOM_TYPE_GAME) {
                return TYPE_GAME;
            }
            return TYPE_CHATROOM;
        } else if (listMode == 0 || listMode == 1) {
            return TYPE_CHATROOM_HOT;
        } else if (listMode == 4) {
            return TYPE_ROOM_MIC;
        }
        return TYPE_CHATROOM;
    }

    /**
     * Unknown view types fall back to ChatRoomNormalHolder, the same holder used for TYPE_CHATROOM
     * and TYPE_CHATROOM_HOT.
     */
    @Override
    protected BaseHolder newHolder(View itemView, int viewType) {
        if (viewType == TYPE_CHATROOM) {
            return new ChatRoomNormalHolder(itemView);
        } else if (viewType == TYPE_GAME) {
            return new GameHolder(itemView);
        } else if (viewType == TYPE_OPERATION) {
            return new OperationHolder(itemView);
        } else if (viewType == TYPE_CHATROOM_HOT) {
            return new ChatRoomNormalHolder(itemView);
        } else if (viewType == TYPE_ROOM_MIC) {
            return new RoomMicHolder(itemView);
        } else if (viewType == TYPE_TITLE) {
            return new TitleHolder(itemView);
        } else if (viewType == TYPE_LABEL) {
            return new RoomLabelHolder(itemView);
        } else if (viewType == TYPE_INTEREST_HEAD) {
            return new InterestHeadHolder(itemView);
        } else if (viewType == TYPE_QUICK_SEARCH) {
            return new QuickSearchHolder(itemView);
        } else if (viewType == TYPE_QUICK_DOOR) {
            return new QuickDoorHolder(itemView);
        } else if (viewType == TYPE_HOT_ROOM) {
            return new HotRoomHolder(itemView);
        } else if (viewType == TYPE_VGIFT_RANK) {
            return new VgiftRankHolder(itemView);
        }
        return new ChatRoomNormalHolder(itemView);
    }

    /**
     * Listed in TYPE_ order from 0 to 11: indexes 0 and 3 both use item_chatroom_hot, index 5 uses
     * item_text for titles, and index 7 is the my-room header.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.item_chatroom_hot, R.layout.item_game, R.layout.item_operation,
                R.layout.item_chatroom_hot, R.layout.item_mul_chat_mic, R.layout
                .item_text, R.layout.item_label,
                R.layout.head_mul_interest_myrooms, R.layout.item_quick_search,
                R.layout.item_quick_door, R.layout.item_hot_room,
                R.layout.item_room_vgift_rank
        };
    }

    /**
     * Receives the QuickDoorBean tapped in the QuickSearchHolder strip, through QuickItemAdapter.
     */
    public interface OnQuickDoorClickListener {
        void onQuickDoorClick(QuickDoorBean roomInfos);
    }

    /**
     * Receives the tapped view and its RoomInfo, from room cells and from HotRoomItemAdapter.
     */
    public interface OnRoomClickListener {
        void onRoomClick(View view, RoomInfo roomInfo);
    }

    /**
     * Receives the RoomLabel stored as the tag of the tapped label cell.
     */
    public interface OnLabelClickListener {
        void onLabelClick(RoomLabel roomLabel);
    }

    /**
     * Row holding a title and a list of hot rooms drawn by a HotRoomItemAdapter.
     */
    protected class HotRoomHolder extends BaseHolder {
        @BindView(R.id.tv_hot_room_title)
        TextView tvHotRoomTitle;
        @BindView(R.id.listview_hot_room)
        NoScrollListView hotRoomLayout;
        HotRoomItemAdapter hotRoomAdapter;

        public HotRoomHolder(View itemView) {
            super(itemView);

        }

        /**
         * A new HotRoomItemAdapter is made on each bind, so it receives the roomClickListener set
         * at bind time. The title is hidden for a null or empty list, but the adapter is set
         * either way.
         */
        @Override
        public void bindData(int position) {
            final List<RoomInfo> hotRoomList = getItem(position).getHotRoomList();
            if (hotRoomList != null && !hotRoomList.isEmpty()) {
                tvHotRoomTitle.setVisibility(View.VISIBLE);
            } else {
                tvHotRoomTitle.setVisibility(View.GONE);
            }
            hotRoomAdapter = new HotRoomItemAdapter(getContext());
            hotRoomAdapter.setListener(roomClickListener);
            hotRoomLayout.setAdapter(hotRoomAdapter);
            hotRoomAdapter.setData(hotRoomList);
        }


    }

    /**
     * Row of quick-entry images built in code inside doorLayout.
     */
    protected class QuickDoorHolder extends BaseHolder {
        @BindView(R.id.quick_door_layout)
        LinearLayout doorLayout;

        public QuickDoorHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(int position) {
            final List<QuickDoorBean> quickEntryList = getItem(position).getQuickEntryList();
            // Child views are rebuilt on every bind; an empty list leaves the row empty.
            doorLayout.removeAllViews();
            if (quickEntryList == null || quickEntryList.isEmpty()) {
                return;
            }
            // Each entry gets a quarter of (screen width minus 10 dp), less two 5 dp gaps, and a
            // height of 270/400 of its width. For a 1080 px screen where 5 dp is 15 px: width =
            // (1080 - 30) / 4 = 262.5, realWidth = 232.5 and realHeight = 232.5 / 1.4815 ≈ 156.9,
            // which are cast to 232 by 156.
            int sipmleGapWidth = ViewUtils.dpToPx(getContext(), 5);
            float width = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx
                    (getContext(), 10))
                    / 4f;
            float realWidth = width - sipmleGapWidth * 2;
            float realHeight = realWidth / (400f / 270);
            for (int i = 0; i < quickEntryList.size(); i++) {
                final QuickDoorBean quickDoorBean = quickEntryList.get(i);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)
                        realWidth, (int)
                        realHeight);
                // The two end entries get a double gap on their outer side. Four entries then take
                // 4 × realWidth plus 10 gaps, which is exactly the screen width, e.g. 4 × 232.5 +
                // 150 = 1080.
                if (i == 0) {
                    layoutParams.leftMargin = sipmleGapWidth * 2;
                    layoutParams.rightMargin = sipmleGapWidth;
                } else if (i == quickEntryList.size() - 1) {
                    layoutParams.leftMargin = sipmleGapWidth;
                    layoutParams.rightMargin = sipmleGapWidth * 2;
                } else {
                    layoutParams.rightMargin = sipmleGapWidth;
                    layoutParams.leftMargin = sipmleGapWidth;
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setAdjustViewBounds(true);
                ImageLoader.displayImage(imageView, quickDoorBean.getImage
                        ());
                // The bean is stored in the view's tag and read back in onClick.
                imageView.setTag(R.id.tag_key, quickDoorBean);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuickDoorBean quickDoorBean = (QuickDoorBean) v.getTag(R.id.tag_key);
                        // Id 4 goes to gameUcClickListener with position 0. Ids 1 and 2 hand a
                        // RoomQuickDoorEvent to EventBus.getDefault().post. Id 3 hands over a MainPageEvent
                        // naming the two fragment classes. Any other id does nothing.
                        if (quickDoorBean.getId() == 4) {
                            if (gameUcClickListener != null) {
                                gameUcClickListener.onItemClickCallback(v, 0);
                            }
                        } else if (quickDoorBean.getId() == 1 || quickDoorBean.getId() == 2) {
                            EventBus.getDefault().post(new RoomQuickDoorEvent(quickDoorBean));

                        } else if (quickDoorBean.getId() == 3) {
                            MainPageEvent mainPageEvent = new MainPageEvent
                                    (CPMainFragment.class.getName(), CardMainFragment.class
                                            .getName());
                            EventBus.getDefault().post(mainPageEvent);
                        }
                    }
                });
                doorLayout.addView(imageView);
            }

        }
    }

    /**
     * Horizontal RecyclerView of quick-search entries.
     */
    protected class QuickSearchHolder extends BaseHolder {
        @BindView(R.id.quick_search_layout)
        RecyclerView searchLayout;
        QuickItemAdapter searchAdapter;
        WeDividerItemDecoration decoration;

        public QuickSearchHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(int position) {
            final List<QuickDoorBean> quickEntryList = getItem(position).getQuickEntryList();
            // A null or empty list empties the strip.
            if (quickEntryList == null || quickEntryList.isEmpty()) {
                searchLayout.setAdapter(null);
                return;
            }
            // The layout manager is replaced on every bind.
            searchLayout.setLayoutManager(new LinearLayoutCatchManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            // Added only once per holder, since each addItemDecoration call would stack another
            // divider on the first.
            if (decoration == null) {
                decoration = new WeDividerItemDecoration(getContext()
                        .getResources(), R.color.transparent, R.dimen.margin_px0_1, LinearLayoutManager.HORIZONTAL);
                searchLayout.addItemDecoration(decoration);
            }
            // A new QuickItemAdapter is made per bind and given the quickDoorClickListener current
            // at that time; its data is set before it is attached.
            searchAdapter = new QuickItemAdapter(getContext());
            searchAdapter.setItemClickListener
                    (quickDoorClickListener);
            searchAdapter.setData(quickEntryList);
            searchLayout.setAdapter(searchAdapter);
        }


    }

    /**
     * Header row for the my-room entry, or a create-room entry when the item has no room id.
     */
    protected class InterestHeadHolder extends BaseHolder {
        @BindView(R.id.ly_my_room)
        LinearLayout mMyRoomLayout;
        @BindView(R.id.iv_item_img)
        ImageView ivMyRoomImg;
        @BindView(R.id.tv_item_room_name)
        TextView tvMyRoomName;
        @BindView(R.id.tv_item_room_id)
        TextView tvMyRoomId;
        @BindView(R.id.fuchi_view)
        TextView fuchiView;

        public InterestHeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            RoomInfo item = getItem(position);

            // TextUtils.isEmpty is true for null and for "", so either one switches the row to the
            // create-room state with the id and fuchiView hidden.
            if (TextUtils.isEmpty(item.room_id)) {
                tvMyRoomId.setVisibility(View.GONE);
                fuchiView.setVisibility(View.GONE);
                ivMyRoomImg.setImageResource(R.drawable.room_icon_create);
                tvMyRoomName.setText(getContext().getString(R.string.create_room));
            } else {
                tvMyRoomId.setVisibility(View.VISIBLE);
                fuchiView.setVisibility(View.VISIBLE);
                tvMyRoomId.setText("房号" + item.room_id);
                ImageLoader.displayImageWithScaleTypeSize(ivMyRoomImg, item.room_img, R.drawable.default_portrait_qv, ImageLoader.getDefaultCornerRadius());
                // The click casts getContext() to BaseActivity, so the adapter's context has to be
                // one.
                fuchiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RoomSupportHelper.getInstance()
                                .queryApplyState(((BaseActivity) getContext()));
                    }
                });
                tvMyRoomName.setText(getContext().getString(R.string.tab_nickroom, item
                        .nickname));
            }
            // Set in both states. Position 0 is passed whatever the row's position, and
            // myRoomClickListener is called without a null check, so it has to be set before this
            // row can be tapped.
            mMyRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myRoomClickListener.onItemClickCallback(v, 0);
                }
            });
        }
    }

    /**
     * Up to eight label cells in two rows of four, built in code inside labelLayout.
     */
    protected class RoomLabelHolder extends BaseHolder {
        /**
         * MAX_LABELS equals LABELS_PER_ROW × ROW_COUNT, so every label shown has a row to go in.
         */
        private static final int MAX_LABELS = 8;
        private static final int LABELS_PER_ROW = 4;
        private static final int ROW_COUNT = 2;

        @BindView(R.id.ll_item_layout)
        LinearLayout labelLayout;

        RoomLabelHolder(View itemView) {
            super(itemView);
            // The rows are made once per holder, before any bind, and bindData reaches them by
            // child index 0 and 1.
            initRows();
        }

        @Override
        public void bindData(int position) {
            List<RoomLabel> labels = getItem(position).label_list;
            // Drop labels added by an earlier bind of this holder
            for (int index = 0; index < ROW_COUNT; index++) {
                ((LinearLayout) labelLayout.getChildAt(index)).removeAllViews();
            }
            if (labels == null || labels.size() <= 0) {
                return;
            }

            // Label i goes to row i / 4: labels 0 to 3 fill the first row, 4 to 7 the second, and
            // a ninth or later label is not shown, so ten labels show eight.
            for (int i = 0; i < labels.size() && i < MAX_LABELS; i++) {
                LinearLayout row = (LinearLayout) labelLayout.getChildAt(i / LABELS_PER_ROW);
                row.addView(createLabelView(labels.get(i)));
            }
        }

        private void initRows() {
            for (int index = 0; index < ROW_COUNT; index++) {
                LinearLayout row = new LinearLayout(labelLayout.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                labelLayout.addView(row);
            }
        }

        /**
         * Builds one square, clickable cell for a label.
         */
        private View createLabelView(final RoomLabel label) {
            // Inflating with a null parent drops the layout_ attributes of the XML root, which is
            // why the LayoutParams are set below.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout
                    .item_room_label_single_holder, null);

            // Four cells and five 14 dp spaces span the width. With 1080 px and 14 dp = 42 px,
            // (1080 - 210) / 4 = 217 in integer division, giving 217 by 217 cells with a 7 dp (21
            // px) margin on each side.
            int width = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(),
                    14) * (LABELS_PER_ROW + 1))
                    / LABELS_PER_ROW;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(ViewUtils.dpToPx(getContext(), 7),
                    ViewUtils.dpToPx(getContext(), 7), ViewUtils.dpToPx(getContext(), 7),
                    ViewUtils.dpToPx(getContext(), 7));
            layout.setLayoutParams(layoutParams);

            ImageView ivLabelIcon = (ImageView) layout.findViewById(R.id.iv_label_icon);
            TextView tvLabelName = (TextView) layout.findViewById(R.id.tv_label_name);

            ImageLoader.displayImageWithScaleType(ivLabelIcon, label.iconUrl, 0);

            tvLabelName.setText(label.getName());
            // The label is stored in the tag and read back on click; labelClickListener is checked
            // only when the click fires.
            layout.setTag(label);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelClickListener != null) {
                        labelClickListener.onLabelClick((RoomLabel) v.getTag());
                    }
                }
            });
            return layout;
        }

    }

    /**
     * Section title row whose text is the room_name of a ROOM_TYPE_TITLE item.
     */
    protected class TitleHolder extends BaseHolder {
        @BindView(R.id.tv_item_title)
        TextView tvTitle;

        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            RoomInfo item = getItem(position);
            tvTitle.setText(item.room_name);
        }
    }

    /**
     * Cell used in listMode 4, showing the room image, sex, name, charm, treasure, city and a
     * room-state text.
     */
    protected class RoomMicHolder extends BaseHolder {
        @BindView(R.id.iv_item_mul_mic_head)
        ImageView ivHead;
        @BindView(R.id.iv_item_mul_mic_sex)
        ImageView ivSex;
        @BindView(R.id.tv_item_mul_mic_name)
        TextView tvName;
        @BindView(R.id.tv_item_mul_mic_name_ext)
        TextView tvNameExt;

        @BindView(R.id.charm_layout)
        View viewCharm;
        @BindView(R.id.treasure_layout)
        View viewTreasure;
        @BindView(R.id.text_charm)
        TextView tvCharm;
        @BindView(R.id.text_treasure)
        TextView tvTreasure;

        @BindView(R.id.tv_item_mul_mic_city)
        TextView tvCity;
        @BindView(R.id.tv_item_mul_mic_room_state)
        TextView tvRoomState;

        public RoomMicHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(int position) {
            final RoomInfo info = getItem(position);
            // The last loaded room_img is kept under tag_key, so rebinding the same URL skips the
            // image load. A null room_img leaves a null tag, so it is loaded again on every bind.
            if (ivHead.getTag(R.id.tag_key) == null || !TextUtils.equals(info.room_img,(CharSequence) ivHead.getTag(R.id.tag_key))){
                ImageLoader.displayImageWithScaleType(ivHead, info.room_img, R.drawable
                        .default_portrait);
                ivHead.setTag(R.id.tag_key,info.room_img);
            }

            int nameColor = lightTheme ? R.color.text_content_qv : R.color.text_color_white;
            int descColor = lightTheme ? R.color.text_desc_qv : R.color.text_color_white_pr;
            tvName.setTextColor(ContextCompat.getColor(getContext(), nameColor));
            tvCity.setTextColor(ContextCompat.getColor(getContext(), descColor));
            // This colour is always overwritten further down, where the state text becomes gray or
            // blue4.
            tvRoomState.setTextColor(ContextCompat.getColor(getContext(), descColor));

            // sex 1 shows the man icon; any other value, including 0, shows the woman icon.
            ivSex.setImageResource(info.sex == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
            // With no name extension, the extension view turns INVISIBLE but keeps its space, and
            // the name may use up to 18 ems; with an extension, the name is held to 6 ems.
            if (TextUtils.isEmpty(info.getRoomNameExt())) {
                tvNameExt.setVisibility(View.INVISIBLE);
                tvName.setMaxEms(18);
            } else {
                tvNameExt.setVisibility(View.VISIBLE);
                tvNameExt.setText(info.getRoomNameExt());
                tvName.setMaxEms(6);
            }
            tvName.setText(info.room_name);
            // Each badge is hidden when its count is 0 or less; its text is set either way.
            viewCharm.setVisibility(info.charm > 0 ? View.VISIBLE : View.GONE);
            tvCharm.setText(String.valueOf(info.charm));
            viewTreasure.setVisibility(info.treasure > 0 ? View.VISIBLE : View.GONE);
            tvTreasure.setText(String.valueOf(info.treasure));

            // A city of 其他, or an empty city, hides the city view and clears its text.
            if (TextUtils.equals(info.city, "其他") || TextUtils.isEmpty(info.city)) {
                tvCity.setVisibility(View.GONE);
                tvCity.setText("");
            } else {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(info.city);
            }

            // member_online above 1 shows room_isfull in text_gray, while 0 or 1 shows
            // waiting_in_mic in blue4; for example, member_online 2 gives the full text.
            tvRoomState.setText(getContext().getString(info.member_online > 1 ? R.string
                    .room_isfull : R.string.waiting_in_mic));
            tvRoomState.setTextColor(ContextCompat.getColor(getContext(), info.member_online >
                    1 ?
                    R.color.text_gray : R.color.blue4));
            // A new listener is made per bind and keeps this row's info; roomClickListener itself
            // is looked up when the click fires.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomClickListener != null) {
                        roomClickListener.onRoomClick(v, info);
                    }
                }
            });
        }
    }

    /**
     * Banner row; the holder itself is the banner's click target.
     */
    protected class OperationHolder extends BaseHolder implements BannerView.OnPagerClickListener {

        @BindView(R.id.bv_item_operation)
        BannerView mBannerView;
        @BindView(R.id.operation_image_ly)
        FixedRatioFrameLayout frameView;

        public OperationHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            RoomInfo info = getItem(position);
            // A null or empty banner_list sets the ratio to 0 by 0 and returns before the banner
            // gets any data; otherwise the frame gets a ratio of 345 by 120.
            if (info.banner_list == null || info.banner_list.size() == 0) {
                frameView.setRatio(0, 0);
                return;
            } else {
                frameView.setRatio(345, 120);
            }
            mBannerView.setDelay(4000);
            mBannerView.setIsHasWheel(true);
            // Every element of banner_list must be a ChatRoomBanner, because onBannerItemClick
            // casts each clicked model to that type.
            ArrayList<BannerModel> list = new ArrayList<>(info.banner_list);

            mBannerView.setData(list, getContext(), this);
        }

        /**
         * Reports the banner id under key id in a hall_banner_st stat, then opens the banner's
         * click URL through MyUrlSpan.clickAction.
         */
        @Override
        public void onBannerItemClick(BannerModel bannerModel) {
            ChatRoomBanner chatRoomBannerModel = (ChatRoomBanner) bannerModel;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", chatRoomBannerModel.getId());
            BannerStatReporter.getInstance().reportStat("hall_banner_st", map);
            MyUrlSpan.clickAction(getContext(), bannerModel.getBannerClickURL
                    ());
        }
    }

    /**
     * A fixed pair of game tiles whose images come from drawables, not from the item.
     */
    protected class GameHolder extends BaseHolder {
        @BindView(R.id.ly_item_game_uc)
        View viewUc;
        @BindView(R.id.ly_item_game_draw)
        View viewDraw;

        @BindView(R.id.iv_item_game_uc)
        RoundCornerImageView ivUc;
        @BindView(R.id.iv_item_game_draw)
        RoundCornerImageView ivDraw;

        public GameHolder(View itemView) {
            super(itemView);
        }

        /**
         * position is captured at bind and passed to the click listeners, which are looked up when
         * clicked; each tile goes to its own listener.
         */
        @Override
        public void bindData(final int position) {
            final RoomInfo info = getItem(position);
            ivUc.setParams(RoundCornerImageView.HalfType.ALL, ViewUtils.dpToPx(getContext(), 8));
            ivUc.setImageResource(R.drawable.image_hall_wodi_normal);

            ivDraw.setParams(RoundCornerImageView.HalfType.ALL, ViewUtils.dpToPx(getContext(), 8));
            ivDraw.setImageResource(R.drawable.image_hall_draw_normal);

            viewUc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameUcClickListener != null) {
                        gameUcClickListener.onItemClickCallback(v, position);
                    }
                }
            });
            viewDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameDrawClickListener != null) {
                        gameDrawClickListener.onItemClickCallback(v, position);
                    }
                }
            });
        }
    }

    /**
     * Cell used for TYPE_CHATROOM, TYPE_CHATROOM_HOT and unknown types; what it shows depends on
     * listMode, lightTheme and showRecommend.
     */
    protected class ChatRoomNormalHolder extends BaseHolder {

        @BindView(R.id.iv_item_mul_normal_img)
        ImageView ivImg;
        @BindView(R.id.tv_item_mul_normal_name)
        TextView tvName;
        @BindView(R.id.tv_item_mul_normal_host_name)
        TextView tvHostName;
        @BindView(R.id.tv_item_mul_normal_name_ext)
        TextView tvNameExt;
        @BindView(R.id.iv_item_mul_normal_lock)
        ImageView ivLock;
        @BindView(R.id.iv_item_mul_normal_desc_image)
        ImageView ivPlay;
        @BindView(R.id.tv_item_mul_normal_desc)
        TextView tvDesc;
        @BindView(R.id.iv_item_mul_normal_active)
        TextView ivActive;
        @BindView(R.id.iv_item_mul_normal_manage)
        ImageView ivRoomManage;
        @BindView(R.id.iv_item_mul_normal_hot)
        ImageView ivRoomHot;
        @BindView(R.id.iv_item_mul_normal_top)
        ImageView ivIsTop;
        @BindView(R.id.iv_item_mul_normal_setting)
        CheckedTextView mCheckedTextView;

        public ChatRoomNormalHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(final int position) {
            final RoomInfo info = getItem(position);
            // Uses the same tag check as RoomMicHolder, so an unchanged room_img is not loaded
            // again.
            if (ivImg.getTag(R.id.tag_key) == null || !TextUtils.equals(info.room_img,(CharSequence) ivImg.getTag(R.id.tag_key))){
                ImageLoader.displayImageWithScaleTypeSize(ivImg, info.room_img, R.drawable.default_portrait_big_qv, ImageLoader.getDefaultCornerRadius());
                ivImg.setTag(R.id.tag_key,info.room_img);
            }
            if (TextUtils.isEmpty(info.getRoomNameExt())) {
                tvNameExt.setVisibility(View.INVISIBLE);
                tvName.setMaxEms(18);
            } else {
                tvNameExt.setVisibility(View.VISIBLE);
                tvNameExt.setText(info.getRoomNameExt());
                tvName.setMaxEms(6);
            }

            tvName.setText(info.room_name);

            int nameColor = lightTheme ? R.color.text_content_qv : R.color.text_color_white;
            // In the light theme the member count here is white, unlike the description colour in
            // RoomMicHolder.
            int descColor = lightTheme ? R.color.white : R.color.text_color_white_pr;
            // isMine overrides the theme colour with main_bg_color.
            tvName.setTextColor(ContextCompat.getColor(getContext(), info.isMine ? R
                    .color.main_bg_color : nameColor));

            // The lock icon is chosen only when it is shown, in the variant for the current theme.
            ivLock.setVisibility(info.is_locked == RoomInfo.ROOM_LOCKED ? View
                    .VISIBLE : View
                    .GONE);
            if (ivLock.getVisibility() == View.VISIBLE) {
                ivLock.setImageResource(lightTheme ? R.drawable.encryption : R.drawable
                        .encryption_white);
            }

            // ivPlay's drawable must be an AnimationDrawable or null. The animation runs while
            // member_online is above 0 and is stopped at 0.
            final AnimationDrawable drawable = (AnimationDrawable) ivPlay
                    .getDrawable();
            if (info.member_online > 0) {
                if (drawable != null) {
                    drawable.start();
                }
            } else {
                if (drawable != null) {
                    drawable.stop();
                }
            }

            // TYPE_MIC rooms show the state text: full for more than one member, waiting
            // otherwise, in link_color_qv. Other rooms show the plain count, so member_online 37
            // gives "37".
            if (info.room_type == RoomInfo.TYPE_MIC) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(getContext().getString(info.member_online > 1 ? R.string.room_isfull : R.string.waiting_in_mic));
                tvDesc.setTextColor(ContextCompat.getColor(getContext(), info.member_online >
                        1 ?
                        R.color.text_gray : R.color.link_color_qv));
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setTextColor(ContextCompat.getColor(getContext(), descColor));
                tvDesc.setText(String.valueOf(info.member_online));
            }

            //是否精华图标处理
            if (showRecommend) {
                // is_recom 1 shows the mark unless isMine is set.
                ivIsTop.setVisibility(info.is_recom == 1 && !info.isMine ? View.VISIBLE : View
                        .GONE);
            } else {
                ivIsTop.setVisibility(View.GONE);
            }

            //管理房间
            //是否显示管理图标处理
            if (listMode == -2) {
                ivRoomManage.setVisibility(View.VISIBLE);
                ivRoomManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (manageClickListener != null) {
                            manageClickListener.onItemClickCallback(v, position);
                        }
                    }
                });

                ivActive.setVisibility(1 == info.is_active ? View.VISIBLE :
                        View.GONE);
            } else {
                ivRoomManage.setVisibility(View.GONE);
                ivActive.setVisibility(View.GONE);
            }

            // Only listMode -99 shows the check box, enabled per isCheckEnable and checked when
            // is_inform is 1. Its click goes to manageClickListener just like the manage icon,
            // which is hidden in this mode.
            if (listMode == -99) {
                mCheckedTextView.setVisibility(View.VISIBLE);
                mCheckedTextView.setEnabled(info.isCheckEnable());
                mCheckedTextView.setChecked(1 == info.is_inform);
                mCheckedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (manageClickListener != null) {
                            manageClickListener.onItemClickCallback(v, position);
                        }
                    }
                });
            } else {
                mCheckedTextView.setVisibility(View.GONE);
            }

            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomClickListener != null) {
                        roomClickListener.onRoomClick(v, info);
                    }
                }
            });
            // high_grade above 0 shows the hot icon.
            if (info.high_grade > 0) {
                ivRoomHot.setVisibility(View.VISIBLE);
            } else {
                ivRoomHot.setVisibility(View.GONE);
            }

            tvHostName.setText(info.nickname);
        }
    }

    /**
     * Row showing a NoticeFlipper ticker of RoomTop entries inside one rankView per holder.
     */
    protected class VgiftRankHolder extends BaseHolder {
        @BindView(R.id.multiplayer_vgift_rank_parent)
        LinearLayout layout;
        View rankView;

        public VgiftRankHolder(View itemView) {
            super(itemView);
            // rankView is inflated once per holder and attached again on each bind.
            setupRankView();
        }

        private void setupRankView() {
            // Inflated with a null parent, so the MATCH_PARENT width, WRAP_CONTENT height and 10
            // dp margins are set in code.
            rankView = LayoutInflater.from(context).inflate(R.layout.include_room_hall, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            int px = ViewUtils.dpToPx(context, 10);
            layoutParams.setMargins(px, px, px, px);
            rankView.setLayoutParams(layoutParams);
            rankView.setBackgroundResource(R.drawable.bg_layout_light_qv);
        }

        @Override
        public void bindData(int position) {
            final List<RoomTop> topList = getItem(position).getToplist();
            // A null or empty top list hides the row and leaves pagerHelper as it is.
            if (topList == null || topList.isEmpty()) {
                layout.setVisibility(View.GONE);
                return;
            }
            layout.setVisibility(View.VISIBLE);
            // removeAllViews detaches rankView before it is added again, since adding a view that
            // still has a parent throws IllegalStateException.
            layout.removeAllViews();
            layout.addView(rankView);


            rankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VgiftRank.class);
                    // pagePos is the flipper's current index minus 1, floored at 0: index 3 gives
                    // 2 and index 0 gives 0. pagerHelper is read when the click fires.
                    intent.putExtra("pagePos", pagerHelper != null && pagerHelper.getCurrentIndex()
                            - 1 >= 0 ? pagerHelper.getCurrentIndex() - 1 : 0);
                    context.startActivity(intent);
                }
            });
            // Built again, with the old one stopped, when another holder binds, so the ticker
            // drives the rankView being bound. Later binds of that holder only replace the item
            // adapter below.
            if (pagerHelper == null || rankView.getTag() != pagerHelper) {
                if (pagerHelper != null) {
                    pagerHelper.stopTimer();
                }
                pagerHelper = new NoticeFlipper<>(rankView);
                pagerHelper.setInterval(AUTO_SCROLL_INTERVAL);
                // The tag records which flipper was built for this rankView; the check above
                // compares against it.
                rankView.setTag(pagerHelper);
            }
            // The flipper's adapter is replaced on every bind and serves the topList of that bind.
            pagerHelper.setAdapter(new NoticeFlipper.NoticeAdapter<RoomTop>() {
                @Override
                public List<RoomTop> getItems() {
                    return topList;
                }

                @Override
                public void fillView(View view, List<RoomTop> data, int position) {
                    // A null entry leaves the page untouched; an empty img_list stops right after
                    // the title text is set.
                    RoomTop item = data.get(position);
                    if (item == null) {
                        return;
                    }
                    TextView tv = (TextView) view.findViewById(R.id.top_content);
                    tv.setText(item.getTop_name());
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.top_user_ly);
                    List<String> list = item.getImg_list();
                    if (list == null || list.isEmpty()) {
                        return;
                    }

                    // The images are 30 dp squares, right-aligned and overlapping by 8 dp. With 3
                    // images at 90 px and a 24 px overlap, the frame is 270 px wide; image 2 gets
                    // right margin 0, image 1 gets 90 - 24 = 66, and image 0 gets 180 - 48 = 132.
                    // Adding from the last index down adds image 0 last, so it draws on top.
                    int width = ViewUtils.dpToPx(context, 30);
                    int margin = ViewUtils.dpToPx(context, 8);
                    int padding = ViewUtils.dpToPx(context, 2);
                    // requestLayout makes the new width take effect.
                    frameLayout.getLayoutParams().width = width * list.size();
                    frameLayout.requestLayout();
                    for (int i = list.size() - 1; i >= 0; i--) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                                width);
                        params.gravity = Gravity.RIGHT;
                        if (i == list.size() - 1) {
                            // no margin
                        } else {
                            params.rightMargin = (list.size() - 1 - i) * width - (list.size() - 1 - i) * margin;
                        }
                        BorderForCircleImageView childView = new
                                BorderForCircleImageView(context);
                        childView.setPadding(0, 0, 0, 0);
                        childView.setLayoutParams(params);
                        // Each image gets a 2 dp border in layout_background_deep_qv.
                        childView.setBorder(padding);

                        childView.setBorderColor(ContextCompat.getColor(context,R.color.layout_background_deep_qv));
                        frameLayout.addView(childView);
                        ImageLoader.displayImageWithScaleType(childView, list.get
                                (i), R.drawable.default_portrait);
                    }
                }

                @Override
                public int getLayoutId() {
                    // Layout inflated for each ticker page.
                    return R.layout.item_top;
                }
            });

        }
    }

}
