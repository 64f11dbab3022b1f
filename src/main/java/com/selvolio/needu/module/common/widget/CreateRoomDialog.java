/*
 * A full-screen dialog shell with a title, a close button and a submit button, which hosts a
 * caller-supplied view inside a ScrollView. A view given through setContentView(View), or a title
 * set, before the dialog is created is kept in a field and attached in onCreate; once the dialog
 * is created, both calls update the layout directly. Close runs its listener and dismisses, while
 * submit only runs its listener and leaves the dialog open. A tap on the background layout hides
 * the soft keyboard.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

import java.lang.ref.SoftReference;

/**
 * 创建房间的弹窗
 */
public class CreateRoomDialog extends Dialog implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvSubmit;
    private ScrollView contentGroup;
    /**
     * The caller's content view, kept so that it can be attached once the ScrollView exists.
     */
    private View contentGroupRoot;

    public CreateRoomDialog(Context context) {
        super(context, R.style.DialogStyle);
        // Held as a SoftReference and used only to resolve string resources in setTitle(int).
        mContextRef = new SoftReference<Context>(context);
    }

    /**
     * 关闭
     */
    private View.OnClickListener closelListener;

    /**
     * 提交
     */
    private View.OnClickListener submitListener;

    public void setCloselListener(View.OnClickListener closelListener) {
        this.closelListener = closelListener;
    }

    public void setSubmitListener(View.OnClickListener submitListener) {
        this.submitListener = submitListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This resource overload is not the overridden setContentView(View), so it installs the
        // shell layout rather than being treated as caller content.
        setContentView(R.layout.dialog_create_room);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        ivClose = (ImageView) findViewById(R.id.iv_create_room_dialog_close);
        tvTitle = (TextView) findViewById(R.id.tv_create_room_dialog_title);
        tvSubmit = (TextView) findViewById(R.id.tv_create_room_dialog_submit);
        contentGroup = (ScrollView) findViewById(R.id.rl_create_room_dialog_content);
        // Content supplied before creation is attached here. It is first removed from any old
        // parent, since a view can have only one parent, and the ScrollView is emptied because it
        // accepts a single child.
        if (contentGroupRoot != null) {
            if (contentGroupRoot.getParent() != null) {
                ((ViewGroup) contentGroupRoot.getParent()).removeView(contentGroupRoot);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentGroupRoot.setLayoutParams(layoutParams);
            contentGroup.removeAllViews();
            contentGroup.addView(contentGroupRoot);
        }
        ivClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Reapplies a title that was set before the views existed.
        setTitleStr(titleStr);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(v);
            }
        });
        getWindow()
                .setWindowAnimations(R.style.window_anim_translate_bottom);
        // Only the listener held at onCreate is registered, so setDismissListener must be called
        // before the dialog is first shown.
        setOnDismissListener(dismissListener);
    }

    private String titleStr;

    private SoftReference<Context> mContextRef;

    public void setTitleStr(CharSequence title) {
        // Empty or null titles are ignored, leaving any earlier title in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        titleStr = title.toString();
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
    public void setContentView(View root) {
        // Before onCreate, or with a null root, the view is only stored; a null root clears the
        // field but does not remove content already shown.
        if (root == null || contentGroup == null) {
            this.contentGroupRoot = root;
            return;
        }
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // ScrollView accepts at most one child, so earlier content is removed before the new root
        // is added.
        contentGroup.removeAllViews();
        contentGroup.addView(root);
        this.contentGroupRoot = root;
    }

    public void setBtnEnabled(boolean isEnabled) {
        if (tvSubmit != null) {
            tvSubmit.setEnabled(isEnabled);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_create_room_dialog_close:
                if (closelListener != null) {
                    closelListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.tv_create_room_dialog_submit:
                // Submit does not dismiss; the listener decides when to close, and setBtnEnabled
                // can disable the button while the listener's work runs.
                if (submitListener != null) {
                    submitListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }

    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
