/*
 * Connects HelpCcpPostNewActivity's fields to the views in its layout and sends taps on the
 * constellation and location views to clickConstellation and clickLocation. unbind clears
 * everything the constructor set and may run only once per binding.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class HelpCcpPostNewActivity_ViewBinding implements Unbinder
{
    private HelpCcpPostNewActivity target;

    private View constellationView;
    private View locationView;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    @UiThread
    public HelpCcpPostNewActivity_ViewBinding(HelpCcpPostNewActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws, naming the field, if the id is missing from the layout or the view has a
     * different type.
     */
    @UiThread
    public HelpCcpPostNewActivity_ViewBinding(final HelpCcpPostNewActivity target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_help_ccp_post_nickname, "field 'tvName'", TextView.class);
        target.etAge = Utils.findRequiredViewAsType(source, R.id.et_help_ccp_post_age, "field 'etAge'", EditText.class);
        target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_help_ccp_post_height, "field 'etHeight'", EditText.class);
        target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_help_ccp_post_weight, "field 'etWeight'", EditText.class);
        // The constellation view is both a field and a click target, so it is looked up once,
        // cast, and kept in constellationView for unbind.
        view = Utils.findRequiredView(source, R.id.tv_help_ccp_post_constellation, "field 'tvConstellation' and method 'clickConstellation'");
        target.tvConstellation = Utils.castView(view, R.id.tv_help_ccp_post_constellation, "field 'tvConstellation'", TextView.class);
        constellationView = view;
        // DebouncingOnClickListener drops a tap that arrives while an earlier one is still being
        // handled, so a quick double tap opens the picker only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickConstellation();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_help_ccp_post_location, "field 'tvLocation' and method 'clickLocation'");
        target.tvLocation = Utils.castView(view, R.id.tv_help_ccp_post_location, "field 'tvLocation'", TextView.class);
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickLocation();
            }
        });

        target.etIntroduction = Utils.findRequiredViewAsType(source, R.id.et_help_ccp_post_introduction, "field 'etIntroduction'", EditText.class);
        target.etDeclaration = Utils.findRequiredViewAsType(source, R.id.et_help_ccp_post_ccp_declaration, "field 'etDeclaration'", EditText.class);
        target.flImages = Utils.findRequiredViewAsType(source, R.id.fl_help_ccp_post_images, "field 'flImages'", ViewGroup.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_help_ccp_post_new, "field 'mScrollView'", ScrollView.class);
    }

    /**
     * A second call throws IllegalStateException because target is already null. The call clears
     * every bound field and removes both click listeners, so the views no longer reference the
     * activity.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        HelpCcpPostNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.etAge = null;
        target.etHeight = null;
        target.etWeight = null;
        target.tvConstellation = null;
        target.tvLocation = null;
        target.etIntroduction = null;
        target.etDeclaration = null;
        target.flImages = null;
        target.mScrollView = null;

        constellationView.setOnClickListener(null);
        constellationView = null;

        locationView.setOnClickListener(null);
        locationView = null;
    }
}
