/*
 * Turns a list of RoomInfo rows into the mixed home room list: room cards, mic rooms, banners,
 * game tiles, titles, label grids, quick-search strips, quick-entry rows, hot-room grids and a
 * gift-rank carousel. getItemViewType picks a type from the row's own flags first, and uses mode
 * only for ordinary rooms. newHolder maps that type to a holder, and getLayoutIds lists one layout
 * per type in TYPE_ order. Holders read their row with getItem and share adapter state: lightMode,
 * mode, showRecommendTag, the click listeners and the single carouselHelper. Listeners are read at
 * click time, except in hot-room and quick-search rows, which copy them at bind time.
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
import com.selvolio.needu.module.chat.model.RoomTypeModel;
import com.selvolio.needu.module.chat.model.event.MainPageEvent;
import com.selvolio.needu.module.chat.model.event.RoomQuickDoorEvent;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.BorderForCircleImageView;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.NoScrollGridView;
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

/**
 * 首页房间列表 adapter
 */
public class RoomRecommendRecyclerAdapter extends BaseRecyclerAdapter<RoomInfo> {

    /**
     * View type ids, also used as positions in getLayoutIds. TYPE_NORMAL, TYPE_NORMAL_ALT and
     * TYPE_INTEREST_HEAD all map to item_chatroom_normal and ChatRoomNormalHolder, but
     * RecyclerView keeps holders of different types in separate recycling pools.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_GAME = 1;// 游戏
    private static final int TYPE_OPERATION = 2;// 首页 banner
    private static final int TYPE_NORMAL_ALT = 3;
    private static final int TYPE_MIC = 4;//多人房麦位
    private static final int TYPE_TITLE = 5;
    private static final int TYPE_LABEL = 6;
    private static final int TYPE_INTEREST_HEAD = 7;
    private static final int TYPE_QUICK_SEARCH = 8;
    private static final int TYPE_QUICK_DOOR = 9;
    private static final int TYPE_HOT_ROOM = 10;
    private static final int TYPE_VGIFT_RANK = 11;//排行榜

    /**
     * Read on every bind, so a change only reaches rows bound afterwards. It also picks the lock
     * icon and the online-count color.
     */
    private boolean lightMode = true;//true 为深色文字，false 为白色文字

    public static final int REFRESH_INTERVAL = 6000;

    /**
     * Chooses the row type for ordinary rooms and which extra controls a room card shows. Traced
     * through getItemViewType and ChatRoomNormalHolder: -1 gives room cards, and game tiles for
     * ROOM_TYPE_GAME; 0 or 1 gives TYPE_NORMAL_ALT; 4 gives mic rows; -2 shows the manage icon and
     * active badge; -99 shows the checkbox; any other value gives TYPE_NORMAL. If never set it
     * stays 0, so ordinary rows use TYPE_NORMAL_ALT.
     */
    private int mode;
    private ItemClickListener extraClickListener;
    /**
     * Shared by the manage icon in mode -2 and the checkbox in mode -99. Both pass the clicked
     * view and the row position, so the callback tells them apart by the view.
     */
    private ItemClickListener manageClickListener;
    /**
     * Called by the first game tile with the row position, and by a quick entry whose id is 4 with
     * position 0.
     */
    private ItemClickListener ucClickListener;
    private ItemClickListener drawClickListener;
    private ChatRoomRecyclerAdapter.OnRoomClickListener roomClickListener;
    private ChatRoomRecyclerAdapter.OnLabelClickListener labelClickListener;
    private ChatRoomRecyclerAdapter.OnQuickDoorClickListener quickSearchListener;
    /**
     * Called with position 0 from a room card whose room_id is empty, and from the room layout of
     * InterestHeadHolder; the second call has no null check.
     */
    private ItemClickListener interestHeadClickListener;
    /**
     * A single flipper for the whole adapter. VgiftRankHolder.bindData builds and replaces it, and
     * getCarouselHelper returns it. It stays null until a rank row with items is bound.
     */
    private NoticeFlipper carouselHelper;
    /**
     * When false, no room card shows the recommend badge, whatever its is_recom value.
     */
    private boolean showRecommendTag = true;

    public void setShowRecommendTag(boolean showRecommendTag) {
        this.showRecommendTag = showRecommendTag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUcClickListener(ItemClickListener ucClickListener) {
        this.ucClickListener = ucClickListener;
    }

    public void setDrawClickListener(ItemClickListener drawClickListener) {
        this.drawClickListener = drawClickListener;
    }

    public void setRoomClickListener(ChatRoomRecyclerAdapter.OnRoomClickListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }

    public void setManageClickListener(ItemClickListener manageClickListener) {
        this.manageClickListener = manageClickListener;
    }

    public void setLabelClickListener(ChatRoomRecyclerAdapter.OnLabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setInterestHeadClickListener(ItemClickListener interestHeadClickListener) {
        this.interestHeadClickListener = interestHeadClickListener;
    }

    public void setQuickSearchListener(ChatRoomRecyclerAdapter.OnQuickDoorClickListener quickSearchListener) {
        this.quickSearchListener = quickSearchListener;
    }


    public void setExtraClickListener(ItemClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public RoomRecommendRecyclerAdapter(Context context) {
        super(context);
    }

    public NoticeFlipper getCarouselHelper() {
        return carouselHelper;
    }

    /**
     * Row flags win over mode. An interest head is checked first, then the special room_type
     * values, and only an ordinary room falls through to the mode rules. For example, with mode 4
     * a TYPE_BANNER row still yields TYPE_OPERATION, while a plain room yields TYPE_MIC.
     */
    @Override
    public int getItemViewType(int position) {
        RoomInfo roomInfo = getItem(position);
        if (roomInfo.isInterestHead()){
            return TYPE_INTEREST_HEAD;
        }else if (roomInfo.room_type == RoomInfo.TYPE_BANNER){
            return TYPE_OPERATION;
        }else if (roomInfo.room_type == RoomInfo.TYPE_DRAW){
            return TYPE_GAME;
        }else if(roomInfo.room_type == RoomInfo.TYPE_LABEL){
            return TYPE_LABEL;
        }else if(roomInfo.room_type == RoomInfo.ROOM_TYPE_TITLE){
            return TYPE_TITLE;
        }else if(roomInfo.room_type == RoomInfo.TYPE_QUICK_SEARCH){
            return TYPE_QUICK_SEARCH;
        }else if(roomInfo.room_type == RoomInfo.TYPE_QUICK_DOOR){
            return TYPE_QUICK_DOOR;
        }else if(roomInfo.room_type == RoomInfo.TYPE_HOT_ROOM){
            return TYPE_HOT_ROOM;
        }else if(roomInfo.room_type == RoomInfo.TYPE_VGIFT_RANK){
            return TYPE_VGIFT_RANK;
        }
        // ROOM_TYPE_GAME becomes game tiles only in mode -1; in every other mode such a room is
        // drawn like any ordinary room.
        if (mode == -1){
            if (roomInfo.room_type == RoomInfo.ROOM_TYPE_GAME){
                return TYPE_GAME;
            }
            return TYPE_NORMAL;
        }
        else if (mode == 0 || mode == 1){
            return TYPE_NORMAL_ALT;
        }else if (mode == 4){
            return TYPE_MIC;
        }
        return TYPE_NORMAL;
    }

    /**
     * Three types share ChatRoomNormalHolder, and any unlisted type also falls back to it, so an
     * unknown type still gets a room card instead of failing.
     */
    @Override
    protected BaseHolder newHolder(View view, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return new ChatRoomNormalHolder(view);
        } else if (viewType == TYPE_GAME){
            return new GameHolder(view);
        } else if (viewType == TYPE_OPERATION){
            return new OperationHolder(view);
        } else if (viewType == TYPE_NORMAL_ALT){
            return new ChatRoomNormalHolder(view);
        } else if (viewType == TYPE_MIC) {
            return new RoomMicHolder(view);
        } else if (viewType == TYPE_TITLE){
            return new TitleHolder(view);
        }else if (viewType == TYPE_LABEL){
            return new RoomLabelHolder(view);
        }else if (viewType == TYPE_INTEREST_HEAD){
            return new ChatRoomNormalHolder(view);
        }else if (viewType == TYPE_QUICK_SEARCH){
            return new QuickSearchHolder(view);
        }else if (viewType == TYPE_QUICK_DOOR){
            return new QuickDoorHolder(view);
        }else if (viewType == TYPE_HOT_ROOM){
            return new HotRoomHolder(view);
        }else if (viewType == TYPE_VGIFT_RANK){
            return new VgiftRankHolder(view);
        }
        return new ChatRoomNormalHolder(view);
    }

    /**
     * Index i holds the layout for view type i, from TYPE_NORMAL at 0 to TYPE_VGIFT_RANK at 11;
     * keep this order in step with the TYPE_ constants.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_chatroom_normal, R.layout.item_game, R.layout.item_operation,
                R.layout.item_chatroom_normal, R.layout.item_mul_chat_mic,R.layout.item_text,R.layout.item_label,
                R.layout.item_chatroom_normal,R.layout.item_quick_search,R.layout.item_quick_door,R.layout.item_recommend_hot_room,R.layout.item_room_vgift_rank};
    }

    /**
     * Draws one room card. Besides TYPE_NORMAL it also serves TYPE_NORMAL_ALT and
     * TYPE_INTEREST_HEAD, so bindData must cope with rows that have no room_id.
     */
    protected class ChatRoomNormalHolder extends BaseHolder {

        @BindView(R.id.iv_item_mul_normal_img) ImageView ivImg;
        @BindView(R.id.tv_item_mul_normal_name) TextView tvName;
        @BindView(R.id.tv_item_mul_normal_name_ext) TextView tvNameExt;
        @BindView(R.id.iv_item_mul_normal_lock) ImageView ivLock;
        @BindView(R.id.iv_item_mul_normal_desc_image) ImageView ivPlay;
        @BindView(R.id.tv_item_mul_normal_desc) TextView tvDesc;
        @BindView(R.id.iv_item_mul_normal_active) ImageView ivActive;
        @BindView(R.id.iv_item_mul_normal_manage) ImageView ivRoomManage;
        @BindView(R.id.iv_item_mul_normal_hot)ImageView ivRoomHot;
        @BindView(R.id.iv_item_mul_normal_top) ImageView ivIsTop;
        @BindView(R.id.iv_item_mul_normal_setting) CheckedTextView mCheckedTextView;
        @BindView(R.id.tv_host_name) TextView tvHostName;
        @BindView(R.id.tv_room_type) TextView tvRoomType;

        public ChatRoomNormalHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            final RoomInfo roomInfo = getItem(position);
            // The image URL last requested is stored as a tag on ivImg. A rebind with the same URL
            // skips the reload, while a new URL or an untagged view triggers one. The tag is
            // written after the request, so the next bind compares against it.
            if (ivImg.getTag(R.id.tag_key) == null || !TextUtils.equals(roomInfo.room_img, (CharSequence)ivImg.getTag(R.id.tag_key))) {
                ImageLoader.displayImageWithScaleTypeSize(ivImg, roomInfo.room_img, R.drawable.default_portrait_big_qv, ImageLoader.getDefaultCornerRadius());
                ivImg.setTag(R.id.tag_key, roomInfo.room_img);
            }
            //房间名Ext
            if (TextUtils.isEmpty(roomInfo.getRoomNameExt())) {
                tvNameExt.setVisibility(View.INVISIBLE);
                tvName.setMaxEms(18);
            } else {
                tvNameExt.setVisibility(View.VISIBLE);
                tvNameExt.setText(roomInfo.getRoomNameExt());
                tvName.setMaxEms(6);
            }

            tvName.setText(roomInfo.room_name);
            int txtColorId = lightMode ? R.color.text_content_qv : R.color.text_color_white;
            //房间人数
            int onlineColorId = lightMode ? R.color.white : R.color.text_color_white_pr;
            // The user's own rooms always use main_bg_color for the name, overriding the lightMode
            // color.
            tvName.setTextColor(ContextCompat.getColor(getContext(), roomInfo.isMine ? R.color.main_bg_color : txtColorId));
            // The lock shows only when is_locked equals ROOM_LOCKED. Its icon is chosen only while
            // it is visible, so a hidden lock keeps whatever image it had.
            ivLock.setVisibility(roomInfo.is_locked == RoomInfo.ROOM_LOCKED ?
                    View.VISIBLE : View.GONE);

            if (ivLock.getVisibility() == View.VISIBLE) {
                int lockResId = lightMode ? R.drawable.encryption : R.drawable.encryption_white;
                ivLock.setImageResource(lockResId);
            }

            // ivPlay must hold an AnimationDrawable or no drawable at all; any other drawable
            // makes this cast throw ClassCastException. The animation runs while anyone is online
            // and stops at zero.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
            if (roomInfo.member_online > 0) {
                if (animationDrawable != null)
                    animationDrawable.start();
            } else {
                if (animationDrawable != null)
                    animationDrawable.stop();
            }

            // TYPE_MIC rooms show a state instead of a count. A member_online of 2 or more gives
            // room_isfull in gray, and 0 or 1 gives waiting_in_mic in link color. Other rooms show
            // the plain number, for example 37.
            if (roomInfo.room_type == RoomInfo.TYPE_MIC){
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(getContext().getString(roomInfo.member_online > 1 ? R.string.room_isfull : R.string.waiting_in_mic));
                tvDesc.setTextColor(ContextCompat.getColor(getContext(), roomInfo.member_online > 1 ? R.color.text_gray : R.color.link_color_qv));
            }else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setTextColor(ContextCompat.getColor(getContext(), onlineColorId));
                tvDesc.setText(String.valueOf(roomInfo.member_online));
            }
            // The recommend badge needs showRecommendTag to be true, is_recom to equal 1, and the
            // room not to be the user's own.
            if (showRecommendTag){
                ivIsTop.setVisibility(roomInfo.is_recom == 1 && !roomInfo.isMine ? View.VISIBLE : View.GONE);
            }else {
                ivIsTop.setVisibility(View.GONE);
            }

            // Mode -2 adds the manage icon, which sends the bound position to manageClickListener,
            // and shows the active badge when is_active is 1. Any other mode hides both.
            if (mode == -2){
                ivRoomManage.setVisibility(View.VISIBLE);
                ivRoomManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (manageClickListener != null)
                            manageClickListener.onItemClickCallback(v, position);
                    }
                });

                ivActive.setVisibility(roomInfo.is_active == 1 ?
                        View.VISIBLE : View.GONE);
            } else {
                ivRoomManage.setVisibility(View.GONE);
                ivActive.setVisibility(View.GONE);
            }

            // Mode -99 shows the checkbox. It is enabled by isCheckEnable and checked when
            // is_inform is 1, and a click reports the position to manageClickListener. A
            // CheckedTextView does not flip itself on click, so the shown state changes only on
            // the next bind.
            if (mode == -99){
                mCheckedTextView.setVisibility(View.VISIBLE);
                mCheckedTextView.setEnabled(roomInfo.isCheckEnable());
                mCheckedTextView.setChecked(roomInfo.is_inform == 1);
                mCheckedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (manageClickListener != null)
                            manageClickListener.onItemClickCallback(v, position);
                    }
                });
            } else {
                mCheckedTextView.setVisibility(View.GONE);
            }

            // The type label shows only when the row has a kind id and getKindName finds a name
            // for it in the config; a null or unknown id hides it.
            if(roomInfo.getKind_id() == null){
                tvRoomType.setVisibility(View.GONE);
            }else{
                String kindName = getKindName(roomInfo.getKind_id());
                if(TextUtils.isEmpty(kindName)){
                    tvRoomType.setVisibility(View.GONE);
                }else{
                    tvRoomType.setVisibility(View.VISIBLE);
                    tvRoomType.setText(kindName);
                }
            }

            // A row without a room_id, such as an interest-head entry, reports to
            // interestHeadClickListener with position 0. Any other row hands its RoomInfo to
            // roomClickListener. Both listeners are read at click time, so setting them later
            // still takes effect.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(roomInfo.room_id)) {
                        if (interestHeadClickListener != null) {
                            interestHeadClickListener.onItemClickCallback(v, 0);
                        }
                    } else {
                        if (roomClickListener != null)
                            roomClickListener.onRoomClick(v, roomInfo);
                    }
                }
            });

            // A high_grade above 0 shows the hot icon; 0 or below hides it.
            if (roomInfo.high_grade > 0){
                ivRoomHot.setVisibility(View.VISIBLE);
            }else {
                ivRoomHot.setVisibility(View.GONE);
            }

            // The host name is set on every bind, including for rows without a room.
            tvHostName.setText(roomInfo.getNickname());
        }
    }

    //热门房间
    protected class HotRoomHolder extends BaseHolder {
        /**
         * Shows a grid of the rooms from the row's getHotRoomList under a title.
         */
        @BindView(R.id.tv_hot_room_title) TextView tvHotRoomTitle;
        @BindView(R.id.listview_hot_room) NoScrollGridView hotRoomLayout;

        RecommendHotRoomItemAdapter adapter;
        public HotRoomHolder(View itemView) {
            super(itemView);
        }

        /**
         * A new RecommendHotRoomItemAdapter is made on every bind and given roomClickListener as
         * it is at that moment. A listener set afterwards therefore reaches this grid only on the
         * next bind. The adapter is attached to the grid before its data is set.
         */
        @Override
        public void bindData(int position) {
            RoomInfo roomInfo = getItem(position);
            List<RoomInfo> list = roomInfo.getHotRoomList();
            adapter = new RecommendHotRoomItemAdapter(getContext());
            adapter.setItemClickListener(roomClickListener);
            hotRoomLayout.setAdapter(adapter);
            adapter.setData(list);
        }
    }

    //快捷入口
    protected class QuickDoorHolder extends BaseHolder {
        /**
         * Holds one ImageView per quick entry. Each image's tag_key tag carries its QuickDoorBean,
         * which the click handler reads back.
         */
        @BindView(R.id.quick_door_layout) LinearLayout doorLayout;

        public QuickDoorHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            RoomInfo roomInfo = getItem(position);
            List<QuickDoorBean> entryList = roomInfo.getQuickEntryList();
            // Old entries are cleared first; a null or empty entry list then returns.
            doorLayout.removeAllViews();
            if (entryList == null || entryList.isEmpty())
                return;
            // Each image takes a quarter of the screen less 10 dp, minus two margins, at a
            // width-to-height ratio of 1.4814814. With a 1080 px screen, 5 dp as 15 px and 10 dp
            // as 30 px: (1080 - 30) / 4 = 262.5, minus 30 gives 232.5, and the height is 232.5 /
            // 1.4814814 ≈ 156.9, so the view is 232 by 156 px.
            int margin = ViewUtils.dpToPx(getContext(),5);
            float width = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(),10)) / 4.0f;
            width = width - margin * 2;
            float height = width / 1.4814814F;
            for (int i = 0; i < entryList.size(); i++) {
                QuickDoorBean bean = entryList.get(i);
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
                // Outer edges get a double margin and inner gaps a single one on each side. With
                // four entries the widths and margins add up to exactly the screen width. A single
                // entry takes the first branch.
                if(i == 0){
                    params.leftMargin = margin * 2;
                    params.rightMargin = margin;
                }else if(i == entryList.size() - 1){
                    params.leftMargin = margin;
                    params.rightMargin = margin * 2;
                }else{
                    params.rightMargin = margin;
                    params.leftMargin = margin;
                }
                view.setLayoutParams(params);
                view.setAdjustViewBounds(true);
                ImageLoader.displayImage(view,bean.getImage());
                view.setTag(R.id.tag_key,bean);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action depends on the entry id. Id 4 calls ucClickListener with
                        // position 0; ids 1 and 2 post a RoomQuickDoorEvent with the entry; id 3
                        // posts a MainPageEvent naming CPMainFragment and CardMainFragment; any
                        // other id does nothing.
                        QuickDoorBean b = (QuickDoorBean) v.getTag(R.id.tag_key);
                        if(b.getId() == 4){
                            if (ucClickListener != null){
                                ucClickListener.onItemClickCallback(v, 0);
                            }
                        }else if(b.getId() == 1||b.getId() == 2){
                            EventBus.getDefault().post(new RoomQuickDoorEvent(b));
                        }else if(b.getId() == 3){
                            MainPageEvent event = new MainPageEvent(CPMainFragment.class.getName(),
                                    CardMainFragment.class.getName());
                            EventBus.getDefault().post(event);
                        }
                    }
                });
                doorLayout.addView(view);
            }
        }
    }

    //快速搜索
    protected class QuickSearchHolder extends BaseHolder {
        @BindView(R.id.quick_search_layout) RecyclerView searchLayout;

        QuickItemAdapter adapter;
        WeDividerItemDecoration divider;
        public QuickSearchHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            RoomInfo roomInfo = getItem(position);
            List<QuickDoorBean> list = roomInfo.getQuickEntryList();
            // A null or empty list empties the strip and returns before anything is set up.
            if (list == null || list.isEmpty()) {
                searchLayout.setAdapter(null);
                return;
            }
            // The layout manager and adapter are created anew on each bind; the divider is added
            // once per holder. The data is set before the adapter is attached.
            searchLayout.setLayoutManager(new LinearLayoutCatchManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            // RecyclerView keeps every decoration it is given, so adding one on each bind would
            // stack another divider each time.
            if (divider == null) {
                divider = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent, R.dimen.margin_px0_1, 0);
                searchLayout.addItemDecoration(divider);
            }
            adapter = new QuickItemAdapter(getContext());
            // quickSearchListener is copied into the new adapter at bind time, so a later
            // setQuickSearchListener reaches this strip only after the next bind.
            adapter.setItemClickListener(quickSearchListener);
            adapter.setData(list);
            searchLayout.setAdapter(adapter);
        }
    }

    /**
     * A header row that shows a create-room entry when room_id is empty. Otherwise it shows the
     * room id, the session user's head icon and fuchiView.
     */
    protected class InterestHeadHolder extends BaseHolder {
        @BindView(R.id.iv_item_img) ImageView ivMyRoomImg;
        @BindView(R.id.tv_item_room_name) TextView tvMyRoomName;
        @BindView(R.id.tv_item_room_id) TextView tvMyRoomId;
        @BindView(R.id.ly_my_room) LinearLayout mMyRoomLayout;
        @BindView(R.id.fuchi_view) TextView fuchiView;


        public InterestHeadHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            final RoomInfo roomInfo = getItem(position);

            if (TextUtils.isEmpty(roomInfo.room_id)) {
                tvMyRoomId.setVisibility(View.GONE);
                fuchiView.setVisibility(View.GONE);
                ivMyRoomImg.setImageResource(R.drawable.room_icon_create);
                tvMyRoomName.setText(getContext().getString(R.string.create_room));
            } else {
                tvMyRoomId.setVisibility(View.VISIBLE);
                // The id follows a fixed text prefix, and the image comes from
                // UserSession.getHeadIconUrl rather than from the row.
                tvMyRoomId.setText("房号" + roomInfo.room_id);
                fuchiView.setVisibility(View.VISIBLE);
                ImageLoader.displayImageWithScaleTypeSize(ivMyRoomImg, UserSession.getHeadIconUrl(), R.drawable.default_portrait_qv, ImageLoader.getDefaultCornerRadius());
                fuchiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getContext() must be a BaseActivity here, or this cast throws
                        // ClassCastException on click.
                        RoomSupportHelper.getInstance().queryApplyState((BaseActivity)getContext());
                    }
                });
                tvMyRoomName.setText(getContext().getString(R.string.tab_myroom));

            }
            // interestHeadClickListener must be set before this layout is tapped, since it is
            // called without a null check. It always receives position 0.
            mMyRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interestHeadClickListener.onItemClickCallback(v, 0);
                }
            });
        }
    }

    /**
     * 房间（游戏）
     */
    protected class GameHolder extends BaseHolder {
        @BindView(R.id.ly_item_game_uc) View viewUc;
        @BindView(R.id.ly_item_game_draw) View viewDraw;
        @BindView(R.id.iv_item_game_uc) RoundCornerImageView ivUc;
        @BindView(R.id.iv_item_game_draw) RoundCornerImageView ivDraw;

        public GameHolder(View view) {
            super(view);
        }

        /**
         * The two tiles are fixed: both images get 8 dp rounded corners and built-in drawables.
         * Each tile reports the bound position to its own listener, ucClickListener or
         * drawClickListener, and skips a null one.
         */
        @Override
        public void bindData(final int position) {
            RoomInfo roomInfo = getItem(position);


            ivUc.setParams(RoundCornerImageView.HalfType.ALL,ViewUtils.dpToPx(getContext(),8));
            ivUc.setImageResource(R.drawable.image_hall_wodi_normal);
            ivDraw.setParams(RoundCornerImageView.HalfType.ALL,ViewUtils.dpToPx(getContext(),8));
            ivDraw.setImageResource(R.drawable.image_hall_draw_normal);

            viewUc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ucClickListener != null) {
                        ucClickListener.onItemClickCallback(v, position);
                    }
                }
            });

            viewDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawClickListener != null) {
                        drawClickListener.onItemClickCallback(v, position);
                    }
                }
            });
        }
    }

    protected class TitleHolder extends BaseHolder {
        @BindView(R.id.tv_item_title) TextView tvTitle;

        public TitleHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            // The title text comes from the row's room_name.
            RoomInfo roomInfo = getItem(position);
            tvTitle.setText(roomInfo.room_name);
        }
    }

    /**
     * Banner操作
     */
    protected class OperationHolder extends BaseHolder implements BannerView.OnPagerClickListener {
        @BindView(R.id.bv_item_operation) BannerView mBannerView;
        @BindView(R.id.operation_image_ly)FixedRatioFrameLayout frameView;

        public OperationHolder(View view) {
            super(view);

        }

        /**
         * A null or empty banner_list collapses the frame with a 0:0 ratio and returns before
         * touching mBannerView. Otherwise the frame uses 345:120, the banner gets a delay of 4000
         * and wheel mode, and it receives a copy of the list typed as BannerModel.
         */
        @Override
        public void bindData(int position) {
            RoomInfo roomInfo = getItem(position);
            if (roomInfo.banner_list == null || roomInfo.banner_list.size() == 0){
                frameView.setRatio(0,0);
                return;
            }
            frameView.setRatio(345,120);
            mBannerView.setDelay(4000);
            mBannerView.setIsHasWheel(true);
            List<BannerModel> list = new ArrayList<BannerModel>(roomInfo.banner_list);
            mBannerView.setData(list, getContext(),this);
        }

        @Override
        public void onBannerItemClick(BannerModel bannerModel) {
            // Every banner item must be a ChatRoomBanner, or this cast throws. The click is
            // reported under hall_banner_st with the banner id before MyUrlSpan handles its URL.
            ChatRoomBanner roomInfo = (ChatRoomBanner) bannerModel;
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("id",roomInfo.getId());
            BannerStatReporter.getInstance().reportStat("hall_banner_st",map);
            MyUrlSpan.clickAction(getContext(),bannerModel.getBannerClickURL());
        }
    }

    /**
     * Draws one multi-person mic room. Its image caching, name-suffix and full/waiting rules match
     * ChatRoomNormalHolder, with its own colors and no corner radius.
     */
    protected class RoomMicHolder extends BaseHolder {
        @BindView(R.id.iv_item_mul_mic_head) ImageView ivHead;
        @BindView(R.id.iv_item_mul_mic_sex) ImageView ivSex;
        @BindView(R.id.tv_item_mul_mic_name) TextView tvName;
        @BindView(R.id.tv_item_mul_mic_name_ext) TextView tvNameExt;

        @BindView(R.id.charm_layout) View viewCharm;
        @BindView(R.id.treasure_layout) View viewTreasure;
        @BindView(R.id.text_charm) TextView tvCharm;
        @BindView(R.id.text_treasure) TextView tvTreasure;

        @BindView(R.id.tv_item_mul_mic_city) TextView tvCity;
        @BindView(R.id.tv_item_mul_mic_room_state) TextView tvRoomState;

        public RoomMicHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            final RoomInfo room = getItem(position);

            // The same URL-tag check as the room card, so a rebind with the same room_img skips
            // the reload.
            if (ivHead.getTag(R.id.tag_key) == null || !TextUtils.equals(room.room_img, (CharSequence)ivHead.getTag(R.id.tag_key))) {
                ImageLoader.displayImageWithScaleType(ivHead, room.room_img, R.drawable.default_portrait);
                ivHead.setTag(R.id.tag_key, room.room_img);
            }
            int txtColorId = lightMode ? R.color.text_content_qv : R.color.text_color_white;
            //城市、房间状态颜色
            int onlineColorId = lightMode ? R.color.text_desc_qv : R.color.text_color_white_pr;
            tvName.setTextColor(ContextCompat.getColor(getContext(), txtColorId));
            tvCity.setTextColor(ContextCompat.getColor(getContext(), onlineColorId));
            tvRoomState.setTextColor(ContextCompat.getColor(getContext(), onlineColorId));

            // A sex of 1 shows the man icon; any other value, including 0, shows the woman icon.
            ivSex.setImageResource(room.sex == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
            //房间名Ext
            if (TextUtils.isEmpty(room.getRoomNameExt())) {
                tvNameExt.setVisibility(View.INVISIBLE);
                tvName.setMaxEms(18);
            } else {
                tvNameExt.setVisibility(View.VISIBLE);
                tvNameExt.setText(room.getRoomNameExt());
                tvName.setMaxEms(6);
            }
            tvName.setText(room.room_name);
            // The charm and treasure containers hide at 0 or below, but their texts are always
            // set.
            viewCharm.setVisibility(room.charm > 0 ? View.VISIBLE : View.GONE);
            tvCharm.setText(String.valueOf(room.charm));
            viewTreasure.setVisibility(room.treasure > 0 ? View.VISIBLE : View.GONE);
            tvTreasure.setText(String.valueOf(room.treasure));

            // The city hides, and its text is cleared, when it is empty or equals a fixed
            // placeholder value.
            if (TextUtils.equals(room.city, "其他") || TextUtils.isEmpty(room.city)) {
                tvCity.setVisibility(View.GONE);
                tvCity.setText("");
            } else {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(room.city);
            }
            //房间状态
            tvRoomState.setText(getContext().getString(room.member_online > 1 ? R.string.room_isfull : R.string.waiting_in_mic));
            // A member_online above 1 shows room_isfull in gray; 0 or 1 shows waiting_in_mic in
            // blue4.
            tvRoomState.setTextColor(ContextCompat.getColor(getContext(), room.member_online > 1 ? R.color.text_gray : R.color.blue4));

            // A tap passes the RoomInfo captured at bind time to roomClickListener, which is read
            // at click time.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomClickListener != null)
                        roomClickListener.onRoomClick(v, room);
                }
            });
        }
    }

    /**
     * Shows the gift-rank carousel: one toplistView is built in the constructor and reused across
     * binds, and the adapter's carouselHelper flips it through the row's top list.
     */
    protected class VgiftRankHolder extends BaseHolder {
        @BindView(R.id.multiplayer_vgift_rank_parent)LinearLayout layout;
        View toplistView;
        public VgiftRankHolder(View view) {
            super(view);
            // initView must run here, before any bind, since bindData adds toplistView and uses it
            // as the flipper's view.
            initView();
        }

        @Override
        public void bindData(int position) {
            final RoomInfo roomInfo = getItem(position);
            final List<RoomTop> toplist = roomInfo.getToplist();
            // A null or empty top list hides the whole layout and leaves any running flipper as it
            // is.
            if(toplist == null || toplist.isEmpty()){
                layout.setVisibility(View.GONE);
                return;
            }
            layout.setVisibility(View.VISIBLE);
            // Removing all children first keeps toplistView from being added twice; a view that
            // already has a parent cannot be added again, and addView would throw
            // IllegalStateException.
            layout.removeAllViews();
            layout.addView(toplistView);
            toplistView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page index opened is the flipper's current index minus 1, floored at 0.
                    // An index of 3 opens page 2, while an index of 0, or no flipper, opens page
                    // 0.
                    Intent i = new Intent(context,VgiftRank.class);
                    int currentIndex = 0;
                    if(carouselHelper != null && carouselHelper.getCurrentIndex() - 1 >= 0){
                        currentIndex = carouselHelper.getCurrentIndex() - 1;
                    }
                    i.putExtra("pagePos",currentIndex);
                    context.startActivity(i);
                }
            });
            // The flipper belongs to the adapter and is bound to the toplistView of the holder that
            // binds; another holder's bind stops it and builds a new one. Later binds of the same
            // holder reuse it and only replace its adapter. Items change every 6000 ms.
            if(carouselHelper == null || toplistView.getTag() != carouselHelper){
                if(carouselHelper != null)
                    carouselHelper.stopTimer();
                carouselHelper = new NoticeFlipper<>(toplistView);
                carouselHelper.setInterval(6000L);
                // The tag records which flipper drives this view, which the check above compares
                // against.
                toplistView.setTag(carouselHelper);
            }
            // Only the flipper's adapter is swapped on each bind. Its getItems returns the toplist
            // captured at this bind, and each page is an item_top view.
            carouselHelper.setAdapter(new NoticeFlipper.NoticeAdapter<RoomTop>() {
                @Override
                public List<RoomTop> getItems() {
                    return toplist;
                }

                @Override
                public void fillView(View v, List<RoomTop> list, int index) {
                    // A null entry leaves the page untouched, and an entry without images shows
                    // only its name.
                    RoomTop top = list.get(index);
                    if(top == null)
                        return;
                    TextView txtView = (TextView) v.findViewById(R.id.top_content);
                    txtView.setText(top.getTop_name());
                    FrameLayout imgParent = (FrameLayout) v.findViewById(R.id.top_user_ly);
                    List<String> imgList = top.getImg_list();
                    if(imgList == null || imgList.isEmpty())
                        return;
                    // Avatars are 30 dp circles with a 2 dp border, right-aligned in a box 30 dp
                    // wide per image. Walking back from the last image, each earlier one is pushed
                    // left by k × (30 - 8) dp, where k is its distance from the last, so
                    // neighbours overlap by 8 dp. With 3 images and 1 px per dp the right margins
                    // are 0, 22 and 44. Earlier images are added later and so draw on top.
                    int itemWidth = ViewUtils.dpToPx(context,30);
                    int spaceWidth = ViewUtils.dpToPx(context,8);
                    int strokeWidth = ViewUtils.dpToPx(context,2);
                    int parentWidth = itemWidth * imgList.size();
                    imgParent.getLayoutParams().width = parentWidth;
                    imgParent.requestLayout();
                    for (int i = imgList.size() - 1; i >= 0  ; i--) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth,itemWidth);
                        params.gravity = Gravity.RIGHT;
                        if(i != imgList.size() - 1)
                            params.rightMargin = (imgList.size() - 1 - i) * itemWidth - (imgList.size() - 1 - i) * spaceWidth;
                        BorderForCircleImageView imageView = new BorderForCircleImageView(context);
                        imageView.setPadding(0,0,0,0);
                        imageView.setLayoutParams(params);
                        imageView.setBorder(strokeWidth);
                        imageView.setBorderColor(ContextCompat.getColor(context,R.color.layout_background_deep_qv));
                        imgParent.addView(imageView);
                        ImageLoader.displayImageWithScaleType(imageView,imgList.get(i), R.drawable.default_portrait);
                    }
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_top;
                }
            });
        }

        /**
         * toplistView is inflated without a parent, so its LinearLayout params are set here by
         * hand: full width, wrapped height and 10 dp margins on every side.
         */
        private void initView(){
            toplistView = LayoutInflater.from(context).inflate(R.layout.include_room_hall, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = ViewUtils.dpToPx(context, 10);
            params.setMargins(margin, margin, margin, margin);
            toplistView.setLayoutParams(params);
            toplistView.setBackgroundResource(R.drawable.bg_layout_light_qv);
        }
    }


    /**
     * 分类别名
     * @param kindId 分类id
     */
    protected String getKindName(int kindId){
        // A linear search of the configured room types in which the first model with a matching
        // kind id wins. A null list or no match gives null, which the room card treats as no
        // label.
        List<RoomTypeModel> modelList = ConfigTable.config.getRoom_type();
        if(modelList == null)
            return null;
        for (RoomTypeModel model : modelList){
            if(model.getKindId() == kindId)
                return model.getKindName();
        }
        return null;
    }

    /**
     * Shows up to eight room labels as square tiles in two rows of four; each tile reports its
     * RoomLabel to labelClickListener.
     */
    protected class RoomLabelHolder extends BaseHolder {
        @BindView(R.id.ll_item_layout) LinearLayout labelLayout;
        private static final int MAX_LABELS = 8;
        private static final int LABELS_PER_ROW = 4;
        private static final int ROW_COUNT = 2;

        RoomLabelHolder(View view) {
            super(view);
            // The two row layouts are added once here. bindData takes children 0 and 1 of
            // labelLayout as those rows, so labelLayout must have no other children before them.
            initRows();
        }

        @Override
        public void bindData(int position) {
            RoomInfo roomInfo = getItem(position);
            List<RoomLabel> labelInfos = roomInfo.label_list;

            // Every bind empties both rows first, so a row with fewer labels leaves no stale tiles
            // behind.
            for (int j = 0; j < ROW_COUNT; j++) {
                ((LinearLayout) labelLayout.getChildAt(j)).removeAllViews();
            }
            if (labelInfos != null && labelInfos.size() > 0) {
                // Label i goes to row i / 4: labels 0 to 3 fill row 0 and labels 4 to 7 fill row
                // 1. With 10 labels, the last two are dropped.
                for (int i = 0; i < labelInfos.size() && i < MAX_LABELS; i++) {
                    LinearLayout childItem = (LinearLayout) labelLayout.getChildAt(i / LABELS_PER_ROW);
                    childItem.addView(createLabelView(labelInfos.get(i)));
                }
            }
        }

        private void initRows() {
            for (int j = 0; j < ROW_COUNT; j++) {
                LinearLayout horizontalLayout = new LinearLayout(labelLayout.getContext());
                labelLayout.addView(horizontalLayout);
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        private View createLabelView(RoomLabel code) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_label_single_holder, null);
            int screenWidth = AppInitializer.getInstance().screenWidth;
            // Tiles are square with a 7 dp margin on each side, sized as the screen minus five 14
            // dp gaps, divided over four tiles. With a 1080 px screen and 14 dp as 42 px, (1080 -
            // 210) / 4 gives 217 px per tile by integer division.
            int labelSize = (screenWidth - ViewUtils.dpToPx(getContext(), 14f) * 5) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(labelSize, labelSize);
            params.setMargins(ViewUtils.dpToPx(getContext(), 7f), ViewUtils.dpToPx(getContext(), 7f),
                    ViewUtils.dpToPx(getContext(), 7f), ViewUtils.dpToPx(getContext(), 7f));
            view.setLayoutParams(params);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_label_icon);
            TextView nameView = (TextView) view.findViewById(R.id.tv_label_name);

            ImageLoader.displayImageWithScaleType(iconView, code.iconUrl, 0);
            nameView.setText(code.getName());
            // The tag carries the label, so the click handler reads it back from the view.
            view.setTag(code);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelClickListener != null)
                        labelClickListener.onLabelClick((RoomLabel) v.getTag());
                }
            });

            return view;
        }
    }
}
