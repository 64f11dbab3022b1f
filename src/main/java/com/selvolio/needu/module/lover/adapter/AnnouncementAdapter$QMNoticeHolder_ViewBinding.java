/*
 * Fills the seven view fields of an AnnouncementAdapter.QMNoticeHolder from an item view and
 * clears them again. The constructor keeps the holder as target and looks up each field by its
 * layout id with Butter Knife's Utils.findRequiredViewAsType. unbind drops that target reference
 * before it nulls the fields, so the binding can be cleared only once.
 */
package com.selvolio.needu.module.lover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class AnnouncementAdapter$QMNoticeHolder_ViewBinding implements Unbinder {
    private AnnouncementAdapter.QMNoticeHolder target;

    @UiThread
    public AnnouncementAdapter$QMNoticeHolder_ViewBinding(AnnouncementAdapter.QMNoticeHolder target, View source) {
      this.target = target;

      // Each lookup throws if the id is absent from source or the view has another type, so the
      // layout must contain all seven ids.
      target.tvPrize = Utils.findRequiredViewAsType(source, R.id.tv_noticeitem_prize, "field 'tvPrize'", TextView.class);
      target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_noticeitem_date, "field 'tvDate'", TextView.class);
      target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_noticeitem_description, "field 'tvDescription'", TextView.class);
      target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_noticeitem_nickname, "field 'tvNickname'", TextView.class);
      target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_noticeitem_time, "field 'tvTime'", TextView.class);
      target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_noticeitem_avatar, "field 'ivAvatar'", ImageView.class);
      target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_noticeitem_bottom_layout, "field 'llBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
      AnnouncementAdapter.QMNoticeHolder target = this.target;
      // target is set to null on the first unbind, so any later call reaches this throw and does
      // not touch the holder's fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.tvPrize = null;
      target.tvDate = null;
      target.tvDescription = null;
      target.tvNickname = null;
      target.tvTime = null;
      target.ivAvatar = null;
      target.llBottom = null;
    }
  }
