/*
 * Connects the person-page header holder's view fields to the views inside one header layout, and
 * later disconnects them. The constructor looks up each view by resource id under the given root
 * and stores it on the holder. unbind sets every one of those fields back to null, so the holder
 * stops keeping the view tree reachable. The binding keeps its own reference to the holder, which
 * records whether unbind is still allowed. The constructor must run on the UI thread before the
 * holder uses any field, and unbind may run only once.
 */
package com.selvolio.needu.module.user.adapter;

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

/**
 * Implements Unbinder so the caller can keep this object as a handle and release all header views
 * with a single unbind call.
 */
public class PersonPageRecyclerHeadUserHolder_ViewBinding implements Unbinder {

  /**
   * Holder whose fields are filled; it is non-null from construction until the first unbind and
   * null afterwards, which is how a repeated unbind is detected.
   */
  private PersonPageRecyclerHeadUserHolder target;

  /**
   * Looks up every view under source, the header item's root view. A failing lookup aborts
   * construction with an exception, so a layout that lacks one of these ids fails here rather than
   * later, when the field is used.
   */
  @UiThread
  public PersonPageRecyclerHeadUserHolder_ViewBinding(PersonPageRecyclerHeadUserHolder target,
      View source) {
    this.target = target;

    // Each typed lookup finds the view by id and throws IllegalStateException naming the quoted
    // field if the view is absent. It then casts the view to the given class and fails with the
    // same field name if the view is of another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_name, "field 'tvName'", TextView.class);
    target.tvHeadImgTag = Utils.findRequiredViewAsType(source, R.id.tv_head_img_tag, "field 'tvHeadImgTag'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_id, "field 'tvId'", TextView.class);
    target.tv_treasure_grade = Utils.findRequiredViewAsType(source, R.id.tv_treasure_grade, "field 'tv_treasure_grade'", TextView.class);
    target.tvCharm = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'tvCharm'", TextView.class);
    // Fields bound with the untyped lookup are declared as plain View, so only the view's presence
    // is checked here, not its widget class; the same holds for the other findRequiredView lines.
    target.mainCharmView = Utils.findRequiredView(source, R.id.ly_head_personpage_extra_attr, "field 'mainCharmView'");
    target.charmLayout = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLayout'");
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_age, "field 'tvAge'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_area, "field 'tvArea'", TextView.class);
    target.tvActionTime = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_actiontime, "field 'tvActionTime'", TextView.class);
    target.llFans = Utils.findRequiredViewAsType(source, R.id.ll_fans, "field 'llFans'", LinearLayout.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_fans, "field 'tvFans'", TextView.class);
    target.lyFansFollowerLayout = Utils.findRequiredView(source, R.id.ll_head_personpage_fans_follower_layout, "field 'lyFansFollowerLayout'");
    target.fansDivider = Utils.findRequiredView(source, R.id.v_head_personpage_fans_divider, "field 'fansDivider'");
    target.llFollowers = Utils.findRequiredViewAsType(source, R.id.ll_followers, "field 'llFollowers'", LinearLayout.class);
    target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_followers, "field 'tvFollower'", TextView.class);
    target.rootViewGift = Utils.findRequiredView(source, R.id.view_head_personpage_vgift, "field 'rootViewGift'");
    target.lyGift = Utils.findRequiredViewAsType(source, R.id.layout_head_persondata_vgift, "field 'lyGift'", LinearLayout.class);
    target.tvMood = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_mood, "field 'tvMood'", TextView.class);
    target.viewUserBbsLine = Utils.findRequiredView(source, R.id.tv_head_personpage_user_bbs_line, "field 'viewUserBbsLine'");
    target.viewUserBbs = Utils.findRequiredView(source, R.id.ly_head_personpage_bbs, "field 'viewUserBbs'");
    target.viewUserBbsHint = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_no_bbs_hint, "field 'viewUserBbsHint'", TextView.class);
    target.viewUserPostBbs = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_post_bbs, "field 'viewUserPostBbs'", TextView.class);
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
    target.rootViewDriverSeat = Utils.findRequiredView(source, R.id.view_head_persondata_driverseat, "field 'rootViewDriverSeat'");
    // The driver-seat container must be a FlowLayout from the apmem layouts library, so the layout
    // has to use that widget for this id or the cast fails.
    target.lyDriverSeat = Utils.findRequiredViewAsType(source, R.id.layout_head_persondata_driverseat, "field 'lyDriverSeat'", FlowLayout.class);
    target.tvGiftTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_vgift, "field 'tvGiftTitle'", TextView.class);
    target.tvGiftNullTips = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_vgift_null_tips, "field 'tvGiftNullTips'", TextView.class);
    target.tvDriverSeatTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_driver_seat, "field 'tvDriverSeatTitle'", TextView.class);
    target.tvDriverSeatTips = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_driver_seat_null_tips, "field 'tvDriverSeatTips'", TextView.class);
    target.viewPhotos = Utils.findRequiredViewAsType(source, R.id.view_head_persondata_photos, "field 'viewPhotos'", LinearLayout.class);
    target.viewMainRooms = Utils.findRequiredViewAsType(source, R.id.ly_rooms_main, "field 'viewMainRooms'", LinearLayout.class);
    target.viewMainGroups = Utils.findRequiredViewAsType(source, R.id.ly_groups_main, "field 'viewMainGroups'", LinearLayout.class);
    target.tvMyPhotos = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_photos, "field 'tvMyPhotos'", TextView.class);
    // The photo strip must be a RecyclerView; this binding only stores the view and does not give
    // it an adapter or a layout manager.
    target.mRecyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.recyclerview_head_persondata_photos, "field 'mRecyclerViewPhotos'", RecyclerView.class);
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_personpage_image, "field 'ivHeadImg'", ImageView.class);
    target.tvNews = Utils.findRequiredViewAsType(source, R.id.tv_head_personpage_news, "field 'tvNews'", TextView.class);
    target.ivImgGJ = Utils.findRequiredViewAsType(source, R.id.iv_head_personpage_portrait_gj, "field 'ivImgGJ'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonPageRecyclerHeadUserHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference first marks the binding as released; the local copy is then used for
    // the field resets below.
    this.target = null;

    // Each field set in the constructor is reset here. A field added to one list must be added to
    // the other, or it either stays null or keeps holding its view after unbind.
    target.tvName = null;
    target.tvHeadImgTag = null;
    target.tvId = null;
    target.tv_treasure_grade = null;
    target.tvCharm = null;
    target.mainCharmView = null;
    target.charmLayout = null;
    target.tvAge = null;
    target.tvArea = null;
    target.tvActionTime = null;
    target.llFans = null;
    target.tvFans = null;
    target.lyFansFollowerLayout = null;
    target.fansDivider = null;
    target.llFollowers = null;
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
