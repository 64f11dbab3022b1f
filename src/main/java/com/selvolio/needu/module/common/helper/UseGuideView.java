package com.selvolio.needu.module.common.helper;

import android.view.View;

import com.selvolio.needu.common.util.ConfigUtil;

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
        if (guideLayout == null || !ConfigUtil.needShowGuide(key)) {
            return;
        }
        ConfigUtil.setFlag(key, false);
        guideLayout.setVisibility(View.VISIBLE);
    }
}
