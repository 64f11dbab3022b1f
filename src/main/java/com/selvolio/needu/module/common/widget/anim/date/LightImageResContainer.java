/*
 * Shares four decoded light bitmaps among registered views. initBitmaps decodes them once. reset
 * drops them only when no views are registered, and onDestroy clears both views and bitmaps.
 */
package com.selvolio.needu.module.common.widget.anim.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.selvolio.needu.R;

import java.util.ArrayList;
import java.util.List;

public class LightImageResContainer {
    /**
     * Registered views; registerView skips duplicates.
     */
    private List<View> viewList = new ArrayList<>();
    // 资源
    private int resIds[] = {
            R.drawable.light1,
            R.drawable.light2,
            R.drawable.light3,
            R.drawable.light4};
    private Bitmap[] resBitmaps;


    public void registerView(View view) {
        if (!viewList.contains(view)) {
            viewList.add(view);
        }
    }

    public void unRegisterView(View view) {
        viewList.remove(view);
    }

    public void onDestroy() {
        viewList.clear();
        resBitmaps = null;
    }


    public void reset() {
        // Bitmaps are released only when no view still uses them.
        if (viewList.isEmpty()) {
            resBitmaps = null;
            Log.e("error", "release bitmaps");
        }
    }


    public void initBitmaps(Context context) {
        // Decodes once; later calls reuse the array until reset or onDestroy clears it.
        if (resBitmaps == null) {
            resBitmaps = new Bitmap[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                resBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), resIds[i]);
            }
        }
    }

    public int getResetResId() {
        // First and last resource ids.
        return resIds[0];
    }

    public int getNormalResId() {
        return resIds[resIds.length - 1];
    }

    public int getResLength() {
        return resIds.length;
    }


    public Bitmap getBitmap(int ressIndex) {
        // Out-of-range indices or bitmaps not yet decoded give null.
        if (resBitmaps != null && ressIndex >= 0 && ressIndex < resBitmaps.length) {
            return resBitmaps[ressIndex];
        }
        return null;
    }
}
