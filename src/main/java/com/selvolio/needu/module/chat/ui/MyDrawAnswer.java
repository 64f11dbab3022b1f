/*
 * Shows a finished drawing with its task tips and lets the user save a watermarked copy to a
 * "NeedU" folder. loadDrawImage must run before initViews, because it sets drawBitmap, imageWidth
 * and imageHeight, which initViews applies to the ImageView. An empty path or an HTTP URL is
 * loaded asynchronously and resizes the view when it arrives. A local path is decoded at once.
 * Save copies the bitmap, adds a watermark, compresses it to JPEG, and registers the file with the
 * media scanner.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.common.helper.TitleBarHelper;

import java.io.File;

public class MyDrawAnswer extends BaseActivity implements View.OnClickListener {
	
	private TitleBarHelper titleBar;
	private TextView tipsText;
	private ImageView drawImageView;
	private Button saveButton;
	private Button shareButton;
	
	private Bitmap drawBitmap;
	private String filePath="";
	private String savedPath="";
	private LoversDraw loversDraw;
	
	/**
	 * The display size is 90% of the screen width, and the height follows the image's aspect
	 * ratio. Both stay 0 until an image is measured.
	 */
	private int imageWidth;
	private int imageHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mydraw_answer;
    }

    @Override
    protected void init() {

        //u-m统计页面
    	setUmPageInfo(getClass().getName());

        //加载图片
        loadDrawImage();
        initViews();
    }

    private void loadDrawImage() {
    	Intent intent=getIntent();
    	if(intent==null){
    		return;
    	}
    	filePath=intent.getStringExtra("filepath");
    	Bundle bundle=intent.getExtras();
    	if(bundle==null){
    		CommonUtils.showToast(getString(R.string.image_not_found));
    		return;
    	}
    	
    	// Reads the task from "serializableLoversDraw". When it is absent, initViews shows empty
    	// tips.
    	loversDraw=(LoversDraw) bundle.getSerializable("serializableLoversDraw");
    	
    	// For a remote image, drawBitmap and the sizes are filled only in the callback. If the
    	// callback has not run yet, initViews lays the view out at 0x0 with no bitmap, and
    	// showLoadedBitmap later replaces both.
    	if(TextUtils.isEmpty(filePath) || CommonUtils.isHttpUrl(filePath)){// 从接口获取
    		
    		
    		ImageLoader.loadBitmap(this, filePath, new SimpleLoadListener() {
                    
                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonUtils.showToastRes(R.string.chat_download_faild);
                    }
                    
                    @Override
                    public void onLoadComplete(Object obj) {
                        Bitmap bitmap=(Bitmap)obj;
                        showLoadedBitmap(bitmap);
                    }
                    
                    public void showLoadedBitmap(Bitmap bitmap) {
                
                        if (bitmap != null && !isFinishing()) {
                            
                             drawBitmap=bitmap;
                            
                             float screenRatio=(float)bitmap.getWidth()/(float)bitmap.getHeight();
                             
                             imageWidth=AppInitializer.getInstance().screenWidth*9/10;
                             // For example, a screen width of 1080 gives a width of 972. An
                             // 800x600 bitmap has ratio 1.333, which gives a height of 729.
                             imageHeight=(int)(imageWidth/screenRatio);
                             
                             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                             params.gravity = Gravity.CENTER_HORIZONTAL;
                             if(drawImageView!=null){
                                 drawImageView.setLayoutParams(params);
                                 drawImageView.setImageBitmap(bitmap);
                             }
                        }
                    }
                });

    	}
    	else{
        	BitmapFactory.Options options=new BitmapFactory.Options();
        	// A full decode still fills outWidth and outHeight in options, and the size is
        	// computed from those.
        	options.inJustDecodeBounds=false;
        
        	drawBitmap = BitmapFactory.decodeFile(filePath, options);
            float screenRatio=(float)options.outWidth/(float)options.outHeight;
            imageWidth=AppInitializer.getInstance().screenWidth*9/10;
            imageHeight=(int)(imageWidth/screenRatio);
    	}
    }

    private void initViews() {
        titleBar = new TitleBarHelper(findViewById(R.id.head));
        titleBar.leftButton.setOnClickListener(this);
        titleBar.setTitle(R.string.lovers_draw);
        tipsText=(TextView)findViewById(R.id.draw_tips);
    
        drawImageView=(ImageView)findViewById(R.id.draw_image);
        
        tipsText.setText(loversDraw==null ? "" : ("提示："+loversDraw.getTip1() + " "+loversDraw.getTip2()));
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        drawImageView.setLayoutParams(params);
        drawImageView.setImageBitmap(drawBitmap);
        
        saveButton=(Button)findViewById(R.id.draw_save);
        shareButton=(Button)findViewById(R.id.draw_share);
        
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.draw_save:{
	        	// saveImage runs synchronously on this click, so the button is disabled only for
	        	// its duration.
	        	v.setClickable(false);
	            saveImage(true);
	            v.setClickable(true);
	            break;
	        }
	        case R.id.draw_share:{
                CommonUtils.showToast("分享功能已停止");
	           break;
	        }
	        case R.id.left_btn:{
	        	PageStack.finishByClass(this);
	        	break;
	        }
	        default:
	        	break;
        }

    }

    /** 保存画图 */
    private void saveImage(final boolean isshowTip) {
            String waterText = "";

            try {
                if (drawBitmap != null) {

                    // Works on a mutable ARGB_8888 copy, so the watermark is never drawn onto the
                    // displayed drawBitmap.
                    Bitmap cbmp = drawBitmap.copy(Bitmap.Config.ARGB_8888, true);

                    String lastPart = CommonUtils.getLastPathSegment(filePath);
                    
                    // A file name without ".j" in it, such as "abc123", becomes "abc123.jpg".
                    // Names such as "pic.jpeg" are kept as they are.
                    if (lastPart != null && lastPart.toLowerCase().indexOf(".j")==-1) {
                        lastPart += ".jpg";
                    }
                    
                    savedPath = ImageUtil.buildFilePath(lastPart, new String[] { "NeedU" });

                    cbmp = CommonUtils.drawWatermark(cbmp, ImageUtil.addWatermark(MyDrawAnswer.this, cbmp), null, true);// 加水印

                    JpegCompressJni.compressBitmap(cbmp, savedPath, true, 90, 720);

                    // With the tip flag set, the saved file is passed to the media scanner and a
                    // success tip is prepared. Any exception, or a null bitmap, produces the
                    // image_save_fail message instead.
                    if (isshowTip) {
                        ImageUtil.scanMediaFile(new File(savedPath), AppInitializer.getInstance().getApplication());
                        waterText = CommonUtils.getImageSavedTip();

                    }
                    

                } else {
                    waterText = getString(R.string.image_save_fail);
                }

            } catch (Exception e) {
                waterText = getString(R.string.image_save_fail);
            }

            if (!TextUtils.isEmpty(waterText) && isshowTip) {
                CommonUtils.showToast(waterText);
            }
    }


    
}
