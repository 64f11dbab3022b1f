/*
 * Adds a material ripple on touch to a view, either in a given colour string or in a fixed default
 * colour.
 */
package com.selvolio.needu.common.util;

import android.graphics.Color;
import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;

public class RippleUtils {
    public static void applyDefaultRipple(View v){
        applyRipple(v,"#F7C154");
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an invalid
     * colour fails here.
     */
    public static void applyRipple(View v,String color){
        MaterialRippleLayout.on(v).rippleDuration(250).rippleColor(Color.parseColor(color)).rippleAlpha(0.2f).rippleOverlay(true).create();
    }
}
