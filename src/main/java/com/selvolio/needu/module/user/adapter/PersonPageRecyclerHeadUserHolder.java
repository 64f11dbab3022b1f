/*
 * Fills the profile header row at the top of a person's page from the Bbs item that carries the
 * user (getPerson()). bindData checks the config switches, works out whether the profile is the
 * logged-in user's, sets up the photo strip and the posts section, then calls bindUserInfo.
 * bindUserInfo fills the avatar, counts and texts, then binds gifts, driver seats, rooms and
 * groups in turn. Every data lookup, click listener and Context comes from the owning
 * PersonPageRecyclerAdapter through one weak reference. The static helpers at the end find views
 * by id under a given header root, so the adapter can update an already bound header without this
 * holder.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.GradeIconMap;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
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

public class PersonPageRecyclerHeadUserHolder extends BaseRecyclerAdapter.BaseHolder {
    /**
     * Holds the adapter only through a WeakReference, so this holder does not keep it reachable;
     * the list data, item count, shared click listener and Context are all read through
     * hostRef.get() later.
     */
    public PersonPageRecyclerHeadUserHolder(PersonPageRecyclerAdapter adapter, View itemView) {
        super(itemView);
        hostRef = new WeakReference<>(adapter);
    }

    @Override
    public void bindData(int position) {
        // Returns before touching any view when the adapter has already been collected.
        if (hostRef.get() == null) {
            return;
        }
        // The header reads the same list as the other rows: the Bbs at this position carries the
        // profile in getPerson(), and a row without one leaves the views as an earlier bind left
        // them.
        final Bbs data = hostRef.get().getData().get(position);
        final WEUserInfo info = data.getPerson();
        if (info == null) {
            return;
        }
        headView = getRootView();

        //房间和群聊的开关
        if(ConfigTable.config.getApp_chatroom_show() != 1){
            // A value other than 1 hides the whole rooms or groups block; bindUserInfo reads the
            // same two switches and binds a block only when its value is 1, so a hidden block is
            // never filled.
            viewMainRooms.setVisibility(View.GONE);
        }
        if(ConfigTable.config.getApp_circle_show() != 1){
            viewMainGroups.setVisibility(View.GONE);
        }

        // isSelf compares the profile uid with UserSession.userUid and drives the photo title, the
        // post button, the gift and driver-seat tips and the photo padding, so it must be set
        // before bindUserInfo runs.
        isSelf = (info.getUid() == UserSession.userUid);
        tvMyPhotos.setText(getString(isSelf ? R.string.my_photos : R.string.ta_photos));
        // Only the owner gets an enabled title with an arrow; for others the title is disabled, so
        // the listener attached below does not fire on a tap.
        if (isSelf) {
            // My photo.
            tvMyPhotos.setEnabled(true);
            tvMyPhotos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hall_icon_arrow_small, 0);
        } else {
            // Other photo.
            tvMyPhotos.setEnabled(false);
            tvMyPhotos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The listener captures this bind's info and sends it as the "INTENT_USERINFO" extra.
        tvMyPhotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(), UserUpLoadPhotosActivity.class);
                intent.putExtra("INTENT_USERINFO", info);
                getHostContext().startActivity(intent);
            }
        });

		tvGiftTitle.setText(getString(R.string.title_gift));
		tvDriverSeatTitle.setText(getString(R.string.driver_seat));
        
		// init data.
        if (mRecyclerViewPhotos.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutCatchManager(getHostContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewPhotos.setLayoutManager(layoutManager);
            final WeDividerItemDecoration decoration = new WeDividerItemDecoration(getHostContext().getResources(), R.color.transparent, R.dimen.margin_big1, 0);
            mRecyclerViewPhotos.addItemDecoration(decoration);
        }

        // One UserImageAdapter per holder, created lazily and reattached on each bind;
        // bindUserInfo later gives it the image list.
        if (photoAdapter == null) {
            photoAdapter = new UserImageAdapter(getHostContext());
        }
        mRecyclerViewPhotos.setAdapter(photoAdapter);
        photoAdapter.setUserInfo(info);

        // 动态部分的发部
        viewUserPostBbs.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // The post button and the create-room button both use the adapter's commentClickListener,
        // so the adapter handles those clicks, not this holder.
        viewUserPostBbs.setOnClickListener(hostRef.get().commentClickListener);
        tvCreateRoom.setOnClickListener(hostRef.get().commentClickListener);
        // The profile goes into a view tag and is read back on click, so the click uses whatever
        // info the view was last bound with.
        tvSeeMoreGroups.setTag(R.id.tag_item_key, info);
        tvSeeMoreGroups.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo)v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getHostContext(), UserGroupsActivity.class);
                intent.putExtra("INTENT_USER_UID", info.getUid());
                getHostContext().startActivity(intent);
            }
        });

        tvFindGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable in the owner's empty-groups state, where bindGroups makes this
                // button visible.
                Intent intent = new Intent(getHostContext(), HaremsAdd.class);
                intent.putExtra("type", 0);
                getHostContext().startActivity(intent);
            }
        });

        // More than one item means posts follow the header, so the posts block is shown with the
        // hint and post button hidden; with the header alone, updateBbsSection shows the hint and
        // post button to the owner only.
        if (hostRef.get().getItemCount() > 1) {
            showBbsSection(getRootView(), isSelf);
        } else {
            updateBbsSection(getRootView(), isSelf);
        }
        
        // Runs last because it relies on isSelf and photoAdapter being set above.
        bindUserInfo(info);
    }

    /**
     * Fills the profile part of the header, then delegates to the gift, driver-seat, room and
     * group binders; rooms and groups are bound only when their config switch is 1.
     */
    private void bindUserInfo(final WEUserInfo info) {
        // Rewrites the avatar URL with the size string "/w/250/h/250" through ImageUtil before
        // loading it, with default_portrait as the fallback drawable.
        String url = ImageUtil.replaceImageSize(info.getHeadimgurl(), "/w/250/h/250");
        ImageLoader.displayImageWithScaleType(ivHeadImg,url, R.drawable.default_portrait);
        ivHeadImg.setTag(R.id.tag_item_key, info);
        ivHeadImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getHostContext(), ImageViewer.class);
                // The viewer gets a one-element array with the unmodified avatar URL, not the
                // resized one used for the thumbnail.
                intent.putExtra("array", new String[] { info.getHeadimgurl() });
                getHostContext().startActivity(intent);
            }
        });
        // show the user's pendant award.
        final UserAward gradAward = BaseUser.getAwardGuaJian(info.getAward_list());
        if(gradAward != null){
            ivImgGJ.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(ivImgGJ, gradAward.generateUrl());
        }else{
            ivImgGJ.setVisibility(View.INVISIBLE);
        }

        tvName.setText(info.getNickname());
        // Any sex value other than the male code gets the woman icon.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                (info.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman), 0);
        tvId.setText(getFormattedString(R.string.user_id_, info.getUserId()));
        tv_treasure_grade.setBackgroundResource(GradeIconMap.getGradeImage(info.getTreasure_desc()));
        tv_treasure_grade.setText(info.getTreasure_desc());

        // The charm row appears only for a positive value; zero or a negative value hides it,
        // though its text and click handler are still set.
        charmLayout.setVisibility( info.getCharm()>0 ?View.VISIBLE :View.GONE);
        tvCharm.setText( String.valueOf(info.getCharm()));
        charmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.intentHelper(getHostContext(),RankValueType.charm.code);
            }
        });

        // A non-empty list shows the strip; for the owner a list under four is padded with new
        // Image entries of state 100, e.g. two photos become two photos plus two padding entries.
        // The owner with no photos gets four padding entries, and another user with no photos has
        // the strip hidden.
        if (info.getPhotos() != null && !info.getPhotos().isEmpty()) {
            viewPhotos.setVisibility(View.VISIBLE);
            mRecyclerViewPhotos.setVisibility(View.VISIBLE);
            if(isSelf) {
                if (info.getPhotos().size() < 4) {
                    List<Image> images = new ArrayList<>();
                    // Copies into a new list so the padding entries are not added to the profile's
                    // own photo list.
                    images.addAll(info.getPhotos());
                    int imgs = 4 - info.getPhotos().size();
                    for (int i = 0; i < imgs; i++) {
                        Image image = new Image();
                        image.setState(100);
                        images.add(image);
                    }
                    photoAdapter.setImages(images);
                } else {
                    photoAdapter.setImages(info.getPhotos());
                }
            }else{
                photoAdapter.setImages(info.getPhotos());
            }
        } else if (isSelf) {
            viewPhotos.setVisibility(View.VISIBLE);
            List<Image> images = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Image image = new Image();
                image.setState(100);
                images.add(image);
            }
            photoAdapter.setImages(images);
        } else {
            viewPhotos.setVisibility(View.GONE);
        }
        updateHeadImgTag(info);

        //根据年龄显示
        final String birthday = info.getBirthday();
        // Age comes from CommonUtils.getAgeFromBirthday; a null or empty birthday shows the
        // secrecy text instead.
        tvAge.setText(TextUtils.isEmpty(birthday) ? getString(R.string.secrecy) : CommonUtils.getAgeFromBirthday(birthday));
        if (TextUtils.isEmpty(info.getCity())) {
            tvArea.setVisibility(View.GONE);
        } else {
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(info.getCity());
        }
        tvArea.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_addr, 0, 0, 0);
        // Last-active time is shown only on other users' pages, but the text is formatted through
        // DateTimeUtils.formatTimeAgo either way.
        tvActionTime.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        tvActionTime.setText(getFormattedString(R.string.user_action_time_, DateTimeUtils.formatTimeAgo(info.getAction_time())));
        tvNews.setText(String.valueOf(info.getPost_cnt()));
        tvFans.setText(String.valueOf(info.getFans_cnt()));
        tvFollower.setText(String.valueOf(info.getFollow_cnt()));
        llFans.setTag(R.id.tag_item_key, info);// option 0 means fans list.
        llFans.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getHostContext(), MyFollowActivity.class);
                intent.putExtra("INTENT_FOLLOW_TYPE", 0);
                intent.putExtra("INTENT_UID", String.valueOf(info.getUid()));
                getHostContext().startActivity(intent);
            }
        });
        // Opens the same MyFollowActivity as the fans row, with INTENT_FOLLOW_TYPE 1; both rows
        // pass the uid as a String under INTENT_UID.
        llFollowers.setTag(R.id.tag_item_key, info);
        llFollowers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                Intent intent = new Intent(getHostContext(), MyFollowActivity.class);
                intent.putExtra("INTENT_FOLLOW_TYPE", 1);
                intent.putExtra("INTENT_UID", String.valueOf(info.getUid()));
                getHostContext().startActivity(intent);
            }
        });

        //判斷是否顯示粉絲人數
        if(!isSelf) {
            // On other users' pages a negative count hides that number, and either negative count
            // hides the shared divider; on the owner's page the counts are left as set above.
            if (info.getFans_cnt() < 0) {
                tvFans.setVisibility(View.GONE);
                fansDivider.setVisibility(View.GONE);
            }

            if (info.getFollow_cnt() < 0) {
                tvFollower.setVisibility(View.GONE);
                fansDivider.setVisibility(View.GONE);
            }
        }

        tvName.setTag(R.id.tag_item_key, info);
        // Long-press copies the nickname here and the user id below, through
        // CommonUtils.copyToClipboardWithToast; returning true consumes the long click.
        tvName.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                CommonUtils.copyToClipboardWithToast(getHostContext(), info.getNickname(), "");
                return true;
            }
        });
        tvId.setTag(R.id.tag_item_key, info);
        tvId.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WEUserInfo info = (WEUserInfo) v.getTag(R.id.tag_item_key);
                CommonUtils.copyToClipboardWithToast(getHostContext(), info.getUserId(), "");
                return true;
            }
        });

        // Gifts and driver seats are bound on every page, without a config switch.
        bindGifts(info);
        bindDriverSeats(info);
        
        // An empty or null mood hides the line.
        tvMood.setVisibility(TextUtils.isEmpty(info.getMood())? View.GONE : View.VISIBLE);
        tvMood.setText(info.getMood());

        // The same switches that bindData used to hide these blocks decide whether they are
        // filled.
        if(ConfigTable.config.getApp_chatroom_show() == 1) {
            bindRoomSection(info);
        }
        if(ConfigTable.config.getApp_circle_show() == 1){
            bindGroups(info);
        }
    }

    /** Upgrade header image tag, headimg audit check red tip text. */
    private void updateHeadImgTag(final WEUserInfo info) {
        if (tvHeadImgTag == null) {
            return;
        }
        if (info.getHeadimg_audit() == 1) {// 1 is on checking.
            tvHeadImgTag.setVisibility(View.VISIBLE);
        } else {
            tvHeadImgTag.setVisibility(View.GONE);
        }
    }

    /** Bind group data. */
    private void bindGroups(final WEUserInfo info) {
        // Old group rows are removed first, so rebinding the holder for another profile never adds
        // to the previous rows.
        tvGroups.setText(getString(R.string.add_groups));
        lyGroups.removeAllViews();
        final List<GroupDetailInfo> groups = info.getCircle_list();
        if (groups == null || groups.isEmpty()) {
            // For an empty list, the owner sees the empty tip and find-group button only when the
            // circle add-page switch is 1; everyone else, including the owner with the switch off,
            // has the whole block hidden by hideGroups.
            if (UserSession.isUid(info.getUid())
                    && ConfigTable.config.getCicleAddPageShowSwitch() == 1) {// is mine.
                tvNoGroupsTips.setVisibility(View.VISIBLE);
                tvFindGroup.setVisibility(View.VISIBLE);
                lyGroups.setVisibility(View.GONE);
                tvSeeMoreGroups.setVisibility(View.GONE);
                return;
            } else {// not mine, hide.
                hideGroups();
                return;
            }
        }

        // Clears the owner's empty-state views, which an earlier bind may have shown.
        tvNoGroupsTips.setVisibility(View.GONE);
        tvFindGroup.setVisibility(View.GONE);

        if (allGroupsHidden(groups)) {
            hideGroups();
        } else {
            lyGroups.setVisibility(View.VISIBLE);
            // "See all" follows the raw list size, which counts null and hidden entries, e.g. five
            // groups with one shown still show it.
            if (groups.size() > 3) {
                tvSeeMoreGroups.setVisibility(View.VISIBLE);
                tvSeeMoreGroups.setText(getString(R.string.see_all_right));
            } else {
                tvSeeMoreGroups.setVisibility(View.GONE);
            }
            // Rows need is_show exactly 1, e.g. for is_show values 1,0,1,1,1 rows come from
            // entries 0, 2 and 3, and entry 4 is skipped because three rows already exist.
            for (int i = 0, len = groups.size(); i < len; i++) {
                GroupDetailInfo group_ = groups.get(i);
                if (group_ == null) {
                    continue;
                }
                // The limit counts only the rows already added, so hidden or null groups do not
                // take a slot.
                if (lyGroups.getChildCount() < 3 && group_.getIs_show() == 1) {// at most show three items.
                    View itemView = createGroupItem(group_);
                    lyGroups.addView(itemView);
                }
            }
        }
    }

    /**
     * An empty list would give true, but bindGroups calls this only after ruling out null and
     * empty lists.
     */
    private boolean allGroupsHidden(List<GroupDetailInfo> groups) {
        boolean hiddenAll = true;
        for (GroupDetailInfo group_ : groups) {
            // Any value other than 0 counts as shown. The loop stops at the first shown group, and
            // the method returns true only when every entry is 0 or null.
            if (group_ != null && group_.getIs_show() != 0) {// is_show != 0, means not hidden.
                hiddenAll = false;
                break;
            }
        }
        return hiddenAll;
    }

    /** hide all groups section. */
    private void hideGroups() {
        // Hides the outer groups block and its title along with the empty tip, the find button and
        // the row list.
        viewMainGroups.setVisibility(View.GONE);
        viewGroupTitle.setVisibility(View.GONE);
        tvNoGroupsTips.setVisibility(View.GONE);
        tvFindGroup.setVisibility(View.GONE);
        lyGroups.setVisibility(View.GONE);
    }

    /** Create group item view and inject data. */
    private View createGroupItem(GroupDetailInfo info) {
        // Inflating with a null parent drops the XML root's layout params, so explicit
        // MATCH_PARENT by WRAP_CONTENT params are set before the row is added to lyGroups.
        View mTtemView = LayoutInflater.from(getHostContext()).inflate(R.layout.item_group_list, null);
        mTtemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTtemView.setBackgroundColor(ContextCompat.getColor(getHostContext(), R.color.transparent));
        ImageView headImg = (ImageView) mTtemView.findViewById(R.id.tv_item_group_img);
        TextView tvGroupName = (TextView) mTtemView.findViewById(R.id.tv_item_group_name);
        TextView tvMale = (TextView) mTtemView.findViewById(R.id.tv_item_group_male);
        TextView tvFemale = (TextView) mTtemView.findViewById(R.id.tv_item_group_femal);
        TextView tvJoin = (TextView) mTtemView.findViewById(R.id.tv_item_group_add);
        TextView tvDes = (TextView) mTtemView.findViewById(R.id.tv_item_group_des);
        ImageView tvRightArrow = (ImageView) mTtemView.findViewById(R.id.iv_item_group_right);
        // The icon loads with the default group portrait and the loader's default corner radius.
        ImageLoader.displayImageWithScaleTypeSize(headImg, info.getCircle_head_img_icon(), R.drawable.default_portrait_qv,
                ImageLoader.getDefaultCornerRadius());
        tvGroupName.setText(info.getCircle_name());
        tvMale.setText(String.valueOf(info.getMan_cnt()));
        tvFemale.setText(String.valueOf(info.getWoman_cnt()));
        tvDes.setText(info.getDescript());
        tvGroupName.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_content_qv));
        tvDes.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_desc_qv));
        tvMale.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_desc_qv));
        tvFemale.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_desc_qv));
        // The join button is hidden and a right arrow shown, so the row only opens the group page.
        tvJoin.setVisibility(View.GONE);

        tvRightArrow.setVisibility(View.VISIBLE);
        tvRightArrow.setImageResource(R.drawable.hall_icon_arrow_small);

        // The group is kept as the view's plain tag and read back on click; its circle id goes as
        // a String under "group_id".
        mTtemView.setTag(info);
        mTtemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDetailInfo gd = (GroupDetailInfo) v.getTag();
                if(gd == null){
                    return;
                }
                Intent groupIntent = new Intent(getHostContext(), GroupDetail.class);
                groupIntent.putExtra("group_id", String.valueOf(gd.getCircle_id()));
                getHostContext().startActivity(groupIntent);
            }
        });
        return mTtemView;
    }

    /** Bind rooms; only the first room in the list is shown. */
    private void bindRooms(final WEUserInfo info) {
        // The title uses create_rooms on the owner's page and ta_rooms on others.
        tvRooms.setText(getString(UserSession.isUid(info.getUid()) ? R.string.create_rooms : R.string.ta_rooms));
        final List<RoomInfo> rooms = info.getChatroom_list();
        if (rooms != null && !rooms.isEmpty()) {
            tvNoRoomsTips.setVisibility(View.GONE);
            tvCreateRoom.setVisibility(View.GONE);
            // If the first room is null or its isShow is not 1, the whole section is hidden,
            // whatever the later rooms hold.
            RoomInfo first = rooms.get(0);
            if(first!=null && first.getIsShow()==1) {
                lyRooms.setVisibility(View.VISIBLE);
                // Old rows are removed before adding, so each bind leaves exactly one room row.
                lyRooms.removeAllViews();
                // The second argument is the profile uid; createRoomItem stores it under
                // R.id.tag_key for the adapter's listener.
                View view = createRoomItem(first, info.getUid());
                lyRooms.addView(view);
            } else {
                hideRooms();
            }
        } else if (UserSession.isUid(info.getUid())) {
            // An owner with no rooms sees the empty tip and create button with the list hidden;
            // other users with no rooms get hideRooms.
            tvNoRoomsTips.setVisibility(View.VISIBLE);
            tvCreateRoom.setVisibility(View.VISIBLE);
            lyRooms.setVisibility(View.GONE);
        } else {
            hideRooms();
        }
    }

    /** Bind rooms and current room section. */
    private void bindRoomSection(final WEUserInfo info) {
        // Binds the room list first, then handles the current-room row.
        bindRooms(info);
        // The current-room row is made visible only on other users' pages and carries the profile
        // as a tag for the adapter's shared listener; on the owner's page this method leaves it
        // unchanged.
        if (!UserSession.isUid(info.getUid())) {
            lyCurrentRoom.setVisibility(View.VISIBLE);
            lyCurrentRoom.setTag(R.id.tag_item_key, info);
            lyCurrentRoom.setOnClickListener(hostRef.get().commentClickListener);
        }
    }

    /** hide all rooms. */
    private void hideRooms() {
        if (tvNoRoomsTips == null) {
            return;
        }
        tvNoRoomsTips.setVisibility(View.GONE);
        tvCreateRoom.setVisibility(View.GONE);
        lyRooms.setVisibility(View.GONE);
    }

    /** Add room item view dynamically, fill data. */
    private View createRoomItem(RoomInfo room, int parentPosition) {
        // Inflated with a null parent, so explicit width and height params are set on the row
        // here.
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.item_user_room, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_item_img);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_room_name);
        TextView tvNameExt = (TextView) view.findViewById(R.id.tv_item_room_name_ext);
        tvName.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_content_qv));
        tvNameExt.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_desc_qv));
        TextView tvId = (TextView) view.findViewById(R.id.tv_item_room_id);
        TextView tvActive = (TextView) view.findViewById(R.id.tv_item_room_active);
        ImageLoader.displayImageWithScaleTypeSize(ivImg, room.getImage(), R.drawable.hall_fuchi, ImageLoader.getDefaultCornerRadius());
        ImageView right_arrow = (ImageView) view.findViewById(R.id.right_arrow);
        right_arrow.setImageResource(R.drawable.hall_icon_arrow_small);

        // With extension text the name is capped at 5 ems to leave room for it; without it the
        // name may take up to 18 ems.
        if(!TextUtils.isEmpty(room.getRoomNameExt())){
            tvNameExt.setText(room.getRoomNameExt());
            tvName.setMaxEms(5);
        }else{
            tvName.setMaxEms(18);
        }

        tvName.setText(room.room_name);
        // is_locked 1 puts the encryption drawable to the right of the extension text; any other
        // value clears it.
        if(room.is_locked == 1){
            tvNameExt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.encryption, 0);
        }else{
            tvNameExt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        tvId.setText("ID：" + room.room_id);
        tvActive.setVisibility(room.is_active == 1 ? View.VISIBLE : View.GONE);
        // The row has two tags, the room as its plain tag and parentPosition under R.id.tag_key,
        // both for the adapter's commentClickListener.
        view.setTag(room);
        view.setTag(R.id.tag_key, parentPosition);
        view.setOnClickListener(hostRef.get().commentClickListener);
        return view;
    }

    /**
     * Fills the gift wall with at most four tiles and wires the wall to open the full gift list.
     */
    private void bindGifts(final WEUserInfo info) {
        //设置礼物墙
        final List<VGift> gifts = info.getGifts();
        // An empty or null list hides the gift wall and shows a tip, worded for the owner or for
        // another user by isSelf.
        if(gifts == null || info.getGifts().isEmpty()){
            rootViewGift.setVisibility(View.GONE);
            tvGiftNullTips.setVisibility(View.VISIBLE);
            if(isSelf) {
            	tvGiftNullTips.setText(getHostContext().getString(R.string.user_no_vgifts));
            } else {
            	tvGiftNullTips.setText(getHostContext().getString(R.string.user_other_no_vgifts));
            }
        } else {
            rootViewGift.setVisibility(View.VISIBLE);
            tvGiftNullTips.setVisibility(View.GONE);
            lyGift.setVisibility(View.VISIBLE);
            lyGift.removeAllViews();
            // Tile size, e.g. at 1080 px width and density 3: 100 dp is 300 px so the container is
            // 780, 5 dp is 15 px, and each tile is (780 - 60) / 4 = 180 px square.
            int containerWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getHostContext(), 100.0F);
            int masrginDp = ViewUtils.dpToPx(getHostContext(), 5.0F);
            final int width = (containerWidth - masrginDp * 4) / 4;
            // One LayoutParams instance is reused for every tile, so all tiles get the same size
            // and margins.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
            ll.leftMargin = masrginDp;
            ll.topMargin = masrginDp;
            // Loop stops at four, e.g. ten gifts show only the first four.
            int maxGift = 4;
            for (int i = 0;i < info.getGifts().size() && i < maxGift;i++) {
                final VGift gift = info.getGifts().get(i);
                ImageView imageView = new ImageView(getHostContext());
                imageView.setLayoutParams(ll);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(imageView, gift.getVg_img_url());
                lyGift.addView(imageView);
            }
            // The uid goes under R.id.tag_key and is read back with an Integer cast on click; the
            // listener is set only when gifts exist.
            rootViewGift.setTag(R.id.tag_key, info.getUid());
            rootViewGift.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int userId = (Integer) v.getTag(R.id.tag_key);
                    final Intent intent = new Intent(getHostContext(), MyVgifts.class);
                    intent.putExtra("friendUid", userId);
                    getHostContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the driver-seat wall from the profile's props and wires the wall to open the
     * driver-seat page for this user.
     */
    private void bindDriverSeats(final WEUserInfo info) {
        //设置车位墙
        final List<StoreTools> driverSeats = info.getProps();
        // An empty or null list puts an arrow on the title and shows a tip chosen by isSelf; a
        // non-empty list removes the arrow and hides the tip.
        if(driverSeats == null || info.getProps().isEmpty()){
        	tvDriverSeatTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hall_icon_arrow_small, 0);
        	tvDriverSeatTips.setVisibility(View.VISIBLE);
        	tvDriverSeatTips.setText(getString(isSelf?R.string.user_no_driverseat : R.string.user_other_no_driverseat));
        } else {
        	tvDriverSeatTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        	tvDriverSeatTips.setVisibility(View.GONE);
        	lyDriverSeat.setVisibility(View.VISIBLE);
        	lyDriverSeat.removeAllViews();
        	int containerWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getHostContext(), 100.0F);
        	int masrginDp = ViewUtils.dpToPx(getHostContext(), 5.0F);
        	final int width = (containerWidth - masrginDp * 4) / 4;
        	// Tiles use the gift tile width and 7/8 of it as height, e.g. 180 px wide gives 1260 /
        	// 8 = 157 px with integer division.
        	FlowLayout.LayoutParams ll = new FlowLayout.LayoutParams(width, width * 7 / 8);
        	ll.leftMargin = masrginDp;
        	ll.topMargin = masrginDp;
        	// Unlike gifts, every seat gets a tile and the FlowLayout wraps them onto new lines.
        	for (int i = 0;i < info.getProps().size();i++) {
        		final StoreTools driverSeat = info.getProps().get(i);
        		ImageView imageView = new ImageView(getHostContext());
        		imageView.setLayoutParams(ll);
        		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        		ImageLoader.displayImage(imageView, driverSeat.getImg());
        		lyDriverSeat.addView(imageView);
        	}
        }
        // The click handler is set whether or not seats exist; it sends the uid from the tag and
        // the nickname captured from this bind's info.
        rootViewDriverSeat.setTag(R.id.tag_key, info.getUid());
        rootViewDriverSeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int userId = (Integer) v.getTag(R.id.tag_key);
				final Intent intent = new Intent(getHostContext(), MyDriverSeatActivity.class);
				intent.putExtra("INTENT_USER_UID", userId);
				intent.putExtra("INTENT_USER_NAME", info.getNickname());
				getHostContext().startActivity(intent);
			}
		});
    }

    /**
     * Every Context used here, for strings, intents, inflation and image views, comes from the
     * adapter through the weak reference.
     */
    protected Context getHostContext() {
        return hostRef.get().getContext();
    }

    protected String getString(int resId) {
        return getHostContext().getString(resId);
    }

    /**
     * The varargs array is handed to Context.getString as the format arguments for the resource.
     */
    protected String getFormattedString(int resId, Object...args) {
        return getHostContext().getString(resId, args);
    }

	WeakReference<PersonPageRecyclerAdapter> hostRef;
    View headView;
	/**
	 * Created once in bindData and reused across binds of this holder.
	 */
	UserImageAdapter photoAdapter;
    boolean isSelf;// marks if view my self.

	/**
	 * ButterKnife fills these from the header's view ids; they must be bound before bindData runs,
	 * since every bind method uses them directly.
	 */
	@BindView(R.id.iv_head_personpage_portrait_gj) ImageView ivImgGJ;// user guajian
	@BindView(R.id.iv_head_personpage_image) ImageView ivHeadImg;// user avatar.
	@BindView(R.id.tv_head_img_tag) TextView tvHeadImgTag;// tag avatar.
	@BindView(R.id.tv_head_personpage_age) TextView tvAge;
	@BindView(R.id.tv_head_personpage_area) TextView tvArea;
	@BindView(R.id.tv_head_personpage_actiontime) TextView tvActionTime;

	@BindView(R.id.tv_head_personpage_news) TextView tvNews;
	@BindView(R.id.tv_head_personpage_fans) TextView tvFans;
	@BindView(R.id.tv_head_personpage_followers) TextView tvFollower;
	@BindView(R.id.v_head_personpage_fans_divider) View fansDivider;

	@BindView(R.id.tv_head_personpage_name) TextView tvName;
	@BindView(R.id.tv_head_personpage_id) TextView tvId;

	@BindView(R.id.tv_treasure_grade) TextView tv_treasure_grade;

    @BindView(R.id.view_head_persondata_photos) LinearLayout viewPhotos;
    @BindView(R.id.recyclerview_head_persondata_photos) RecyclerView mRecyclerViewPhotos;
	@BindView(R.id.tv_head_personpage_photos) TextView tvMyPhotos;

	@BindView(R.id.tv_head_personpage_mood) TextView tvMood;
    @BindView(R.id.ly_head_personpage_extra_attr)  View mainCharmView;
    @BindView(R.id.charm_layout) View charmLayout;
    @BindView(R.id.text_charm) TextView tvCharm;

		//显示动态
    @BindView(R.id.tv_head_personpage_no_bbs_hint) TextView viewUserBbsHint;// user bbs hint text.
    @BindView(R.id.tv_head_personpage_post_bbs) TextView viewUserPostBbs;// post bbs button.
    @BindView(R.id.ly_head_personpage_bbs) View viewUserBbs;// bbs layout.
    @BindView(R.id.tv_head_personpage_user_bbs_line) View viewUserBbsLine;

		//房间
    @BindView(R.id.ly_rooms_main) LinearLayout viewMainRooms;// mainview.
    @BindView(R.id.ly_head_personpage_rooms) LinearLayout lyRooms;// rooms layout.
    @BindView(R.id.tv_head_personpage_rooms) TextView tvRooms;// room title text.
    @BindView(R.id.tv_head_personpage_rooms_null_tips) TextView tvNoRoomsTips;
    @BindView(R.id.tv_head_personpage_rooms_create) TextView tvCreateRoom;
    @BindView(R.id.ly_head_personpage_current_room) View lyCurrentRoom;

           //群聊
    @BindView(R.id.ll_head_personpage_fans_follower_layout) View lyFansFollowerLayout;
    @BindView(R.id.ly_groups_main) LinearLayout viewMainGroups;// mainview.
    @BindView(R.id.ll_fans) LinearLayout llFans;// fans layout.
    @BindView(R.id.ll_followers) LinearLayout llFollowers;// followers layout.
    @BindView(R.id.ly_head_personpage_groups) LinearLayout lyGroups;// groups layout.
    @BindView(R.id.tv_head_personpage_groups) TextView tvGroups;
    @BindView(R.id.tv_head_personpage_groups_find) TextView tvFindGroup;
    @BindView(R.id.tv_head_personpage_groups_more) TextView tvSeeMoreGroups;
    @BindView(R.id.tv_head_personpage_groups_null_tips) TextView tvNoGroupsTips;
    @BindView(R.id.view_head_personpage_groups_title) View viewGroupTitle;

    @BindView(R.id.layout_head_persondata_vgift) LinearLayout lyGift;
    @BindView(R.id.view_head_personpage_vgift) View rootViewGift;
    @BindView(R.id.tv_head_personpage_vgift_null_tips) TextView tvGiftNullTips;
    @BindView(R.id.tv_head_personpage_vgift) TextView tvGiftTitle;

    @BindView(R.id.layout_head_persondata_driverseat) FlowLayout lyDriverSeat;
    @BindView(R.id.view_head_persondata_driverseat) View rootViewDriverSeat;
    @BindView(R.id.tv_head_personpage_driver_seat_null_tips) TextView tvDriverSeatTips;
    @BindView(R.id.tv_head_personpage_driver_seat) TextView tvDriverSeatTitle;

    /**
     * Finds the posts views by id under the given header root, so the adapter can switch the
     * section without a holder; it shows the posts block and hides the empty hint and post button.
     */
    public static void showBbsSection(View view, boolean isMy) {
        if (view == null) {
            return;
        }
        final View viewUserBbs = view.findViewById(R.id.ly_head_personpage_bbs);
        final TextView viewUserBbsHint = (TextView) view.findViewById(R.id.tv_head_personpage_no_bbs_hint);
        final TextView viewUserPostBbs = (TextView) view.findViewById(R.id.tv_head_personpage_post_bbs);
        viewUserBbs.setVisibility(View.VISIBLE);
        viewUserBbsHint.setVisibility(View.GONE);
        viewUserPostBbs.setVisibility(View.GONE);
    }

    /**
     * Sets the posts section for a header that has no posts below it: the owner sees the block,
     * hint and post button, others see none of them.
     */
    public static void updateBbsSection(View view, boolean isMy) {
        if (view == null) {
            return;
        }
        // On other users' pages the divider line gets 20 dp of bottom padding.
        if (!isMy) {
            view.findViewById(R.id.tv_head_personpage_user_bbs_line).setPadding(0, 0, 0, ViewUtils.dpToPx(view.getContext(), 20.0F));
        }
        final View viewUserBbs = view.findViewById(R.id.ly_head_personpage_bbs);
        final TextView viewUserBbsHint = (TextView) view.findViewById(R.id.tv_head_personpage_no_bbs_hint);
        final TextView viewUserPostBbs = (TextView) view.findViewById(R.id.tv_head_personpage_post_bbs);
        viewUserBbs.setVisibility(isMy ?View.VISIBLE :View.GONE);
        viewUserBbsHint.setVisibility(isMy ?View.VISIBLE :View.GONE);
        viewUserPostBbs.setVisibility(isMy ?View.VISIBLE :View.GONE);
    }

    /**
     * Does nothing when the root is null or holds no fans count view, so it can be called with any
     * view.
     */
    public static void setFansCount(View view, int fansCount) {
        if (view == null) {
            return;
        }
        final TextView tvFans = (TextView) view.findViewById(R.id.tv_head_personpage_fans);
        if (tvFans != null) {
            tvFans.setText(String.valueOf(fansCount));
        }
    }

    /**
     * Only acts after bindData has attached a UserImageAdapter; it feeds the adapter the new info
     * and photos and makes the strip visible.
     */
    public static void bindPhotos(View view, WEUserInfo info) {
        if (view == null) {
            return;
        }
        RecyclerView mRecyclerViewPhotos = (RecyclerView) view.findViewById(R.id.recyclerview_head_persondata_photos);
        if(mRecyclerViewPhotos != null && mRecyclerViewPhotos.getAdapter() != null){
            ((UserImageAdapter)mRecyclerViewPhotos.getAdapter()).setUserInfo(info);
            // Unlike bindUserInfo, this pads to four for any user and treats null photos as empty,
            // e.g. null gives four padding entries of state 100, and six photos are used as they
            // are.
            if (info.getPhotos() == null || info.getPhotos().size() < 4) {
                List<Image> images = new ArrayList<>();
                if (info.getPhotos() != null) { images.addAll(info.getPhotos()); }
                int imgs = 4 - images.size();
                for (int i = 0; i < imgs; i++) {
                    Image image = new Image();
                    image.setState(100);
                    images.add(image);
                }
                ((UserImageAdapter)mRecyclerViewPhotos.getAdapter()).setImages(images);
            } else {
                ((UserImageAdapter)mRecyclerViewPhotos.getAdapter()).setImages(info.getPhotos());
            }
            mRecyclerViewPhotos.setVisibility(View.VISIBLE);
        }
    }
}
