/*
 * Shows a centred rules dialog at 80% of screen width, with its title and body taken from string
 * resources set through setMTitle and setMContent. Tapping the confirm text dismisses it and
 * stores false under PREF_ROOM_PK_NEW_USER through MmkvUtils.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.MmkvUtils;

import java.lang.ref.SoftReference;

/**
 * 房间pk规则弹窗
 */
public class RoomPkGuideDialog extends Dialog {

    /**
     * The layout is inflated from this soft-referenced context, not from getContext.
     */
    private SoftReference<Context> mContextRef;
    private TextView tvIknow;
    private TextView tvTitle;
    private TextView tvContent;
    private String title;
    private String content;
    private int rootWidth = (int)(8f*AppInitializer.getInstance().screenWidth/10f);


    public RoomPkGuideDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContextRef = new SoftReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_room_pk_guide, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(root, params);
        setCanceledOnTouchOutside(true);
        // title and content may have been set before onCreate, so they are applied here; a setter
        // called later updates the view directly.
        tvIknow = findViewById(R.id.tv_pk_guide_i_know);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);

        tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);

        tvIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MmkvUtils.putBoolean3("PREF_ROOM_PK_NEW_USER", false);
            }
        });

    }

    /**
     * Resolves the resource at once; before onCreate the text is only stored for onCreate to
     * apply.
     */
    public void setMContent(int contentResId) {
        content = getContext().getString(contentResId);
        if (tvContent!= null) {
            tvContent.setText(content);
        }
    }

    public void setMTitle(int titleResId) {
        title = getContext().getString(titleResId);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
