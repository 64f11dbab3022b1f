/*
 * Captures a list of views as bitmap strips, stacks them vertically into one image and writes it
 * as a JPEG on a background thread. saveScreenshot and compressAndSave call composeBitmap on the
 * calling thread. composeBitmap walks the views with collectBlocks and turns each view into a
 * CaptureBlock through its drawing cache, scaled down to fit the width limit. stitchBlocks then
 * paints the blocks from top to bottom. The JPEG write runs on the app thread pool, and the
 * listener receives the file path through the main handler. The static quality and background
 * colour are shared by every capture.
 */
package com.selvolio.needu.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotHelper {

    /**
     * JPEG quality passed on by saveScreenshot; since it is static, a change applies to all later
     * saves.
     */
    public static int compressQuality = 100;

    /**
     * Colour painted under the blocks before they are stitched; as an int field it starts at 0,
     * which is fully transparent.
     */
    public static int backgroundColor;

    private ScreenshotHelper() {
    }

    public static ScreenshotHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class idiom: the singleton is created on the first getInstance call, and class
     * initialization makes sure it is built once.
     */
    private static class InstanceHolder {
        private static final ScreenshotHelper instance = new ScreenshotHelper();
    }

    /**
     * Holds one captured strip and the size it was scaled to; stitchBlocks stacks these strips by
     * bitmap height.
     */
    public class CaptureBlock {
        Bitmap bitmap;
        int height;
        int width;

        public CaptureBlock(Bitmap bitmap, int width, int height) {
            super();
            this.bitmap = bitmap;
            this.height = height;
            this.width = width;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public void saveScreenshot(List<View> views, int measuredWidth, OnImageSavedListener listener) {
        compressAndSave(views, measuredWidth, compressQuality, listener);
    }

    public CaptureBlock captureView(View view, int maxMewidth) {
        return buildBlock(view, maxMewidth);
    }

    /**
     * Renders the view through its drawing cache and returns a scaled bitmap at most maxMewidth
     * wide. Returns null when the view produces no bitmap or one of zero height.
     */
    private CaptureBlock buildBlock(View view, int maxMewidth) {
        view.setDrawingCacheEnabled(true);
        // A view that was never laid out is measured with UNSPECIFIED specs and laid out at its
        // natural size so it has something to draw. List item views fresh from an adapter get
        // their size this way.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        view.buildDrawingCache();
        Bitmap bmCache = view.getDrawingCache();
        if (bmCache == null || bmCache.getHeight() == 0) {
            view.destroyDrawingCache();
            return null;
        }
        // When the view is wider than the limit, both sides shrink by the same ratio, e.g. a
        // 1440x300 view with limit 720 gives scale 2 and a 720x150 block. A narrower view keeps
        // its size.
        float scale = ((float) view.getWidth()) / maxMewidth;
        int mWidth = view.getWidth();
        if (scale > 1) {
            mWidth = maxMewidth;
        }
        int mHeight = view.getHeight();
        if (scale > 1) {
            mHeight = (int) Math.ceil(view.getHeight() / scale);
        }
        Bitmap bm = ImageUtil.scaleBitmap(bmCache, mWidth, mHeight);
        // The drawing cache is released only after scaling, once its pixels have been used.
        view.destroyDrawingCache();
        return new CaptureBlock(bm, mWidth, mHeight);
    }


    /**
     * A non-positive maxWidth falls back to 720. The composed bitmap is built here on the calling
     * thread; only the file write and the callback are deferred.
     */
    public void compressAndSave(List<View> views, int maxWidth, final int quality, final OnImageSavedListener listener) {
        if (maxWidth <= 0) {
            maxWidth = 720;
        }
        final Bitmap bitmap = composeBitmap(views, maxWidth);
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String path = ImageUtil.buildTimestampedFilePath(String.valueOf(UserSession.userUid), null, ".jpg");
                JpegCompressJni.compressBitmap(bitmap, path, true, quality, 720);
                // The callback is posted to the main handler, so onSaved runs on the UI thread
                // after the native write has returned.
                if (listener != null) {
                    AppInitializer.getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaved(path);
                        }
                    });
                }
            }
        });
    }

    public interface OnImageSavedListener {
        void onSaved(String path);
    }

    /**
     * The canvas width is the widest block capped at maxMeWidth, and its height is the sum of the
     * block heights. For example, blocks of 720x100 and 600x50 give a 720x150 canvas, and the
     * narrower block is drawn from the left edge.
     */
    private Bitmap composeBitmap(List<View> views, int maxMeWidth) {
        List<CaptureBlock> blocks = new ArrayList<>();
        blocks = collectBlocks(views, blocks, maxMeWidth, 1);


        int mHeight = 0;
        int mWidth = 0;
        for (CaptureBlock block : blocks) {
            mHeight += block.getHeight();
            if (block.getWidth() > mWidth) {
                mWidth = block.getWidth();
            }
        }
        mWidth = Math.min(maxMeWidth, mWidth);
        return stitchBlocks(blocks, mWidth, mHeight);
    }

    /**
     * Flattens the view list into blocks in order. Gone views are skipped, a ListView is expanded
     * item by item, other adapter views are captured whole, and a LinearLayout is split into its
     * visible children. A child that is itself a LinearLayout or AbsListView is recursed into once
     * more. From depth 2 on, every LinearLayout child is captured whole, so nested layouts are
     * expanded at most one level.
     */
    private List<CaptureBlock> collectBlocks(List<View> views, List<CaptureBlock> blocks, int maxMewidth, int depth) {
        for (View view : views) {
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            // ListView is tested before AbsListView because a ListView is also an AbsListView and
            // would otherwise be captured as a single block.
            if (view instanceof ListView) {
                List<CaptureBlock> listCaches = captureListItems((ListView) view, maxMewidth);
                if (listCaches != null && !listCaches.isEmpty()) {
                    blocks.addAll(listCaches);
                }
                continue;
            }
            if (view instanceof RecyclerView || view instanceof AbsListView) {
                CaptureBlock block = captureView(view, maxMewidth);
                if (block != null) {
                    blocks.add(block);
                }
                continue;
            }
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                int linearLayoutCount = linearLayout.getChildCount();
                for (int j = 0; j < linearLayoutCount; j++) {
                    View viewInALL = linearLayout.getChildAt(j);
                    if (viewInALL.getVisibility() == View.GONE) {
                        continue;
                    }
                    if (!isScrollContainer(viewInALL)|| depth >= 2) {
                        CaptureBlock block = captureView(viewInALL, maxMewidth);
                        if (block != null) {
                            blocks.add(block);
                        }
                    }else{
                        List<View> viewListA = new ArrayList<>();
                        viewListA.add(viewInALL);
                        collectBlocks(viewListA, blocks, maxMewidth, depth + 1);
                    }
                }
                continue;
            }
            CaptureBlock block = captureView(view, maxMewidth);
            if (block != null) {
                blocks.add(block);
            }
        }
        return blocks;
    }

    private boolean isScrollContainer(View view) {
        return view instanceof AbsListView ||
                view instanceof LinearLayout;
    }

    /**
     * Asks the adapter for a fresh view for every item, not only the visible rows, so the capture
     * covers the whole list. The width limit is the smaller of maxMewidth and the list's measured
     * width.
     */
    private List<CaptureBlock> captureListItems(ListView listView, int maxMewidth) {
        List<CaptureBlock> result = new ArrayList<>();
        if (listView != null && listView.getAdapter() != null) {
            ListAdapter adaptert = listView.getAdapter();
            int itemCount = adaptert.getCount();
            int mewidth = maxMewidth;
            if (listView.getMeasuredWidth() <= maxMewidth) {
                mewidth = listView.getMeasuredWidth();
            }
            for (int i = 0; i < itemCount; i++) {
                View mview = adaptert.getView(i, null, listView);
                CaptureBlock block = buildBlock(mview, mewidth);
                if (block != null) {
                    result.add(block);
                }
            }
        } else {
            return result;
        }
        return result;
    }

    private Bitmap stitchBlocks(List<CaptureBlock> blocks, int mWidth, int mHeight) {
        // ARGB_4444 stores each pixel in 2 bytes, half the size of ARGB_8888, at reduced colour
        // depth.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint();
        int height = 0;
        for (CaptureBlock block : blocks) {
            Bitmap tmpBitmap = block.getBitmap();
            if (tmpBitmap == null) {
                continue;
            }
            // Blocks are drawn from top to bottom at x 0, each offset by the heights drawn so far.
            // Each block bitmap is recycled right after drawing, so a list of blocks can be
            // stitched only once.
            canvas.drawBitmap(tmpBitmap, 0, height, paint);
            height += tmpBitmap.getHeight();
            tmpBitmap.recycle();
        }
        return bitmap;
    }
}
