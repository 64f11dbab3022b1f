/*
 * Image span that draws a placeholder drawable and swaps in a bitmap loaded from a URL, scaled to
 * 30 dp wide. getDrawable starts the load while the picture is not yet shown. When the load
 * completes, the scaled bitmap is written into the framework's private drawable field by
 * reflection and the cached drawable reference is cleared. The TextView's text is then set again,
 * so it lays out anew and asks the span for the new drawable.
 */
package com.selvolio.needu.module.common.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageTarget;
import com.selvolio.needu.common.util.CommonUtils;

import java.lang.reflect.Field;

public class UrlImageSpan extends ImageSpan {
    private String url;
    private boolean picShowed;
    private TextView tv;
    public UrlImageSpan(String url,TextView tv,Drawable defaultDrawable) {
        super(defaultDrawable);
        this.url = url;
        this.tv = tv;
    }

    @Override
    public Drawable getDrawable() {
        // Once the bitmap is in place, the span just returns it; until then each call starts
        // another load and returns the placeholder.
        if (picShowed) {
            return super.getDrawable();
        }
        ImageLoader.loadBitmap(tv.getContext(), url, new ImageTarget.LoadCallback<Bitmap>() {
            @Override
            public void onLoadComplete(Bitmap data) {
                Resources res = tv.getContext().getResources();
                data = zoom(data, CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30.0f));
                BitmapDrawable pic = new BitmapDrawable(res, data);
                pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getIntrinsicHeight());
                try {
                    Field mDrawableField = ImageSpan.class.getDeclaredField("mDrawable");
                    mDrawableField.setAccessible(true);
                    mDrawableField.set(UrlImageSpan.this, pic);
                    // Clearing this cached reference makes DynamicDrawableSpan call getDrawable
                    // again instead of reusing the placeholder.
                    Field mDrawableRefField = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                    mDrawableRefField.setAccessible(true);
                    mDrawableRefField.set(UrlImageSpan.this,null);
                    picShowed = true;
                    // Setting the same text again makes the TextView measure and draw its spans
                    // anew.
                    tv.setText(tv.getText());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadFailed(Drawable error) {

            }

            @Override
            public void onLoadCancel(Drawable placeholder) {

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {

            }
        });
        return super.getDrawable();
    }
    /**
     * Scales both axes by the same factor, so the aspect ratio is kept; a 60x40 bitmap with
     * newWidth 90 gets factor 1.5 and comes out 90x60.
     */
    public static Bitmap zoom(@NonNull Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaled = newWidth / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaled, scaled); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
