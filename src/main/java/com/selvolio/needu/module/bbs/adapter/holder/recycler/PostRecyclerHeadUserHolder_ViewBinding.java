/*
 * Wires the many view fields of PostRecyclerHeadUserHolder to views found by id inside a root
 * view, and clears all of them on unbind. The constructor looks up each field in turn. unbind
 * checks that binding is still active, drops the holder reference and nulls every field the
 * constructor set. The two methods must stay in step: a field added to one list but not the other
 * is either never set or never cleared.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

import org.apmem.tools.layouts.FlowLayout;

public class PostRecyclerHeadUserHolder_ViewBinding implements Unbinder {
    private PostRecyclerHeadUserHolder target;

    @UiThread
    public PostRecyclerHeadUserHolder_ViewBinding(PostRecyclerHeadUserHolder target, View source) {
        this.target = target;

        // The name, image tag, id, treasure and charm values are typed TextView lookups, so each
        // id must resolve to a TextView or a subclass of it.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_name, "field 'tvName'", TextView.class);
        target.tvHeadImgTag = Utils.findRequiredViewAsType(source, R.id.tv_head_img_tag, "field 'tvHeadImgTag'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_id, "field 'tvId'", TextView.class);
        target.tvTreasure = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'tvTreasure'", TextView.class);
        target.tvCharm = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'tvCharm'", TextView.class);
        // The extra attribute row and the treasure and charm containers are bound as plain View,
        // so only the id is checked and any view type is accepted.
        target.mainCharmView = Utils.findRequiredView(source, R.id.ly_head_personpage_extra_attr, "field 'mainCharmView'");
        target.treasureLayout = Utils.findRequiredView(source, R.id.treasure_layout, "field 'treasureLayout'");
        target.charmLayout = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLayout'");
        // Age, area, last action time and fan count texts. The follower text is bound after the
        // fans and follower container and its divider, which are both plain View fields.
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_age, "field 'tvAge'", TextView.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_area, "field 'tvArea'", TextView.class);
        target.tvActionTime = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_actiontime, "field 'tvActionTime'", TextView.class);
        target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_fans, "field 'tvFans'", TextView.class);
        target.lyFansFollowerLayout = Utils.findRequiredView(source, R.id.ll_head_personpage_fans_follower_layout, "field 'lyFansFollowerLayout'");
        target.fansDivider = Utils.findRequiredView(source, R.id.v_head_personpage_fans_divider, "field 'fansDivider'");
        target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_followers, "field 'tvFollower'", TextView.class);
        // Gift section: a plain root view and a LinearLayout container. tvMood is bound between
        // them and the post views; the gift title and empty tip are bound further down.
        target.rootViewGift = Utils.findRequiredView(source, R.id.view_head_personpage_vgift, "field 'rootViewGift'");
        target.lyGift = Utils.findRequiredViewAsType(source, R.id.layout_head_persondata_vgift, "field 'lyGift'", LinearLayout.class);
        target.tvMood = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_mood, "field 'tvMood'", TextView.class);
        // Forum section views: the separator and the container as plain View, then the empty hint
        // and the post prompt as TextView.
        target.viewUserBbsLine = Utils.findRequiredView(source, R.id.tv_head_personpage_user_bbs_line, "field 'viewUserBbsLine'");
        target.viewUserBbs = Utils.findRequiredView(source, R.id.ly_head_personpage_bbs, "field 'viewUserBbs'");
        target.viewUserBbsHint = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_no_bbs_hint, "field 'viewUserBbsHint'", TextView.class);
        target.viewUserPostBbs = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_post_bbs, "field 'viewUserPostBbs'", TextView.class);
        // Group and room section: counts, a see-more text, the two LinearLayout lists, the current
        // room container, and the empty tips with their action texts. viewGroupTitle is the only
        // plain View in this run.
        target.tvGroups = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_groups, "field 'tvGroups'", TextView.class);
        target.tvSeeMoreGroups = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_groups_more, "field 'tvSeeMoreGroups'", TextView.class);
        target.tvRooms = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_rooms, "field 'tvRooms'", TextView.class);
        target.lyGroups = Utils.findRequiredViewAsType(source, R.id.ly_head_personpage_groups, "field 'lyGroups'", LinearLayout.class);
        target.lyRooms = Utils.findRequiredViewAsType(source, R.id.ly_head_personpage_rooms, "field 'lyRooms'", LinearLayout.class);
        target.lyCurrentRoom = Utils.findRequiredView(source, R.id.ly_head_personpage_current_room, "field 'lyCurrentRoom'");
        target.tvNoGroupsTips = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_groups_null_tips, "field 'tvNoGroupsTips'", TextView.class);
        target.tvFindGroup = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_groups_find, "field 'tvFindGroup'", TextView.class);
        target.tvNoRoomsTips = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_rooms_null_tips, "field 'tvNoRoomsTips'", TextView.class);
        target.tvCreateRoom = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_rooms_create, "field 'tvCreateRoom'", TextView.class);
        target.viewGroupTitle = Utils.findRequiredView(source, R.id.view_head_personpage_groups_title, "field 'viewGroupTitle'");
        // The driver seat section uses the FlowLayout from org.apmem.tools rather than a platform
        // layout, so its id must point to that class in the XML.
        target.rootViewDriverSeat = Utils.findRequiredView(source, R.id.view_head_persondata_driverseat, "field 'rootViewDriverSeat'");
        target.lyDriverSeat = Utils.findRequiredViewAsType(source, R.id.layout_head_persondata_driverseat, "field 'lyDriverSeat'", FlowLayout.class);
        target.tvGiftTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_vgift, "field 'tvGiftTitle'", TextView.class);
        target.tvGiftNullTips = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_vgift_null_tips, "field 'tvGiftNullTips'", TextView.class);
        target.tvDriverSeatTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_driver_seat, "field 'tvDriverSeatTitle'", TextView.class);
        target.tvDriverSeatTips = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_driver_seat_null_tips, "field 'tvDriverSeatTips'", TextView.class);
        // The photos, main rooms and main groups containers are LinearLayout lookups; the photo
        // list itself is a support RecyclerView.
        target.viewPhotos = Utils.findRequiredViewAsType(source, R.id.view_head_persondata_photos, "field 'viewPhotos'", LinearLayout.class);
        target.viewMainRooms = Utils.findRequiredViewAsType(source, R.id.ly_rooms_main, "field 'viewMainRooms'", LinearLayout.class);
        target.viewMainGroups = Utils.findRequiredViewAsType(source, R.id.ly_groups_main, "field 'viewMainGroups'", LinearLayout.class);
        target.tvMyPhotos = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_photos, "field 'tvMyPhotos'", TextView.class);
        target.mRecyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.recyclerview_head_persondata_photos, "field 'mRecyclerViewPhotos'", RecyclerView.class);
        // The head image and ivImgGJ are ImageView lookups, with tvNews, a TextView, bound between
        // them.
        target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_personpage_image, "field 'ivHeadImg'", ImageView.class);
        target.tvNews = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_news, "field 'tvNews'", TextView.class);
        target.ivImgGJ = Utils.findRequiredViewAsType(source, R.id.iv_head_personpage_portrait_gj, "field 'ivImgGJ'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostRecyclerHeadUserHolder target = this.target;
        // The local copy lets the method null the field first and still clear the holder's fields
        // through the local.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // All 47 fields are nulled in the same order they were bound in the constructor, which
        // keeps the two lists easy to compare when one changes.
        target.tvName = null;
        target.tvHeadImgTag = null;
        target.tvId = null;
        target.tvTreasure = null;
        target.tvCharm = null;
        target.mainCharmView = null;
        target.treasureLayout = null;
        target.charmLayout = null;
        target.tvAge = null;
        target.tvArea = null;
        target.tvActionTime = null;
        target.tvFans = null;
        target.lyFansFollowerLayout = null;
        target.fansDivider = null;
        target.tvFollower = null;
        target.rootViewGift = null;
        target.lyGift = null;
        target.tvMood = null;
        target.viewUserBbsLine = null;
        target.viewUserBbs = null;
        target.viewUserBbsHint = null;
        target.viewUserPostBbs = null;
        target.tvGroups = null;
        target.tvSeeMoreGroups = null;
        target.tvRooms = null;
        target.lyGroups = null;
        target.lyRooms = null;
        target.lyCurrentRoom = null;
        target.tvNoGroupsTips = null;
        target.tvFindGroup = null;
        target.tvNoRoomsTips = null;
        target.tvCreateRoom = null;
        target.viewGroupTitle = null;
        target.rootViewDriverSeat = null;
        target.lyDriverSeat = null;
        target.tvGiftTitle = null;
        target.tvGiftNullTips = null;
        target.tvDriverSeatTitle = null;
        target.tvDriverSeatTips = null;
        // The photo and room containers are released here too, along with the RecyclerView below.
        target.viewPhotos = null;
        target.viewMainRooms = null;
        target.viewMainGroups = null;
        target.tvMyPhotos = null;
        target.mRecyclerViewPhotos = null;
        target.ivHeadImg = null;
        target.tvNews = null;
        target.ivImgGJ = null;
    }
}
