package com.selvolio.needu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;

/**
 * The badge of a treasure grade: GradeService caches each grade's background name
 * (AppInitializer.stringCache), which names a drawable of the app.
 */
public class GradeIconMap {

    /** The drawable of the grade, or 0 (no background) when it is unknown. */
    public static int getGradeImage(String grade) {
        if (TextUtils.isEmpty(grade)) return 0;
        String name = AppInitializer.getInstance().stringCache.get(grade);
        Context context = AppInitializer.getApplication();
        if (TextUtils.isEmpty(name) || context == null) return 0;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
