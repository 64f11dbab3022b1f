/*
 * Wires ActRankActivity's annotated view fields and its two click handlers to the inflated layout,
 * and undoes that wiring on unbind. The constructor looks up each id in the source view; a missing
 * view or a view of the wrong type makes the lookup throw. The refresh and back views get
 * debouncing listeners that call clickRefresh and clickBack. Those two views are kept so unbind
 * can detach their listeners after it nulls every field.
 */
package com.selvolio.needu.module.act.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ActRankActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already released.
   */
  private ActRankActivity target;

  private View refreshView;

  private View backView;

  @UiThread
  public ActRankActivity_ViewBinding(ActRankActivity target) {
    // Without an explicit source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActRankActivity_ViewBinding(final ActRankActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_rank_recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_act_my_rank, "field 'tvRank'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_act_rank_head, "field 'ivHead'", ImageView.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_act_rank_my_room_name, "field 'tvRoomName'", TextView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_act_rank_my_room_id, "field 'tvRoomId'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_act_rank_total_count, "field 'tvTotalCount'", TextView.class);
    // The refresh view backs both the ivRefresh field and clickRefresh, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.iv_act_rank_refresh, "field 'ivRefresh' and method 'clickRefresh'");
    target.ivRefresh = Utils.castView(view, R.id.iv_act_rank_refresh, "field 'ivRefresh'", ImageView.class);
    refreshView = view;
    // Debouncing drops rapid repeat taps. onStageClick's performClick also passes through this
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh();
      }
    });
    target.lyStage = Utils.findRequiredViewAsType(source, R.id.fl_act_rank_stage, "field 'lyStage'", LinearLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_act_rank_head_bg, "field 'ivBg'", ImageView.class);
    target.ivRule = Utils.findRequiredViewAsType(source, R.id.iv_act_rule, "field 'ivRule'", ImageView.class);
    target.ivActStage = Utils.findRequiredViewAsType(source, R.id.iv_act_rank_head_stage, "field 'ivActStage'", ImageView.class);
    target.tvRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_rank_title, "field 'tvRankTitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_act_rank_top_tip, "field 'tvTip'", TextView.class);
    // viewBottom is a plain View, so no cast is needed.
    target.viewBottom = Utils.findRequiredView(source, R.id.ly_act_bottom, "field 'viewBottom'");
    target.flListGroup = Utils.findRequiredViewAsType(source, R.id.fl_act_rank_list_group, "field 'flListGroup'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_act_rank_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActRankActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvRank = null;
    target.ivHead = null;
    target.tvRoomName = null;
    target.tvRoomId = null;
    target.tvTotalCount = null;
    target.ivRefresh = null;
    target.lyStage = null;
    target.ivBg = null;
    target.ivRule = null;
    target.ivActStage = null;
    target.tvRankTitle = null;
    target.tvTip = null;
    target.viewBottom = null;
    target.flListGroup = null;

    // Listeners are detached so the views no longer call into the activity.
    refreshView.setOnClickListener(null);
    refreshView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
