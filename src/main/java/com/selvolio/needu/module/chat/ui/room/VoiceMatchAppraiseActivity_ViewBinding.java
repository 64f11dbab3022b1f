/*
 * Binds VoiceMatchAppraiseActivity's view fields and its six click handlers to its layout. Each
 * required view is looked up under the source view, which is the decor view when the one-argument
 * constructor is used. The lookup fails if an id is missing or the view has the wrong type. The
 * good and bad buttons are both fields and click targets; report, close, continue and other-room
 * are click targets only. Every click view is kept so unbind can remove its listener after nulling
 * the target's fields, and unbind throws if called a second time.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VoiceMatchAppraiseActivity_ViewBinding implements Unbinder {
    private VoiceMatchAppraiseActivity target;

    /**
     * These views are held only so unbind can remove their click listeners.
     */
    private View viewBad;
    private View viewGood;
    private View viewReport;
    private View viewClose;
    private View viewGoOn;
    private View viewOther;

    @UiThread
    public VoiceMatchAppraiseActivity_ViewBinding(VoiceMatchAppraiseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VoiceMatchAppraiseActivity_ViewBinding(final VoiceMatchAppraiseActivity target, View source) {
        this.target = target;

        View view;
        target.headImgView = Utils.findRequiredViewAsType(source, R.id.iv_appraise_headimg, "field 'headImgView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_appraise_name, "field 'nameView'", TextView.class);
        // commentView is bound as a plain View, with no type cast, since the activity only toggles
        // its visibility.
        target.commentView = Utils.findRequiredView(source, R.id.layout_appraise_content, "field 'commentView'");
        view = Utils.findRequiredView(source, R.id.tv_appraise_bad, "field 'badView' and method 'clickBadComment'");
        target.badView = Utils.castView(view, R.id.tv_appraise_bad, "field 'badView'", TextView.class);
        viewBad = view;
        // Debouncing listeners forward taps to the activity's handlers and suppress rapid repeats,
        // which helps keep a double tap on a rating button from submitting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBadComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_appraise_good, "field 'goodView' and method 'clickGoodComment'");
        target.goodView = Utils.castView(view, R.id.tv_appraise_good, "field 'goodView'", TextView.class);
        viewGood = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGoodComment();
            }
        });
        target.surplusCountView = Utils.findRequiredViewAsType(source, R.id.tv_appraise_surplus_count, "field 'surplusCountView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_appraise_report, "method 'clickReport'");
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReport();
            }
        });
        // Close routes through clickClose to onBack, so this tap can submit COMMENT_NONE and may
        // enter a pending room.
        view = Utils.findRequiredView(source, R.id.iv_appraise_close, "method 'clickClose'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_appraise_go_on, "method 'clickGoOnMatch'");
        viewGoOn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGoOnMatch();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_appraise_other, "method 'clickOtherRoom'");
        viewOther = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOtherRoom();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceMatchAppraiseActivity target = this.target;
        // target is nulled before the fields, so a repeated unbind is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headImgView = null;
        target.nameView = null;
        target.commentView = null;
        target.badView = null;
        target.goodView = null;
        target.surplusCountView = null;

        // Listeners are detached so the kept views stop calling into the activity once it is
        // unbound.
        viewBad.setOnClickListener(null);
        viewBad = null;
        viewGood.setOnClickListener(null);
        viewGood = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewGoOn.setOnClickListener(null);
        viewGoOn = null;
        viewOther.setOnClickListener(null);
        viewOther = null;
    }
}
