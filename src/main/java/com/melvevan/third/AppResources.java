package com.melvevan.third;

import com.selvolio.needu.R;

/**
 * The app resources this library uses, each mirroring the R entry of the same name.
 */
public final class AppResources {

    public static final class style {
        public static final int Theme_Transparent = R.style.Theme_Transparent;
    }
}
