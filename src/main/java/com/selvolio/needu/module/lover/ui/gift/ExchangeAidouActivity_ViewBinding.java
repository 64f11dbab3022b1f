/*
 * Connects ExchangeAidouActivity's view fields and its two click handlers to views in the layout,
 * and disconnects them on unbind. The constructor looks up every field by id. Clicks on the
 * all-balance text and on the action button go to clickAllExchange and clickExchange through
 * debouncing listeners. unbind sets the fields to null and removes those listeners.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ExchangeAidouActivity_ViewBinding implements Unbinder {
    private ExchangeAidouActivity target;

    /**
     * Kept only so that unbind can remove the click listeners.
     */
    private View allExchangeView;
    private View exchangeView;

    @UiThread
    public ExchangeAidouActivity_ViewBinding(ExchangeAidouActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeAidouActivity_ViewBinding(final ExchangeAidouActivity target, View source) {
        this.target = target;

        target.tvMyDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_exchange_aidou_my_diamonds, "field 'tvMyDiamonds'", TextView.class);
        target.etDiamond = Utils.findRequiredViewAsType(source, R.id.et_exchange_diamond_count, "field 'etDiamond'", EditText.class);
        View view;
        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // message names the field or method.
        view = Utils.findRequiredView(source, R.id.tv_exchange_aidou_all, "field 'tvAllExchange' and method 'clickAllExchange'");
        target.tvAllExchange = Utils.castView(view, R.id.tv_exchange_aidou_all, "field 'tvAllExchange'", TextView.class);
        allExchangeView = view;
        // The debouncing listener ignores further clicks until the main thread has run again,
        // which limits double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAllExchange();
            }
        });
        target.tvExchangeAidous = Utils.findRequiredViewAsType(source, R.id.tv_exchange_aidou_count, "field 'tvExchangeAidous'", TextView.class);
        target.tvExtraGiftRatio = Utils.findRequiredViewAsType(source, R.id.tv_exchange_aidou_extra_gift, "field 'tvExtraGiftRatio'", TextView.class);
        target.tvWealths = Utils.findRequiredViewAsType(source, R.id.tv_exchange_wealths, "field 'tvWealths'", TextView.class);
        target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_exchange_aidou_rule, "field 'tvRule'", TextView.class);
        target.tvExtTitle = Utils.findRequiredViewAsType(source, R.id.tv_exchange_aidou_ext_title, "field 'tvExtTitle'", TextView.class);
        target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_exchange_aidou_edit_title, "field 'tvEditTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_exchange_aidou_action, "method 'clickExchange'");
        exchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickExchange();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeAidouActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMyDiamonds = null;
        target.etDiamond = null;
        target.tvAllExchange = null;
        target.tvExchangeAidous = null;
        target.tvExtraGiftRatio = null;
        target.tvWealths = null;
        target.tvRule = null;
        target.tvExtTitle = null;
        target.tvEditTitle = null;

        allExchangeView.setOnClickListener(null);
        allExchangeView = null;
        exchangeView.setOnClickListener(null);
        exchangeView = null;
    }
}
