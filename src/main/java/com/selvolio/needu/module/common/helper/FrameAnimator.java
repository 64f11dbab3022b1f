/*
 * Plays a frame-by-frame animation on an ImageView. It reads an array resource of drawable ids and
 * posts a Runnable to a Handler that swaps the image once per interval. A lazily created shared
 * instance keeps the application context, the last array id and the last delay, and
 * createAnimation records them before building a FrameAnimation from the ids. Where the platform
 * allows, each frame is decoded into one reused bitmap, and after a failed decode it falls back to
 * setImageResource for good. start and stop toggle a running flag that the runnable checks on each
 * tick, and the loop ends on the first tick after stop.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.selvolio.needu.AppInitializer;

import java.lang.ref.SoftReference;

public class FrameAnimator {
    /**
     * Created on the first getInstance call and then shared, so its fields hold whatever the last
     * caller configured.
     */
    private static FrameAnimator instance = null;
    /**
     * Overwritten by setFrameConfig and createAnimation; a FrameAnimation uses the value passed to
     * it as its postDelayed delay in milliseconds, not this field.
     */
    public int frameDelay = 58;
    private Context context;
    /**
     * Read by getFrameCount of every FrameAnimation, so the most recent createAnimation or
     * setFrameConfig call decides what any animation reports as its frame count.
     */
    private int arrayResId;

    public static FrameAnimator getInstance() {
        if (null == instance) {
            instance = new FrameAnimator();
        }
        return instance;
    }

    public void setFrameConfig(int frameArrayRes, int frameArrayFPS) {
        arrayResId = frameArrayRes;
        frameDelay = frameArrayFPS;
    }

    public FrameAnimator.FrameAnimation createAnimation(ImageView imageView, int frameArrayRes, int frameArrayFPS) {
        // The context must be set here before loadResourceIds or getFrameCount run; both read it.
        context = AppInitializer.getInstance().getApplication();
        arrayResId = frameArrayRes;
        frameDelay = frameArrayFPS;
        return new FrameAnimation(imageView, loadResourceIds(frameArrayRes), frameArrayFPS);
    }

    private int[] loadResourceIds(int frameArrayRes) {
        TypedArray ta = context.getResources().obtainTypedArray(frameArrayRes);
        int n = ta.length();
        int[] ids = new int[ta.length()];
        for (int i = 0; i < n; ++i) {
            // An entry that is not a resource reference yields 0 through the default argument.
            ids[i] = ta.getResourceId(i, 0);
        }
        // The TypedArray is recycled only after every id has been copied out.
        ta.recycle();
        return ids;
    }

    public interface FrameAnimListener {
        public void onStopped();
    }

    /**
     * 这是个用Handler实现的帧动画
     */
    public class FrameAnimation {
        private int[] frameIds;
        private boolean running;
        private int intervalMs;
        private SoftReference<ImageView> viewRef;
        private boolean scheduled;
        private int frameIndex;
        private FrameAnimListener listener;
        private BitmapFactory.Options options;
        private Bitmap reuseBitmap = null;
        /**
         * new Handler() binds to the looper of the thread that constructs the animation, so ticks
         * run on that thread.
         */
        private Handler handler = new Handler();

        /**
         * frameIds must be non-empty because frame 0 is shown at once. frameIndex starts at -1 so
         * that the first advanceFrame returns index 0.
         */
        public FrameAnimation(ImageView imageView, int[] frameIds, int intervalMs) {
            this.frameIds = frameIds;
            frameIndex = -1;
            viewRef = new SoftReference<>(imageView);
            running = false;
            scheduled = false;
            this.intervalMs = intervalMs;
            imageView.setImageResource(frameIds[0]);

            // The first frame's size and config set the reuse buffer. The cast assumes that frame
            // loads as a BitmapDrawable. inSampleSize 1 keeps decoded frames at full size so they
            // can fit the buffer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                reuseBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                options = new BitmapFactory.Options();
                options.inBitmap = reuseBitmap;
                options.inMutable = true;
                options.inSampleSize = 1;
            }
        }

        /**
         * Wraps to the start, so with 3 frames the index runs -1→0,1,2,0,1….
         */
        private int advanceFrame() {
            frameIndex++;
            if (frameIndex >= frameIds.length) {
                frameIndex = 0;
            }
            return frameIds[frameIndex];
        }

        /**
         * If a loop is still scheduled, for example after stop and then start before the next
         * tick, only the flag is reset and the existing loop keeps going.
         */
        public synchronized void start() {
            running = true;
            if (scheduled) {
                return;
            }
            Runnable runner = new Runnable() {
                public void run() {
                    final ImageView imageView = viewRef.get();
                    // When stopped or when the view has been collected, the loop ends: scheduled
                    // is cleared so a later start can post again, and the listener hears
                    // onStopped.
                    if (!running || imageView == null) {
                        scheduled = false;
                        if (null != listener) {
                            listener.onStopped();
                        }
                        return;
                    }
                    scheduled = true;
                    // The next tick is posted before drawing. A hidden view keeps the loop alive
                    // without advancing frames, so playback resumes where it paused.
                    handler.postDelayed(this, intervalMs);
                    if (imageView.isShown()) {
                        int resId = advanceFrame();
                        if (reuseBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                // options carries inBitmap, so a successful decode writes into
                                // reuseBitmap instead of allocating a new bitmap.
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), resId, options);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // On a failed decode this frame is set by resource, the buffer is
                                // recycled and nulled, and every later tick takes the
                                // setImageResource branch.
                                imageView.setImageResource(resId);
                                reuseBitmap.recycle();
                                reuseBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(resId);
                        }
                    }
                }
            };

            // The first tick runs as soon as the handler's looper reaches it, not after a delay.
            handler.post(runner);
        }

        /**
         * Only clears the flag; the loop notices it on its next tick.
         */
        public synchronized void stop() {
            running = false;
        }

        public void setStopListener(FrameAnimListener listener) {
            this.listener = listener;
        }

        /**
         * Uses the outer arrayResId, the array most recently configured on the shared instance,
         * which may differ from this animation's frames.
         */
        public int getFrameCount() {
            Resources r = FrameAnimator.this.context.getResources();
            TypedArray ta = r.obtainTypedArray(arrayResId);
            int count = ta.length();
            ta.recycle();
            return count;
        }
    }
}
