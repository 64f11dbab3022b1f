/*
 * A dialog that slides in from the bottom and frames a caller-supplied content view with a close
 * icon and an optional title. A content view or title set before onCreate is only stored; onCreate
 * later inserts the stored view into the content group and applies the stored title. Once the
 * views exist, the same setters update them directly. Tapping the close icon runs the optional
 * close listener and then dismisses the dialog.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

import java.lang.ref.SoftReference;

public class DatingSetDialog extends Dialog implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvTitle;
    private RelativeLayout contentGroup;
    private String titleStr;
    /**
     * The context is held softly, yet onCreate and setTitle(int) dereference it directly, so both
     * assume it is still reachable when they run.
     */
    private SoftReference<Context> mContextRef;
    private View.OnClickListener closelListener;
    private View contentGroupRoot;

    public void setCloselListener(View.OnClickListener closelListener) {
        this.closelListener = closelListener;
    }

    public DatingSetDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.mContextRef = new SoftReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is the full screen width cached by AppInitializer, and the height wraps the
        // inflated layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppInitializer.getInstance().screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // This resolves to Dialog's two-argument setContentView, not the one-argument override
        // below, so the frame itself is installed as the window content rather than being pushed
        // into contentGroup.
        setContentView(LinearLayout.inflate(mContextRef.get(), R.layout.dialog_dating_room_set, null), params);
        ivClose = (ImageView) findViewById(R.id.iv_create_room_dialog_close);
        tvTitle = (TextView) findViewById(R.id.tv_create_room_dialog_title);
        contentGroup = (RelativeLayout) findViewById(R.id.rl_create_room_dialog_content);

        // contentGroupRoot is non-null here only when setContentView(View) ran before onCreate,
        // while contentGroup was still null and the view could only be stored.
        if (contentGroupRoot != null) {
            // A view may have only one parent, so addView would throw IllegalStateException if the
            // view were still attached elsewhere.
            if (contentGroupRoot.getParent() != null) {
                ((ViewGroup) contentGroupRoot.getParent()).removeView(contentGroupRoot);
            }
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentGroupRoot.setLayoutParams(params2);

            contentGroup.removeAllViews();
            contentGroup.addView(contentGroupRoot);
        }

        ivClose.setOnClickListener(this);
        // This applies a title stored before tvTitle existed; an empty title returns early,
        // leaving the title view as the layout defines it.
        setTitleStr(titleStr);

        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(v);
            }
        });

        getWindow().setWindowAnimations(R.style.window_anim_translate_bottom);
    }

    public void setTitleStr(CharSequence titleStr) {
        // Null or empty titles are ignored, so the previously shown and stored title stays in
        // place.
        if (TextUtils.isEmpty(titleStr)) {
            return;
        }

        // Before onCreate tvTitle is null, so only the string is kept for onCreate to apply.
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }
        this.titleStr = titleStr.toString();
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleStr(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleStr(mContextRef.get().getString(titleId));
    }

    @Override
    public void setContentView(View view) {
        // Before onCreate contentGroup is null, so the view is only remembered in contentGroupRoot
        // and inserted later by onCreate.
        if (view != null && contentGroup != null) {
            //先移除原来的contentView, 再添加新的.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentGroup.removeAllViews();
            contentGroup.addView(view);
        }
        // The view is stored even when it was inserted immediately, so it stays available if
        // onCreate runs again.
        this.contentGroupRoot = view;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is routed here, and the listener runs before dismiss, while the
        // dialog is still showing.
        if (v.getId() == R.id.iv_create_room_dialog_close) {
            if (closelListener != null) {
                closelListener.onClick(v);
            }
            dismiss();
        }
    }
}
