/*
 * Shows a centred, translucent dialog with a title, an image loaded from a URL, a gold amount and
 * a hint styled for gold gained or deducted. Each setter stores its value and updates the view
 * only if the view already exists. onCreate applies any stored values once the layout is inflated,
 * so the setters work both before and after the dialog is shown.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;

public class GoldTipsDialog extends Dialog {

    private TextView text1;
    private ImageView image;
    private TextView text2;
    private TextView textHint;
    private LinearLayout mly;


    private String text1Str;
    private String imageStr;
    private String text2Str;
    private static final int  GET_GOLD_FLAG = 1;
    private static final int  DEDUCT_GOLD_FLAG = -1;
    private int flag;

    /**
     * Defaults to 60% of the screen width. setRootWidth has an effect only if it is called before
     * onCreate builds the layout.
     */
    private int rootWidth = (int) (6 * AppInitializer.getInstance().screenWidth / 10F);

    private Context mContext;
    private boolean outsideCancel = false;

    /**
     * isCancel decides whether a touch outside the dialog closes it.
     */
    public GoldTipsDialog(Context context,boolean isCancel) {
        super(context, R.style.DialogTranslucentStyle);
        mContext = context;
        outsideCancel = isCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LinearLayout.inflate(mContext, R.layout.dialog_gold_tips, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setContentView(mView,lp);
        setCanceledOnTouchOutside(outsideCancel);

        text1 = (TextView) mView.findViewById(R.id.dialog_title);
        image = (ImageView) mView.findViewById(R.id.dialog_headimage);
        text2 = (TextView) mView.findViewById(R.id.dialog_get_gold);
        textHint = (TextView) mView.findViewById(R.id.dialog_hint);
        mly = (LinearLayout) mView.findViewById(R.id.layout);

        if ( text1Str != null){
            text1.setText(text1Str);
        }

        if (text2Str!= null) {
            text2.setText(text2Str);
        }

        if (imageStr!= null) {
            ImageLoader.displayImageWithScaleType(image, imageStr, R.drawable.default_portrait);
        }

        showFlag();
    }
    public void setRootWidth(int width){
        rootWidth = width;
    }

    public void setText1(String text){
        text1Str = text;
        if (text1 != null) {
            text1.setText(text);
        }
    }

    public void setText2(String text){
        text2Str = text;
        if ((text2 != null)) {
            text2.setText(text);
        }
    }

    public void setImage(String imageUrl){
        imageStr = imageUrl;
        if (image != null) {
            ImageLoader.displayImageWithScaleType(image, imageStr, R.drawable.default_portrait);
        }
    }

    public void setFlag(int Flag){
        flag = Flag;
        showFlag();
    }

    /**
     * Flag 1 uses the gold background and first hint, and -1 uses the grey background and second
     * hint. Any other value leaves both unchanged. Before onCreate this does nothing, and onCreate
     * calls it again once the views exist.
     */
    private void showFlag() {
        if ((mly!= null) && (textHint != null)) {
            if (flag == GET_GOLD_FLAG) {
                mly.setBackgroundResource(R.drawable.common_layout_corner_goldtips);
                textHint.setText(R.string.gold_tips);
            } else if (flag == DEDUCT_GOLD_FLAG) {
                mly.setBackgroundResource(R.drawable.common_layout_corner_gray);
                textHint.setText(R.string.gold_tips2);
            }
        }
    }
}
