package com.selvolio.needu.module.common.helper;

import android.view.View;

import com.selvolio.needu.common.util.MmkvUtils;

/**
 * Shows a page's usage guide layer once per guide key (for example "pref_use_guide_draw"); a tap
 * on the layer hides it.
 */
public class UseGuideView {

    private final View guideLayout;

    public UseGuideView(View guideLayout) {
        this.guideLayout = guideLayout;
        if (guideLayout != null) {
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    public void showGuide(String key) {
        if (guideLayout == null || MmkvUtils.getBoolean3(key, false)) {
            return;
        }
        MmkvUtils.putBoolean3(key, true);
        guideLayout.setVisibility(View.VISIBLE);
    }
}
