/*
 * Builds a centred dialog with an optional title, a content area, up to two buttons and a close
 * icon. The content area holds either a caller-supplied view or an inflated text input whose hint
 * is the content string. Every setter stores its value in a field and updates the matching view
 * only when that view already exists, so callers may configure the dialog before it is shown.
 * onCreate then inflates the layout and replays the stored values through the same setters. Button
 * clicks go to the caller's WeDialogClick callbacks, and typed text is read back with
 * getTextViewContent.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

import java.lang.ref.SoftReference;

public class WeInputAlertDialog extends Dialog implements View.OnClickListener {

    private SoftReference<Context> mContextRef;
    private WeDialogClick leftcallBack = null;
    private WeDialogClick rightcallBack = null;
    private TextView title;
    private RelativeLayout contentGroup;
    private MaxHeightScrollView contentScrollGroupRoot;
    private View contentGroupRoot;
    private Button leftBtn;
    private Button rightBtn;

    private String contentStr;
    private String titleStr;
    private String leftBtnStr;
    private String rightBtnStr;
    private int titleColor;

    /**
     * Default width is 80% of the screen width, e.g. 1080 px gives 864 px. It is read only in
     * onCreate, so setRootWidth must be called before the dialog is first created.
     */
    private int rootWidth = (int) (AppInitializer.getInstance().screenWidth * 8f / 10f);
    private boolean outsideCancel = false;
    private boolean showTitle = true;
    private boolean showTitleLine = false;
    private boolean leftBtnEnable = true;
    private boolean rightBtnEnable = true;
    /**
     * -1 means no gravity was requested; onCreate then leaves the content view's gravity as
     * inflated.
     */
    private int contentGravity = -1;
    private View titleDivLine;
    private View closeView;
    private boolean showCloseView = false;
    /**
     * Pixel value, 10dp by default, passed straight to View.setPadding on the content root.
     */
    private int padding;

    public WeInputAlertDialog(Context context, boolean outsideCancel) {
        super(context, R.style.DialogStyle);
        mContextRef = new SoftReference<>(context);
        this.outsideCancel = outsideCancel;
        padding = ViewUtils.dpToPx(context, 10.0f);
    }

    public void setOutsideCancel(boolean cancel) {
        outsideCancel = cancel;
        // Also updates the live dialog at once; the back-key handler in onCreate reads
        // outsideCancel on each press, so it follows this change too.
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; the layout params below give the root the fixed rootWidth and
        // centre it in the window.
        View view = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_we_alert, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(view, params);
        view.setBackgroundResource(R.drawable.common_layout_stroke_corner_white);
        setCanceledOnTouchOutside(outsideCancel);
        closeView = findViewById(R.id.dialog_close);
        closeView.setOnClickListener(this);
        showCloseView(showCloseView);
        leftBtn = (Button) findViewById(R.id.dialog_leftbtn);
        rightBtn = (Button) findViewById(R.id.dialog_rightbtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftBtn.setEnabled(leftBtnEnable);
        rightBtn.setEnabled(rightBtnEnable);
        // Both buttons start hidden; the setLeftButton/setRightButton replay below reveals only
        // those given non-empty text, so a dialog with no button text shows no buttons.
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.dialog_title);
        titleDivLine = findViewById(R.id.dailog_title_div);
        contentGroup = (RelativeLayout) findViewById(R.id.dialog_content_layout);
        contentScrollGroupRoot = (MaxHeightScrollView) findViewById(R.id.dialog_content_scroll_layout);
        // Caps the content scroll area at the screen height minus 300dp, e.g. 1920 px minus 900 px
        // at 3x density leaves 1020 px, so long content scrolls instead of pushing the buttons off
        // screen.
        contentScrollGroupRoot.setMaxHeight(AppInitializer.getInstance().screenHeight
                - ViewUtils.dpToPx(getContext(), 300));

        // The custom view is installed before setContent runs, so setContent reuses an input with
        // id dialog_content inside it rather than inflating a new one.
        if (contentGroupRoot != null) {
            setDefineContentView(contentGroupRoot);
        }
        setLeftButton(leftBtnStr, leftcallBack);
        setRightButton(rightBtnStr, rightcallBack);
        setTitleStr(titleStr);
        // titleColor stays 0 unless set, and setTitleColor ignores 0, so by default the layout's
        // own colour is kept.
        setTitleColor(titleColor);
        setContent(contentStr);
        // Runs after the content is installed so the padding lands on whichever view ended up as
        // the content root, including an input inflated by setContent.
        setPadding(padding);
        if (contentGravity != -1) {
            setGravity(contentGravity);
        }
        if (!showTitle) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (!showTitleLine) {
            titleDivLine.setVisibility(View.GONE);
        } else {
            titleDivLine.setVisibility(View.VISIBLE);
        }

        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so when outsideCancel is false the back
                // key does not dismiss; when true, default handling cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !outsideCancel;
                }
                return false;
            }
        });
    }

    public void setLeftEnabled(boolean enabled) {
        if (leftBtn != null) {
            leftBtn.setEnabled(enabled);
        }
        // Stored so a call made before onCreate is applied when the buttons are created.
        leftBtnEnable = enabled;
    }

    public void setRightEnabled(boolean enabled) {
        if (rightBtn != null) {
            rightBtn.setEnabled(enabled);
        }
        rightBtnEnable = enabled;
    }

    public boolean isLeftEnabled() {
        return leftBtnEnable;
    }

    public boolean isRightEnabled() {
        return rightBtnEnable;
    }

    public void setRootWidth(int width) {
        rootWidth = width;
    }

    public void hideLeftButton() {
        if (leftBtn != null) {
            leftBtn.setVisibility(View.GONE);
        }
        // Clearing text and callback keeps the button hidden if onCreate replays the button setup
        // later.
        leftBtnStr = null;
        leftcallBack = null;
    }

    public void showCloseView(boolean show) {
        showCloseView = show;
        if (closeView != null) {
            closeView.setVisibility(showCloseView?View.VISIBLE:View.GONE);
        }
    }

    public void hideRightButton() {
        if (rightBtn != null) {
            rightBtn.setVisibility(View.GONE);
        }
        rightBtnStr = null;
        rightcallBack = null;
    }

    public void setLeftButton(String str, WeDialogClick callback) {
        // Null or empty text is ignored entirely: the button keeps its previous text, visibility
        // and callback.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (leftBtn != null) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(str);
        }
        leftBtnStr = str;
        leftcallBack = callback;
    }

    public void setRightButton(String str, WeDialogClick callback) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(str);
        }
        rightBtnStr = str;
        rightcallBack = callback;
    }

    public void setSingleButton(String str, WeDialogClick callback) {
        // The single button is the right one; the left stays hidden unless given text.
        setRightButton(str, callback);
    }

    public void setTitleStr(CharSequence str) {
        // Empty titles are ignored, so this cannot clear a title already set.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (title != null) {
            title.setText(str);
        }
        titleStr = str.toString();
    }

    @Override
    public void setTitle(CharSequence titleString) {
        setTitleStr(titleString);
    }

    @Override
    public void setTitle(int id) {
        setTitleStr(mContextRef.get().getString(id));
    }

    public void setTitleColor(int color) {
        // 0 is treated as no colour, so fully transparent black cannot be set through here.
        if (color == 0) {
            return;
        }
        if (title != null) {
            title.setTextColor(color);
        }
        titleColor = color;
    }

    public void hideTitleViews() {
        showTitle = false;
        showTitleLine = false;
        if (title != null) {
            title.setVisibility(View.GONE);
        }
        if (titleDivLine != null) {
            titleDivLine.setVisibility(View.GONE);
        }
    }

    public void showTitleViews() {
        showTitle = true;
        showTitleLine = true;
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
        if (titleDivLine != null) {
            titleDivLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the divider, which is already hidden by default; showTitleViews turns it back on.
     */
    public void hideTitleLineView() {
        showTitleLine = false;
        if (titleDivLine != null) {
            titleDivLine.setVisibility(View.GONE);
        }
    }

    public void setDefineContentView(View contentView) {
        if (contentView != null && contentGroup != null) {
            // A view can have only one parent, so it is detached from any previous container
            // before being added here.
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            // The container is a RelativeLayout, so params of any other type are replaced with
            // full width and wrapped height; existing RelativeLayout params are kept.
            if (contentView.getLayoutParams() != null) {
                if (!(contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                    contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
            } else {
                contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            // Replaces whatever content was there, including an input inflated by setContent.
            contentGroup.removeAllViews();
            contentGroup.addView(contentView);
        }
        // Stored even when the container does not exist yet, so onCreate can install it.
        contentGroupRoot = contentView;
    }

    public View getContentGroupRoot() {
        return contentGroupRoot;
    }

    public void setContent(String contentStr) {
        // The string becomes the hint of the input field, not its text; empty strings are ignored.
        if (TextUtils.isEmpty(contentStr)) {
            return;
        }
        if (contentGroup != null) {
            EditText editText = null;
            // A view with id dialog_content that is not an EditText makes the cast fail; the
            // exception is caught and a fresh input is inflated in its place.
            try {
                editText = (EditText) contentGroup.findViewById(R.id.dialog_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == editText) {
                editText = (EditText)LayoutInflater.from(mContextRef.get()).inflate(R.layout.view_dialog_edit_text, null);
                setDefineContentView(editText);
            }
            editText.setHint(contentStr);
            // With the title hidden, the input text is set to 15sp.
            if (title != null && !showTitle) {
                editText.setTextSize(15);
            }
        }
        this.contentStr = contentStr;
    }

    public String getTextViewContent (){
    	// Stays empty when the dialog has not been created or no input with id dialog_content is
    	// present.
    	String text = "";
        if (contentGroup != null) {
            EditText editText = null;
            try {
                editText = (EditText) contentGroup.findViewById(R.id.dialog_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (editText != null) {
                text = editText.getText().toString();
            }
        }
        return text;
    }

    public void setContent(int id) {
        setContent(mContextRef.get().getString(id));
    }

    public void setGravity(int gravity) {
        // Stored first so a call made before onCreate is replayed there.
        contentGravity = gravity;
        if (contentGroup == null) {
            return;
        }
        // Only a view with id dialog_content gets the gravity; a custom view without that id is
        // left unchanged.
        TextView textView = (TextView) contentGroup.findViewById(R.id.dialog_content);
        if (textView == null) {
            return;
        }
        textView.setGravity(gravity);
    }

    public void setPadding(int dpi) {
        padding = dpi;
        if (contentGroupRoot != null) {
            contentGroupRoot.setPadding(dpi, dpi, dpi, dpi);
        }
    }

    @Override
    public void onClick(View v) {
        // Button callbacks do not dismiss the dialog; only the close view does, so callbacks must
        // call dismiss themselves when the dialog should close.
        if (v == leftBtn) {
            if (leftcallBack != null) {
                leftcallBack.onClick(v);
            }
        } else if (v == rightBtn) {
            if (rightcallBack != null) {
                rightcallBack.onClick(v);
            }
        }
        else if (v == closeView) {
            dismiss();
        }
    }

    public interface WeDialogClick {
        void onClick(View view);
    }
}
