/*
 * Shows a full-width bottom dialog with a background picture chosen by interest tag code, plus
 * close and upload controls. The constructor maps the code to a drawable, and onCreate inflates
 * the layout and applies that drawable. onClick dismisses the dialog, and on an upload tap it then
 * forwards the tapped view to the listener set through setClickListener. The context is held in a
 * SoftReference and read back in onCreate for inflating.
 */
package com.selvolio.needu.module.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.module.lover.constant.InterestTag;

import java.lang.ref.SoftReference;

public class CreateImageCardDialog extends Dialog implements View.OnClickListener {
    /**
     * Read with get() in onCreate, and whatever it returns at that time is handed to inflate.
     */
    private SoftReference<Context> contextRef;
    private int backgroundRes;

    private ImageView ruleView;
    private ImageView closeView;
    private TextView uploadView;

    /**
     * Optional. Only the upload tap reaches it; when it is null the upload tap just closes the
     * dialog.
     */
    private View.OnClickListener clickListener;

    /**
     * Any code other than the five listed tags gets the same background as the yankong code.
     */
    public CreateImageCardDialog(Context context, int code) {
        super(context, R.style.FullDialogStyle);
        contextRef = new SoftReference<>(context);
        if (code == InterestTag.yankong.code) {
            backgroundRes = R.drawable.bg_yankong_card;
        } else if (code == InterestTag.kge.code) {
            backgroundRes = R.drawable.bg_kge_card;
        } else if (code == InterestTag.game.code) {
            backgroundRes = R.drawable.bg_game_card;
        } else if (code == InterestTag.yundong.code) {
            backgroundRes = R.drawable.bg_movement_card;
        } else if (code == InterestTag.caifu.code) {
            backgroundRes = R.drawable.bg_wealth_card;
        } else {
            backgroundRes = R.drawable.bg_yankong_card;
        }

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LinearLayout.inflate(contextRef.get(), R.layout.dialog_create_image_card, null);
        // Width is the screen width kept by AppInitializer, and height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppInitializer.getInstance().screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);

        ruleView = findViewById(R.id.iv_create_card_rule);
        closeView = findViewById(R.id.iv_create_card_close);
        uploadView = findViewById(R.id.tv_create_card_upload_img);

        ruleView.setImageResource(backgroundRes);
        closeView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        getWindow().setWindowAnimations(R.style.window_anim_translate_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create_card_close:
                dismiss();
                break;
            case R.id.tv_create_card_upload_img:
                // Dismiss runs before the callback. The view passed on is the upload TextView, so
                // the listener can check its id.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
    }
}
