/*
 * Lets the user crop an image, given by path, at a fixed aspect ratio and returns a file path to
 * the caller in the "crop_image" result extra. Crop compresses the cropped bitmap to JPEG at
 * quality 70 in a new file, or compresses the original file there if cropping failed. If that
 * produces no file, it saves the bitmap at quality 100 or, with no bitmap, returns the original
 * path. Close finishes without setting a result.
 */
package com.selvolio.needu.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.File;

public class Cropper extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_RATIO_X = "ratioX";
    public static final String EXTRA_RATIO_Y = "ratioY";
    public static final String EXTRA_IS_LANDSCAPE = "is_landscape";
    /**
     * Used for any side whose extra is absent, so with no ratio extras the crop is square.
     */
    private static final int DEFAULT_RATIO = 10;

    public static final int REQUEST_CROP = 99;

    private String imagePath;
    private CropImageView cropImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cropper;
    }

    @Override
    protected void init() {
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE);
        setUmPageInfo(getClass().getName());
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        cropImageView.setFixedAspectRatio(true);
        // Each side defaults on its own; for example, passing only ratioX=16 gives a 16:10 window.
        cropImageView.setAspectRatio(getIntent().getIntExtra(EXTRA_RATIO_X, DEFAULT_RATIO),
                getIntent().getIntExtra(EXTRA_RATIO_Y, DEFAULT_RATIO));
        cropImageView.setImageBitmap(ImageUtil.decodeBitmap(imagePath));
        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        if (getIntent().getBooleanExtra(EXTRA_IS_LANDSCAPE, false)) { // 横向裁剪
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop:
                String path = ImageUtil.buildCropFilePath(String.valueOf(UserSession.getUid()
                        + System.currentTimeMillis()), "_jpg");

                Bitmap bitmap = getCroppedBitmap(); /* 裁剪图片 */
                boolean compressState = true;
                if (null == bitmap) {
                    // When cropping failed, the original file is compressed to the new path
                    // instead.
                    compressState = JpegCompressJni.compressFile(imagePath, path, true, 70);
                } else {
                    compressState = JpegCompressJni.compressBitmap(bitmap, path, true, 70, 720);
                }

                File file = new File(path);
                // Success needs both a true result from the compressor and the output file on
                // disk.
                if (compressState && file.exists()) {
                    finishWithPath(path);
                } else {
                    finishWithBitmap(bitmap);
                }
                break;
            case R.id.close:
                PageStack.finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Gets the cropped image based on the current crop window.
     */
    private Bitmap getCroppedBitmap() {
        // Any crop failure is logged and mapped to null, which onClick treats as a cue to fall
        // back to the original image.
        try {
            return cropImageView.getCroppedImage();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void finishWithPath(String path) {
        Intent data = new Intent();
        data.putExtra("crop_image", path);
        setResult(Activity.RESULT_OK, data);
        PageStack.finishActivity(Cropper.this);
    }

    private void finishWithBitmap(Bitmap bitmap) {
        Intent data = new Intent();
        // With no bitmap, the original input path is returned unchanged; otherwise the bitmap is
        // saved at quality 100 to a temporary path, and that path is returned.
        if (bitmap == null) {
            data.putExtra("crop_image", imagePath);
            setResult(Activity.RESULT_OK, data);
            PageStack.finishActivity(Cropper.this);
        } else {
            String path = ImageUtil.createTempFilePath();
            ImageUtil.saveBitmap(bitmap, path, 100);
            data.putExtra("crop_image", path);
            setResult(Activity.RESULT_OK, data);
            PageStack.finishActivity(Cropper.this);
        }
    }
}
