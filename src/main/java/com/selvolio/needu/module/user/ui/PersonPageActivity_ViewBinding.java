/*
 * Binds PersonPageActivity's view fields and click handlers from a root view, which defaults to
 * the window's decor view, and clears them again on unbind. Each lookup is required, so a missing
 * id fails at bind time with a message naming the field or method. The five clickable views are
 * held in this object so unbind can detach their listeners. unbind works once; a second call
 * throws.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class PersonPageActivity_ViewBinding implements Unbinder {
  private PersonPageActivity target;

  private View matchingLoverView;
  private View sendGiftView;
  private View focusOnView;
  private View noLoveView;
  private View loveView;

  @UiThread
  public PersonPageActivity_ViewBinding(PersonPageActivity target) {
    // Binding against the decor view needs the activity's content already set, so this runs after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonPageActivity_ViewBinding(final PersonPageActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; each one is also copied to its own field for unbind.
    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootLayout'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.personpage_refreshlayout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.personpage_listview, "field 'recyclerView'", PullableRecyclerView.class);
    target.actionLayout = Utils.findRequiredView(source, R.id.ly_person_card, "field 'actionLayout'");
    target.bottomView = Utils.findRequiredView(source, R.id.ly_personpage_bottom, "field 'bottomView'");
    target.tvMatching = Utils.findRequiredViewAsType(source, R.id.tv_personpage_matching, "field 'tvMatching'", TextView.class);
    target.tvFocusOn = Utils.findRequiredViewAsType(source, R.id.tv_personpage_focuson, "field 'tvFocusOn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_personpage_matching_lover, "method 'clickMatchingLover'");
    matchingLoverView = view;
    // The debouncing listener ignores a second click that comes in before the first has been
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMatchingLover();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_personpage_send_vgift, "method 'clickSendVgift'");
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendVgift();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_personpage_focus_on, "method 'clickFocusOn'");
    focusOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFocusOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_personpage_card_no_love, "method 'clickNoLove'");
    noLoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNoLove();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_personpage_card_love, "method 'clickLove'");
    loveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLove();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonPageActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the activity is not held by this binding even once its fields are nulled.
    this.target = null;

    target.rootLayout = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.actionLayout = null;
    target.bottomView = null;
    target.tvMatching = null;
    target.tvFocusOn = null;

    // Detaching the listeners drops the anonymous classes that hold the activity as target.
    matchingLoverView.setOnClickListener(null);
    matchingLoverView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView = null;
    focusOnView.setOnClickListener(null);
    focusOnView = null;
    noLoveView.setOnClickListener(null);
    noLoveView = null;
    loveView.setOnClickListener(null);
    loveView = null;
  }
}
