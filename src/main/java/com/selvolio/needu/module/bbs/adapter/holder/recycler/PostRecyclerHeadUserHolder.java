/*
 * Binds the profile header row at the top of a post list by taking the user record of the bound
 * item from the owning adapter, then filling avatar, name, ID, stats, photo strip, gifts, props,
 * rooms and interest groups, and wiring clicks that open other screens. bindData computes isSelf
 * and attaches photoAdapter before it calls fillUserInfo, because fillUserInfo, fillGifts and
 * fillDriverSeats read both. Remote config flags gate the room and group sections twice: bindData
 * hides them and fillUserInfo fills them, each time only when the flag is 1. The static helpers
 * let callers change BBS visibility, fan count and photos with just the header root view, finding
 * children by id.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.VGift;
import com.selvolio.needu.module.lover.ui.HaremsAdd;
import com.selvolio.needu.module.lover.ui.gift.MyVgifts;
import com.selvolio.needu.module.user.adapter.UserImageAdapter;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.ui.MyDriverSeatActivity;
import com.selvolio.needu.module.user.ui.MyFollowActivity;
import com.selvolio.needu.module.user.ui.UserGroupsActivity;
import com.selvolio.needu.module.user.ui.UserUpLoadPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 用户信息头部
 */

public class PostRecyclerHeadUserHolder extends BaseRecyclerAdapter.BaseHolder {

    // 包含用户信息部分的container布局
    View headerView;

    /**
     * Created on the first bind and reused after that. Each bind reattaches it to the photo
     * RecyclerView, and setPhotos reaches it later through that RecyclerView's getAdapter().
     */
    UserImageAdapter photoAdapter;

    /**
     * True when the bound user's uid equals UserSession.userUid. It is recomputed on every bind,
     * and the fill methods read it to choose texts, icons and which sections appear.
     */
    boolean isSelf;

    @BindView(R.id.charm_layout)
    View charmLayout;

    @BindView(R.id.tv_head_personpage_fans)
    TextView tvFans;

    @BindView(R.id.tv_head_personpage_followers)
    TextView tvFollower;

    /**
     * One divider serves both counts. fillUserInfo hides it when either the fans count or the
     * followers count of another user is negative.
     */
    @BindView(R.id.v_head_personpage_fans_divider)
    View fansDivider;

    @BindView(R.id.iv_head_personpage_image)
    ImageView ivHeadImg;

    @BindView(R.id.iv_head_personpage_portrait_gj)
    ImageView ivImgGJ;

    @BindView(R.id.tv_head_personpage_name)
    TextView tvName;

    @BindView(R.id.tv_head_personpage_photos)
    TextView tvMyPhotos;

    @BindView(R.id.recyclerview_head_persondata_photos) // 相册
            RecyclerView mRecyclerViewPhotos;

    @BindView(R.id.tv_head_personpage_id)
    TextView tvId;

    /**
     * setHeadImgTag null-checks this before use, so the code allows a layout that lacks the audit
     * tag view.
     */
    @BindView(R.id.tv_head_img_tag)
    TextView tvHeadImgTag;

    @BindView(R.id.tv_head_personpage_age)
    TextView tvAge;

    @BindView(R.id.tv_head_personpage_area)
    TextView tvArea;

    @BindView(R.id.tv_head_personpage_actiontime)
    TextView tvActionTime;

    @BindView(R.id.tv_head_personpage_news)
    TextView tvNews;

    @BindView(R.id.view_head_persondata_photos)
    LinearLayout viewPhotos;

    @BindView(R.id.ly_groups_main)
    LinearLayout viewMainGroups;

    @BindView(R.id.view_head_personpage_groups_title)
    View viewGroupTitle;

    @BindView(R.id.tv_head_personpage_groups)
    TextView tvGroups;

    @BindView(R.id.tv_head_personpage_groups_more)
    TextView tvSeeMoreGroups;

    @BindView(R.id.ly_head_personpage_groups)
    LinearLayout lyGroups;

    @BindView(R.id.tv_head_personpage_groups_null_tips)
    TextView tvNoGroupsTips;

    @BindView(R.id.tv_head_personpage_groups_find)
    TextView tvFindGroup;

    @BindView(R.id.ly_rooms_main)
    LinearLayout viewMainRooms;

    @BindView(R.id.tv_head_personpage_rooms)
    TextView tvRooms;

    @BindView(R.id.ly_head_personpage_rooms) // 我的房间
    LinearLayout lyRooms;

    @BindView(R.id.tv_head_personpage_rooms_null_tips)
    TextView tvNoRoomsTips;

    @BindView(R.id.tv_head_personpage_rooms_create)
    TextView tvCreateRoom;

    @BindView(R.id.view_head_personpage_vgift)
    View rootViewGift;

    @BindView(R.id.tv_head_personpage_vgift)
    TextView tvGiftTitle;

    @BindView(R.id.layout_head_persondata_vgift)
    LinearLayout lyGift;

    @BindView(R.id.tv_head_personpage_vgift_null_tips)
    TextView tvGiftNullTips;

    @BindView(R.id.view_head_persondata_driverseat)
    View rootViewDriverSeat;

    @BindView(R.id.tv_head_personpage_driver_seat)
    TextView tvDriverSeatTitle;

    @BindView(R.id.layout_head_persondata_driverseat)
    FlowLayout lyDriverSeat;

    @BindView(R.id.tv_head_personpage_driver_seat_null_tips)
    TextView tvDriverSeatTips;

    @BindView(R.id.tv_head_personpage_post_bbs)
    TextView viewUserPostBbs;

    @BindView(R.id.tv_head_personpage_no_bbs_hint)
    TextView viewUserBbsHint;

    @BindView(R.id.ly_head_personpage_bbs)
    View viewUserBbs;

    @BindView(R.id.tv_head_personpage_user_bbs_line)
    View viewUserBbsLine;

    @BindView(R.id.ly_head_personpage_extra_attr)
    View mainCharmView;

    @BindView(R.id.treasure_layout)
    View treasureLayout;

    @BindView(R.id.text_treasure)
    TextView tvTreasure;

    @BindView(R.id.text_charm)
    TextView tvCharm;
    @BindView(R.id.tv_head_personpage_mood)
    TextView tvMood;

    @BindView(R.id.ly_head_personpage_current_room)
    View lyCurrentRoom;

    @BindView(R.id.ll_head_personpage_fans_follower_layout)
    View lyFansFollowerLayout;
    /**
     * Held weakly so this holder never keeps the adapter alive. Every later adapterRef.get() in
     * bindData, getContext() and the click wiring assumes the adapter is still reachable once the
     * check in bindData has passed.
     */
    WeakReference<BbsRecyclerAdapter> adapterRef;

    /**
     * The adapter supplies the data list, the shared onClickListener, the item count and the
     * Context; this holder keeps only a weak handle to it.
     */
    public PostRecyclerHeadUserHolder(BbsRecyclerAdapter adapter, View itemView) {
        super(itemView);
        adapterRef = new WeakReference<BbsRecyclerAdapter>(adapter);
    }

    /**
     * user info & bbs count header
     *
     * @param position
     */
    @Override
    public void bindData(int position) {
        // Binding stops here if the adapter has been collected. Past this point the method and its
        // helpers call adapterRef.get() without checking it again.
        if (adapterRef.get() == null) return;
        // The header user is getPerson() of the item at position. When it is null the method
        // returns early, and the views keep whatever an earlier bind left in them.
        final WEUserInfo info = adapterRef.get().getData().get(position).getPerson();
        if (info == null) {
            return;
        }
        headerView = getRootView();

        // Any flag value other than 1 hides the section before anything is filled. The matching
        // fill calls at the end of fillUserInfo are skipped for the same values.
        if (ConfigTable.config.getApp_chatroom_show() != 1) {
            viewMainRooms.setVisibility(View.GONE);
        }
        if (ConfigTable.config.getApp_circle_show() != 1) {
            viewMainGroups.setVisibility(View.GONE);
        }

        // isSelf must be set before fillUserInfo runs, because the photo padding and the gift and
        // prop tips branch on it.
        isSelf = info.getUid() == UserSession.userUid;

        tvMyPhotos.setText(getString(isSelf ? R.string.my_photos : R.string.ta_photos));
        // A disabled view does not deliver clicks, so the listener set just below opens the upload
        // screen only from the user's own profile, where the title is enabled and shows the arrow.
        if (isSelf) {
            tvMyPhotos.setEnabled(true);
            tvMyPhotos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hall_icon_arrow_small, 0);
        } else {
            tvMyPhotos.setEnabled(false);
            tvMyPhotos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tvMyPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserUpLoadPhotosActivity.class);
                // The whole user object goes into the Intent as an extra, so WEUserInfo has to be
                // a type that putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("INTENT_USERINFO", info);
                getContext().startActivity(intent);
            }
        });

        tvGiftTitle.setText(getString(R.string.title_gift));
        tvDriverSeatTitle.setText(getString(R.string.driver_seat));
        // The layout manager and the divider decoration are installed only once. Without this null
        // check, every rebind would add another decoration and the gaps between photos would keep
        // growing.
        if (mRecyclerViewPhotos.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutCatchManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewPhotos.setLayoutManager(layoutManager);

            // The decoration uses a transparent color and the margin_big1 dimension, so it only
            // spaces the horizontal thumbnails apart and draws nothing visible.
            WeDividerItemDecoration itemDecoration =
                    new WeDividerItemDecoration(
                            getContext().getResources(),
                            R.color.transparent,
                            R.dimen.margin_big1,
                            0);
            mRecyclerViewPhotos.addItemDecoration(itemDecoration);
        }
        if (photoAdapter == null) {
            photoAdapter = new UserImageAdapter(getContext());
        }
        // setAdapter runs on every bind even when the same adapter is already attached.
        // setUserInfo then hands the adapter the current user before fillUserInfo supplies the
        // image list.
        mRecyclerViewPhotos.setAdapter(photoAdapter);
        photoAdapter.setUserInfo(info);

        viewUserPostBbs.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // Both the post button and the create-room button use the adapter's shared
        // onClickListener, which receives the clicked view to decide what to do.
        viewUserPostBbs.setOnClickListener(adapterRef.get().onClickListener);

        tvCreateRoom.setOnClickListener(adapterRef.get().onClickListener);

        // The user is stored on the view and read back in onClick, so a click always sees the user
        // from the latest bind, not from the bind that created the listener.
        tvSeeMoreGroups.setTag(R.id.tag_item_key, info);
        tvSeeMoreGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo user = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getContext(), UserGroupsActivity.class);
                // UserGroupsActivity receives only the uid, not the whole user object.
                intent.putExtra("INTENT_USER_UID", user.getUid());
                getContext().startActivity(intent);
            }
        });

        tvFindGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HaremsAdd.class);
                intent.putExtra("type", 1);
                getContext().startActivity(intent);
            }
        });

        // 是否显示发帖区+我的帖子

        if (adapterRef.get().getItemCount() <= 1) {
            // An item count of 1 or less means the header is the only row and no posts follow.
            // updateBbsVisibility then shows the posting area and the empty hint for self and
            // hides the area for others. With 2 or more items, showBbsContainer shows the area and
            // hides the hint.
            updateBbsVisibility(getRootView(), isSelf);
        } else {
            showBbsContainer(getRootView(), isSelf);
        }
        // Called last, because it depends on isSelf and photoAdapter, both set above.
        fillUserInfo(info);
    }

    /**
     * Fills every per-user view from info. It runs the gift, prop, room and group helpers in
     * order, and the last two only when their config flag is 1.
     */
    private void fillUserInfo(final WEUserInfo info) {
        // 用户头像 - 跳转查看大图
        String url = ImageUtil.replaceImageSize(info.getHeadimgurl(), "/w/250/h/250");
        ImageLoader.displayImageWithScaleType(ivHeadImg, url, R.drawable.default_portrait);
        ivHeadImg.setTag(R.id.tag_item_key, info);
        ivHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getContext(), ImageViewer.class);
                // ImageViewer is given a one-element String array under the key "array".
                intent.putExtra("array", new String[]{info.getHeadimgurl()});
                getContext().startActivity(intent);
            }
        });
        // 护花使者
        UserAward award = BaseUser.getAwardGuaJian(info.getAward_list());
        if (award != null) {
            ivImgGJ.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(ivImgGJ, award.generateUrl());
        } else {
            ivImgGJ.setVisibility(View.INVISIBLE);
        }

        tvName.setText(info.getNickname());
        // Any sex value other than Gender.male.value, including an unset one, gets the woman icon.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                info.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman,
                0);
        tvId.setText(getFormattedString(R.string.user_id_, info.getUserId()));

        // The outer container appears when either value is positive, and each inner block is shown
        // on its own. For example, treasure 0 and charm 12 show the container and the charm block
        // but hide treasure. Zero or negative values count as absent.
        mainCharmView.setVisibility(info.getTreasure() > 0 || info.getCharm() > 0 ? View.VISIBLE : View.GONE);

        treasureLayout.setVisibility(info.getTreasure() > 0 ? View.VISIBLE : View.GONE);
        tvTreasure.setText(String.valueOf(info.getTreasure()));

        charmLayout.setVisibility(info.getCharm() > 0 ? View.VISIBLE : View.GONE);
        tvCharm.setText(String.valueOf(info.getCharm()));

        // Both rank blocks open through BaseActivity.intentHelper and differ only in the
        // RankValueType code they pass.
        treasureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.intentHelper(getContext(), RankValueType.treasure.code);
            }
        });
        charmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.intentHelper(getContext(), RankValueType.charm.code);
            }
        });

        // For the user's own profile, fewer than four photos are padded to exactly four entries
        // with new Image objects in state 100. For example, 1 photo gives 3 extra entries and a
        // list of 4. Other users' lists, and own lists of four or more, pass through unchanged.
        if (info.getPhotos() != null && !info.getPhotos().isEmpty()) {
            viewPhotos.setVisibility(View.VISIBLE);
            mRecyclerViewPhotos.setVisibility(View.VISIBLE);
            if (isSelf) {
                if (info.getPhotos().size() < 4) {

                    // The padding goes into a new list, so the list held by info is not changed by
                    // the extra entries.
                    List<Image> previews = new ArrayList<>();
                    previews.addAll(info.getPhotos());
                    int count = 4 - info.getPhotos().size();

                    for (int i = 0; i < count; i++) {
                        Image preview = new Image();
                        preview.setState(100);
                        previews.add(preview);
                    }

                    photoAdapter.setImages(previews);
                } else {
                    photoAdapter.setImages(info.getPhotos());
                }
            } else {
                photoAdapter.setImages(info.getPhotos());
            }

        } else {

            // With a null or empty photo list, the own profile gets four state-100 entries and the
            // section stays visible. Another user's photo section is removed entirely.
            if (isSelf) { // 自己
                viewPhotos.setVisibility(View.VISIBLE);
                List<Image> previews = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    Image preview = new Image();
                    preview.setState(100);
                    previews.add(preview);
                }
                photoAdapter.setImages(previews);
            } else {
                viewPhotos.setVisibility(View.GONE);
            }
        }

        setHeadImgTag(info);
        // A null or empty birthday shows the secrecy string. Otherwise CommonUtils turns the
        // birthday string into the age text.
        tvAge.setText(TextUtils.isEmpty(info.getBirthday()) ? getString(R.string.secrecy) :
                CommonUtils.getAgeFromBirthday(info.getBirthday()));
        if (TextUtils.isEmpty(info.getCity())) {
            tvArea.setVisibility(View.GONE);
        } else {
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(info.getCity());
        }
        // The location icon is set even when the area view is hidden, so it is already in place
        // when a later bind shows a city.
        tvArea.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_addr, 0, 0, 0);

        // The last-action time is hidden on the user's own profile, but its text is still
        // formatted from getAction_time.
        tvActionTime.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        tvActionTime.setText(getFormattedString(R.string.user_action_time_,
                DateTimeUtils.formatTimeAgo(info.getAction_time())));
        // 新鲜事
        tvNews.setText(getFormattedString(R.string.user_news_, info.getPost_cnt()));
        tvFans.setText(getFormattedString(R.string.user_fans_, info.getFans_cnt()));
        tvFollower.setText(getFormattedString(R.string.user_followers_, info.getFollow_cnt()));

        tvFans.setTag(R.id.tag_item_key, info);
        tvFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getContext(), MyFollowActivity.class);
                // Fans open MyFollowActivity with follow type 0 and followers open it with type 1.
                // Both pass the uid converted to a String.
                intent.putExtra("INTENT_FOLLOW_TYPE", 0);
                intent.putExtra("INTENT_UID", String.valueOf(info.getUid()));
                getContext().startActivity(intent);
            }
        });

        tvFollower.setTag(R.id.tag_item_key, info);
        tvFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getContext(), MyFollowActivity.class);
                intent.putExtra("INTENT_FOLLOW_TYPE", 1);
                intent.putExtra("INTENT_UID", String.valueOf(info.getUid()));
                getContext().startActivity(intent);
            }
        });

        // For another user, a negative count hides that count and the shared divider. For example,
        // fans -1 and followers 5 hide the fans text and the divider but keep the followers text.
        // The own profile never hides these views here.
        if (!isSelf) {
            if (info.getFans_cnt() < 0) {
                tvFans.setVisibility(View.GONE);
                fansDivider.setVisibility(View.GONE);
            }
            if (info.getFollow_cnt() < 0) {
                tvFollower.setVisibility(View.GONE);
                fansDivider.setVisibility(View.GONE);
            }
        }

        // 复制昵称
        tvName.setTag(R.id.tag_item_key, info);
        // Returning true consumes the long press, so no normal click follows it.
        tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                CommonUtils.copyToClipboardWithToast(getContext(), info.getNickname(), "");
                return true;
            }
        });

        // 复制UserId
        tvId.setTag(R.id.tag_item_key, info);
        // Copies getUserId(), the same value shown in tvId, not the numeric uid.
        tvId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                CommonUtils.copyToClipboardWithToast(getContext(), info.getUserId(), "");
                return true;
            }
        });

        // 礼物 / 坐骑
        fillGifts(info);
        // Both the gift and prop helpers branch on isSelf for their empty-state texts, so they
        // rely on bindData having set it.
        fillDriverSeats(info);
        // Empty or null mood hides the line. The text is set either way.
        tvMood.setVisibility(TextUtils.isEmpty(info.getMood()) ? View.GONE : View.VISIBLE);
        tvMood.setText(info.getMood());
        // Matches the hiding at the top of bindData: sections are filled only when their flag is 1.
        if (ConfigTable.config.getApp_chatroom_show() == 1) {
            fillRoomSection(info);
        }

        if (ConfigTable.config.getApp_circle_show() == 1) {
            fillGroups(info);
        }

    }

    /**
     * The tag shows only when getHeadimg_audit() is exactly 1. Any other value hides it.
     */
    private void setHeadImgTag(WEUserInfo info) {
        if (tvHeadImgTag == null) return;
        if (info.getHeadimg_audit() == 1) {
            tvHeadImgTag.setVisibility(View.VISIBLE);
        } else {
            tvHeadImgTag.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化/刷新兴趣圈
     */
    private void fillGroups(WEUserInfo info) {

        // The old rows are cleared first, so a rebind does not add a second set of group rows.
        tvGroups.setText(getString(R.string.add_groups));
        lyGroups.removeAllViews();

        List<GroupDetailInfo> circleList = info.getCircle_list();
        if (circleList != null && !circleList.isEmpty()) {

            tvNoGroupsTips.setVisibility(View.GONE);
            tvFindGroup.setVisibility(View.GONE);
            
            // If every entry is null or has is_show 0, the whole group block is hidden, tips and
            // the find button included.
            if (allGroupsHidden(circleList)) {

                hideGroups();
            } else {
                viewMainGroups.setVisibility(View.VISIBLE);
                viewGroupTitle.setVisibility(View.VISIBLE);
                lyGroups.setVisibility(View.VISIBLE);
                // The see-all link depends on the raw list size, which counts null and hidden
                // entries. For example, 4 entries with 2 hidden give 2 rows and still show the
                // link.
                if (circleList.size() > 3) {
                    tvSeeMoreGroups.setVisibility(View.VISIBLE);
                    tvSeeMoreGroups.setText(getString(R.string.see_all_right));
                } else {
                    tvSeeMoreGroups.setVisibility(View.GONE);
                }
                // 最多显示前三个可见的兴趣圈
                for (int i = 0, count = circleList.size(); i < count; i++) {

                    GroupDetailInfo group = circleList.get(i);
                    if (group == null) {
                        continue;
                    }
                    // A row is added only for a non-null group with is_show exactly 1, and only
                    // while fewer than 3 rows exist. The loop runs to the end of the list but adds
                    // nothing after the third row. allGroupsHidden, by contrast, treats any
                    // non-zero is_show as visible.
                    if (lyGroups.getChildCount() < 3) {
                        if (group.getIs_show() == 1) {
                            View view = createGroupView(group);
                            lyGroups.addView(view);
                        }
                    }
                }

            }
        } else { // 没有兴趣圈信息
            // With no groups, the tips and find button appear only when the uid belongs to the
            // session user and the config switch getCicleAddPageShowSwitch is 1. Otherwise the
            // section is hidden. UserSession.isUid is checked here, not isSelf.
            if (UserSession.isUid(info.getUid())
                    && ConfigTable.config.getCicleAddPageShowSwitch() == 1) {
                // 是自己 并且 允许配置显示兴趣圈
                tvNoGroupsTips.setVisibility(View.VISIBLE);
                tvFindGroup.setVisibility(View.VISIBLE);
                lyGroups.setVisibility(View.GONE);
                tvSeeMoreGroups.setVisibility(View.GONE);
            } else {
                hideGroups();
            }

        }
    }

    /**
     * Null entries are skipped, so a list that holds only nulls returns true. fillGroups calls
     * this only for a non-empty list.
     */
    private boolean allGroupsHidden(List<GroupDetailInfo> circleList) {
        for (GroupDetailInfo info : circleList) {
            if (info != null && info.getIs_show() != 0) {
                return false;
            }
        }
        return true;
    }

    private void hideGroups() {
        viewMainGroups.setVisibility(View.GONE);
        viewGroupTitle.setVisibility(View.GONE);
        tvNoGroupsTips.setVisibility(View.GONE);
        tvFindGroup.setVisibility(View.GONE);
        lyGroups.setVisibility(View.GONE);
    }

    /**
     * Inflating with a null parent drops the layout_ attributes of the item root, so width
     * MATCH_PARENT and height WRAP_CONTENT are set explicitly on the next line.
     */
    private View createGroupView(GroupDetailInfo info) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        ImageView ivImg = (ImageView) view.findViewById(R.id.tv_item_group_img);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_group_name);
        TextView tvMale = (TextView) view.findViewById(R.id.tv_item_group_male);
        TextView tvFemale = (TextView) view.findViewById(R.id.tv_item_group_femal);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_item_group_add);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_item_group_des);
        ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_item_group_right);

        ImageLoader.displayImageWithScaleTypeSize(ivImg,
                info.getCircle_head_img_icon(), R.drawable.default_portrait_qv,
                ImageLoader.getDefaultCornerRadius());

        tvName.setText(info.getCircle_name());
        tvMale.setText(String.valueOf(info.getMan_cnt()));
        tvFemale.setText(String.valueOf(info.getWoman_cnt()));
        tvDesc.setText(info.getDescript());

        tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv));
        tvDesc.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
        tvMale.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
        tvFemale.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));

        // In this header the join button is hidden and a small arrow is shown, so each row reads
        // as a link to the group page.
        tvAdd.setVisibility(View.GONE);
        ivArrow.setVisibility(View.VISIBLE);
        ivArrow.setImageResource(R.drawable.hall_icon_arrow_small);

        view.setTag(info);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is read from the view tag at click time. A null tag makes the click do
                // nothing.
                GroupDetailInfo info = (GroupDetailInfo) v.getTag();
                if (info == null) {
                    return;
                }

                Intent intent = new Intent(getContext(), GroupDetail.class);
                // GroupDetail receives the circle id as a String under "group_id".
                intent.putExtra("group_id", String.valueOf(info.getCircle_id()));
                getContext().startActivity(intent);

            }
        });

        return view;
    }

    /**
     * Only the first room in the list is used. It is shown when it is non-null and getIsShow() is
     * 1, and otherwise the rooms area is hidden. The title text depends on whether the uid belongs
     * to the session user.
     */
    private void fillRooms(WEUserInfo info) {
        tvRooms.setText(getString(UserSession.isUid(info.getUid()) ? R.string.create_rooms : R.string.ta_rooms));
        List<RoomInfo> roomList = info.getChatroom_list();
        if (roomList != null && !roomList.isEmpty()) {

            tvNoRoomsTips.setVisibility(View.GONE);
            tvCreateRoom.setVisibility(View.GONE);
            RoomInfo room = roomList.get(0);
            if (room != null && room.getIsShow() == 1) {
                lyRooms.setVisibility(View.VISIBLE);
                // The old room row is removed first, so the container holds at most one row.
                lyRooms.removeAllViews();

                View view = createRoomView(room, info.getUid());
                lyRooms.addView(view);
            } else {
                hideRooms();
            }
        } else {
            // With no rooms, the session user sees the empty tips and the create button. Anyone
            // else gets the rooms area hidden.
            if (UserSession.isUid(info.getUid())) {
                // 是自己 没有房间信息
                tvNoRoomsTips.setVisibility(View.VISIBLE);
                tvCreateRoom.setVisibility(View.VISIBLE);
                lyRooms.setVisibility(View.GONE);
            } else {
                hideRooms();
            }
        }
    }

    /**
     * After filling the room list, another user's profile also shows the current-room row. That
     * row is tagged with the user and handled by the adapter's shared listener. On the user's own
     * profile this row is left as it is.
     */
    private void fillRoomSection(WEUserInfo info) {
        fillRooms(info);
        if (!UserSession.isUid(info.getUid())) {
            // 非自己
            lyCurrentRoom.setVisibility(View.VISIBLE);
            lyCurrentRoom.setTag(R.id.tag_item_key, info);
            lyCurrentRoom.setOnClickListener(adapterRef.get().onClickListener);

        }

    }

    /**
     * Returns early when the tips view is not bound, so a layout without the empty-room views is
     * allowed.
     */
    private void hideRooms() {
        if (tvNoRoomsTips == null) return;
        tvNoRoomsTips.setVisibility(View.GONE);
        tvCreateRoom.setVisibility(View.GONE);
        lyRooms.setVisibility(View.GONE);
    }

    /**
     * Builds a single room row from the inflated item_user_room layout. As in createGroupView,
     * explicit layout params replace those lost by inflating with a null parent.
     */
    private View createRoomView(RoomInfo info, int uid) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_room, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_item_img);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_room_name);
        TextView tvNameExt = (TextView) view.findViewById(R.id.tv_item_room_name_ext);
        tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv));
        tvNameExt.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));

        TextView tvId = (TextView) view.findViewById(R.id.tv_item_room_id);
        TextView tvActive = (TextView) view.findViewById(R.id.tv_item_room_active);

        ImageLoader.displayImageWithScaleTypeSize(ivImg,
                info.getImage(), R.drawable.icon_hall_voice_normal,
                ImageLoader.getDefaultCornerRadius());

        ImageView rightImageView = (ImageView) view.findViewById(R.id.right_arrow);
        rightImageView.setImageResource(R.drawable.hall_icon_arrow_small);
        // With a name extension present, the main name is capped at 5 ems to leave room for it.
        // Without one, the cap is 18 ems.
        if (!TextUtils.isEmpty(info.getRoomNameExt())) {
            tvNameExt.setText(info.getRoomNameExt());
            tvName.setMaxEms(5);
        } else {
            tvName.setMaxEms(18);
        }
        tvName.setText(info.room_name);

        // A lock icon appears at the end of the extension text only when is_locked is 1.
        if (info.is_locked == 1) {
            tvNameExt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.encryption, 0);
        } else {
            tvNameExt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        tvId.setText("ID：" + info.room_id);
        // The active marker shows only when is_active is 1.
        tvActive.setVisibility(info.is_active == 1 ? View.VISIBLE : View.GONE);

        // The adapter's shared listener gets the RoomInfo from the default tag and the owner uid
        // from tag_key.
        view.setTag(info);
        view.setTag(R.id.tag_key, uid);
        view.setOnClickListener(adapterRef.get().onClickListener);
        return view;
    }

    /**
     * With a null or empty gift list, the gift root is hidden and a tip shows; its text depends on
     * isSelf. Otherwise up to four gift images are rebuilt and clicking the root opens MyVgifts
     * for this uid.
     */
    private void fillGifts(final WEUserInfo info) {

        List<VGift> gifts = info.getGifts();
        if (gifts == null || info.getGifts().isEmpty()) {
            rootViewGift.setVisibility(View.GONE);
            tvGiftNullTips.setVisibility(View.VISIBLE);
            if (isSelf) {
                tvGiftNullTips.setText(getContext().getString(R.string.user_no_vgifts));
            } else {
                tvGiftNullTips.setText(getContext().getString(R.string.user_other_no_vgifts));
            }
        } else {
            rootViewGift.setVisibility(View.VISIBLE);
            tvGiftNullTips.setVisibility(View.GONE);
            lyGift.setVisibility(View.VISIBLE);
            lyGift.removeAllViews();

            // Four squares and four 5dp margins share the screen width minus 100dp. For example,
            // on a 1080px screen where dpToPx gives 300 for 100dp and 15 for 5dp, (780 - 60) / 4 =
            // 180px per side. Integer division drops any remainder.
            int totalWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 100.0f);
            int margin = ViewUtils.dpToPx(getContext(), 5.0f);
            int ivwith = (totalWidth - 4 * margin) / 4;
            // The same LayoutParams instance is set on every gift image, so all of them share the
            // size and margins computed above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivwith, ivwith);
            params.leftMargin = margin;
            params.topMargin = margin;

            // 最多添加四个礼物
            ImageView ivTemp;
            // The cap of 4 matches the width split above, so one row holds every image shown.
            for (int i = 0; i < info.getGifts().size() && i < 4; i++) {
                VGift gift = info.getGifts().get(i);
                ivTemp = new ImageView(getContext());
                ivTemp.setLayoutParams(params);
                ivTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(ivTemp, gift.getVg_img_url());
                lyGift.addView(ivTemp);
            }

            // The uid is boxed into the tag, and the listener unboxes it with an (int) cast.
            rootViewGift.setTag(R.id.tag_key, info.getUid());
            rootViewGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int uid = (int) v.getTag(R.id.tag_key);
                    Intent intent = new Intent(getContext(), MyVgifts.class);
                    intent.putExtra("friendUid", uid);
                    getContext().startActivity(intent);
                }
            });
        }

    }

    /**
     * Unlike fillGifts, this adds every prop with no cap. The FlowLayout wraps them onto more
     * lines, each tile four-wide-sized by the same width rule.
     */
    private void fillDriverSeats(final WEUserInfo info) {
        List<StoreTools> props = info.getProps();
        if (props == null || info.getProps().isEmpty()) {
            // 这里不添加任何 子 View
            tvDriverSeatTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hall_icon_arrow_small, 0);

            tvDriverSeatTips.setVisibility(View.VISIBLE);
            tvDriverSeatTips.setText(getString(isSelf ? R.string.user_no_driverseat : R.string.user_other_no_driverseat));
        } else {
            tvDriverSeatTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvDriverSeatTips.setVisibility(View.GONE);
            lyDriverSeat.setVisibility(View.VISIBLE);
            lyDriverSeat.removeAllViews();

            int totalWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 100.0f);
            int margin = ViewUtils.dpToPx(getContext(), 5.0f);
            int ivwith = (totalWidth - 4 * margin) / 4;
            // Tiles are 7/8 as tall as they are wide, with integer arithmetic. For example, width
            // 180 gives 180 * 7 / 8 = 157.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ivwith, ivwith * 7 / 8);
            params.leftMargin = margin;
            params.topMargin = margin;

            for (int i = 0; i < info.getProps().size(); i++) {
                StoreTools props1 = info.getProps().get(i);
                ImageView ivTemp = new ImageView(getContext());
                ivTemp.setLayoutParams(params);
                ivTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(ivTemp, props1.getImg());
                lyDriverSeat.addView(ivTemp);
            }
        }

        // The click handler is attached in both branches, so the props section opens
        // MyDriverSeatActivity even when the list is empty. The nickname comes from the captured
        // info, while the uid comes from the tag.
        rootViewDriverSeat.setTag(R.id.tag_key, info.getUid());
        rootViewDriverSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = (int) v.getTag(R.id.tag_key);
                Intent intent = new Intent(getContext(), MyDriverSeatActivity.class);
                intent.putExtra("INTENT_USER_UID", uid);
                intent.putExtra("INTENT_USER_NAME", info.getNickname());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * The weak reference is read again on each call. Listeners call this at click time, not at
     * bind time.
     */
    protected Context getContext() {
        return adapterRef.get().getContext();
    } // get the context from BbsRecyclerAdapter

    protected String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * The varargs are passed on to Context.getString(int, Object...), which fills them into the
     * format specifiers of the string resource.
     */
    protected String getFormattedString(int id, Object... formatArgs) {
        return getContext().getString(id, formatArgs);
    }

    /**
     * Static, so it works from the header root view alone and finds the posting area and hint by
     * id. It shows the area and hides the hint whatever the isSelf value.
     */
    public static void showBbsContainer(View headerView, boolean isSelf) {
        if (headerView == null) return;

        View viewContainer = headerView.findViewById(R.id.ly_head_personpage_bbs);
        TextView viewUserNoBBs = (TextView) headerView.findViewById(R.id.tv_head_personpage_no_bbs_hint);

        viewContainer.setVisibility(View.VISIBLE);
        viewUserNoBBs.setVisibility(View.GONE);
    }

    /**
     * 更新发帖区+我的帖子的显示
     */
    public static void updateBbsVisibility(View headerView, boolean isSelf) {

        // For another user, the divider line gets 20dp of bottom padding, and both the posting
        // area and the no-posts hint are hidden. For the user's own profile, both are shown.
        if (headerView == null) return;

        if (!isSelf) { // 调整间距
            headerView.findViewById(R.id.tv_head_personpage_user_bbs_line).setPadding(
                    0, 0, 0, ViewUtils.dpToPx(headerView.getContext(), 20.0f));
        }

        View viewContainer = headerView.findViewById(R.id.ly_head_personpage_bbs);
        TextView viewUserNoBBs = (TextView) headerView.findViewById(R.id.tv_head_personpage_no_bbs_hint);

        viewContainer.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        viewUserNoBBs.setVisibility(!isSelf ? View.GONE : View.VISIBLE);
    }


    /**
     * Reuses the user_fans_ format from fillUserInfo, so the text matches a full bind. The update
     * is skipped when the header or the fans view is missing.
     */
    public static void setFansCount(View headerView, int count) {
        if (headerView == null) return;
        TextView tvView = (TextView) headerView.findViewById(R.id.tv_head_personpage_fans);
        if (tvView != null) {
            tvView.setText(headerView.getContext().getString(R.string.user_fans_, count));
        }
    }

    /**
     * Applies the same padding rule as fillUserInfo to whatever user is passed, without an isSelf
     * check, and leaves section visibility unchanged.
     */
    public static void setPhotos(View headerView, WEUserInfo info) {
        if (headerView == null) return;
        RecyclerView photosView = (RecyclerView) headerView.findViewById(R.id.recyclerview_head_persondata_photos);
        // Acts only after bindData has attached the photo adapter. If no adapter is attached yet,
        // nothing happens.
        if (photosView != null && photosView.getAdapter() != null) {

            ((UserImageAdapter) photosView.getAdapter()).setUserInfo(info);

            // For example, an empty photo list becomes four state-100 entries, and three photos
            // gain one.
            if (info.getPhotos().size() < 4) {

                List<Image> previews = new ArrayList<>();
                previews.addAll(info.getPhotos());
                int count = 4 - info.getPhotos().size();

                for (int i = 0; i < count; i++) {
                    Image preview = new Image();
                    preview.setState(100);
                    previews.add(preview);
                }

                ((UserImageAdapter) photosView.getAdapter()).setImages(previews);
            } else {
                ((UserImageAdapter) photosView.getAdapter()).setImages(info.getPhotos());

            }
        }
    }
}
