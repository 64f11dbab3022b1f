/*
 * Shows a centered alert with an optional title and divider, a text or custom content area that
 * scrolls past a maximum height, up to two buttons and a close view. Every setter stores its value
 * in a field and touches a view only if that view already exists. onCreate inflates the layout and
 * then passes the stored values back through the same setters, so the dialog can be set up before
 * it is shown and is rebuilt the same way on recreation. Clicks on the buttons go through onClick
 * to the stored callbacks, and the close view dismisses the dialog.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;

import java.lang.ref.SoftReference;

public class WeAlertDialog extends Dialog implements
        android.view.View.OnClickListener {
    /**
     * Held as a SoftReference and read with get() when inflating the layout or text view in
     * onCreate and setContent, and when resolving string ids in setTitle(int) and setContent(int).
     */
    private SoftReference<Context> mContextRef;
    private TextView title;
    private Button leftBtn;
    private Button rightBtn;
    private RelativeLayout contentGroup;
    private MaxHeightScrollView contentScrollGroupRoot;
    private View contentGroupRoot;
    private WeDialogClick leftcallBack = null;
    private WeDialogClick rightcallBack = null;
    /**
     * The default width is 80% of the screen width, so a 1080px screen gives 864px. It is only
     * read in onCreate, so setRootWidth has an effect only before the dialog is first created.
     */
    private int rootWidth = (int) ((AppInitializer.getInstance().screenWidth) * 8f / 10f);
    /**
     * Controls two things: cancelling on a touch outside, and whether the key listener in onCreate
     * lets the back key cancel the dialog.
     */
    private boolean outsideCancel = false;
    private boolean showTitle = true;
    private boolean showTitleLine = false;
    private boolean leftBtnEnable = true;
    private boolean rightBtnEnable = true;
    private int titleColor;
    private View closeView;
    private View titleDivLine;

    /**
     * -1 means no gravity has been set, and onCreate skips setGravity in that case.
     */
    private int contentGravity = -1;


    /* 配置项，用户重建dialog时候复原 */
    private String leftBtnStr;
    private String rightBtnStr;
    private String titleStr;
    private String contentStr;
    /**
     * Starts at 10dp converted to pixels in the constructor, so 30px at density 3, and is applied
     * to every side of the current content view by setPadding.
     */
    private int padding;
    private boolean showCloseView = false;

    public WeAlertDialog(Context context, boolean outsideCancel) {
        super(context, R.style.DialogStyle);
        this.mContextRef = new SoftReference<Context>(context);
        this.outsideCancel = outsideCancel;
        padding = ViewUtils.dpToPx(context, 10f);
    }

    /**
     * The key listener reads the field each time a key arrives, so this also changes back-key
     * behaviour on a dialog that is already showing.
     */
    public void setOutsideCancel(boolean cancel) {
        this.outsideCancel = cancel;
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LinearLayout.inflate(mContextRef.get(),
                R.layout.dialog_we_alert, null);
        // The width is fixed to rootWidth and the height wraps the content; the layout is centered
        // in the window.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
        view.setBackgroundResource(R.drawable.common_layout_stroke_corner_white);
        setCanceledOnTouchOutside(outsideCancel);
        closeView = findViewById(R.id.dialog_close);
        closeView.setOnClickListener(WeAlertDialog.this);
        showCloseView(showCloseView);  //暂时没有dialog需要close  所以默认不显示close  如需要关闭在特定地方add  showCloseView(boolean)即可
        leftBtn = (Button) findViewById(R.id.dialog_leftbtn);
        rightBtn = (Button) findViewById(R.id.dialog_rightbtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Enabled state is replayed first, then both buttons are hidden. setLeftButton and
        // setRightButton below show a button again only if it has a non-empty stored label.
        leftBtn.setEnabled(leftBtnEnable);
        rightBtn.setEnabled(rightBtnEnable);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.dialog_title);
        titleDivLine = findViewById(R.id.dailog_title_div);
        contentGroup = (RelativeLayout) findViewById(R.id.dialog_content_layout);

        contentScrollGroupRoot = (MaxHeightScrollView) findViewById(R.id.dialog_content_scroll_layout);
        // The maximum scroll height is the screen height minus 300dp. On a 1920px screen at
        // density 3 that is 1920 - 900 = 1020px.
        contentScrollGroupRoot.setMaxHeight(
                AppInitializer.getInstance().screenHeight
                        - ViewUtils.dpToPx(getContext(), 300));
        // A custom content view given before creation is attached here, replacing whatever the
        // layout's content area held.
        if (contentGroupRoot != null) {
            setDefineContentView(contentGroupRoot);
        }

        setLeftButton(leftBtnStr, leftcallBack);
        setRightButton(rightBtnStr, rightcallBack);

        setTitleStr(titleStr);
        setTitleColor(titleColor);
        // This runs after the custom view is attached. If contentStr is set and the custom view
        // has no dialog_content TextView, setContent inflates the default text view and it
        // replaces the custom view.
        setContent(contentStr);
        // Padding goes to contentGroupRoot, which by now may be the text view that setContent just
        // installed.
        setPadding(padding);
        if (contentGravity != -1) {
            // Gravity only reaches a TextView with id dialog_content; a custom view without one is
            // left unchanged.
            setGravity(contentGravity);
        }

        if (showTitle == false) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (showTitleLine == false) {
            titleDivLine.setVisibility(View.GONE);
        } else {
            titleDivLine.setVisibility(View.VISIBLE);
        }


        // Returning true consumes the back key, so when outsideCancel is false the back key does
        // not cancel the dialog. Returning false lets the default handling cancel it. Other keys
        // always pass through.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !outsideCancel;
                }
                return false;
            }
        });
    }

    /**
     * The flag is kept so that onCreate reapplies it if the button does not exist yet or the views
     * are rebuilt.
     */
    public void setLeftEnabled(boolean isEnabled) {
        if (leftBtn != null) {
            leftBtn.setEnabled(isEnabled);
        }
        this.leftBtnEnable = isEnabled;
    }


    public void setRightEnabled(boolean isEnabled) {
        if (rightBtn != null) {
            rightBtn.setEnabled(isEnabled);
        }
        this.rightBtnEnable = isEnabled;

    }

    public boolean isLeftEnabled() {
        return leftBtnEnable;
    }

    public boolean isRightEnabled() {
        return rightBtnEnable;
    }


    public interface WeDialogClick {
        void onClick(View view);
    }

    public void setRootWidth(int rootWidth) {
        this.rootWidth = rootWidth;
    }

    /**
     * Clearing the label and callback keeps the button hidden when onCreate replays the stored
     * values.
     */
    public void hideLeftButton() {
        if (leftBtn != null) {
            leftBtn.setVisibility(View.GONE);
        }
        leftBtnStr = null;
        leftcallBack = null;
    }

    public void showCloseView(boolean isShow) {
        showCloseView = isShow;
        if (closeView != null) {
            closeView.setVisibility(showCloseView ? View.VISIBLE : View.GONE);
        }
    }

    public void hideRightButton() {
        if (rightBtn != null) {
            rightBtn.setVisibility(View.GONE);
        }
        rightBtnStr = null;
        rightcallBack = null;
    }

    /**
     * An empty or null label is ignored completely: the callback is not stored and any existing
     * button stays as it is. Use hideLeftButton to remove a button.
     */
    public void setLeftButton(String str, WeDialogClick callBack) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (leftBtn != null) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(str);
        }
        this.leftBtnStr = str;
        this.leftcallBack = callBack;
    }

    public void setRightButton(String str, WeDialogClick callBack) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(str);
        }
        this.rightBtnStr = str;
        this.rightcallBack = callBack;
    }


    /**
     * 使用右侧按钮做为唯一按钮
     *
     * @param str
     * @param callBack
     */
    public void setSingleButton(String str, WeDialogClick callBack) {
        // Only the right button is set. The left button stays hidden unless it was given a label
        // elsewhere.
        setRightButton(str, callBack);
    }

    /**
     * An empty title is ignored. The value is stored with toString(), so any spans in a styled
     * CharSequence are lost when onCreate reapplies it.
     */
    public void setTitleStr(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (title != null) {
            title.setText(str);
        }
        this.titleStr = str.toString();
    }

    @Override
    public void setTitle(CharSequence str) {
        setTitleStr(str);
    }

    @Override
    public void setTitle(int id) {
        String str = mContextRef.get().getString(id);
        setTitleStr(str);
    }

    /**
     * 0 is treated as "no color set", so a color value of 0 can never be applied.
     */
    public void setTitleColor(int color) {
        if (color == 0) {
            return;
        }
        if (title != null) {
            title.setTextColor(color);
        }
        this.titleColor = color;
    }

    /**
     * Hides both the title and its divider, and records that so onCreate keeps them hidden.
     * showTitleViews shows both; hideTitleLineView hides only the divider.
     */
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

    public void hideTitleLineView() {
        showTitleLine = false;
        if (titleDivLine != null) {
            titleDivLine.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the view from any current parent, gives it MATCH_PARENT by WRAP_CONTENT
     * RelativeLayout params if it lacks RelativeLayout params, and makes it the only child of the
     * content area. Before onCreate the view is only stored and gets attached there.
     */
    public void setDefineContentView(View view) {
        if (view != null && contentGroup != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            RelativeLayout.LayoutParams layoutParams = null;
            if (view.getLayoutParams() == null
                    || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentGroup.removeAllViews();
            contentGroup.addView(view);
        }
        this.contentGroupRoot = view;
    }


    public View getContentGroupRoot() {
        return contentGroupRoot;
    }



    /**
     * Returns the text of the dialog_content TextView inside the content area. It returns ""
     * before creation or when the current content view has no such TextView.
     */
    public String getTextViewContent(){
        if (contentGroup != null){
            TextView contentTv = null;
            try {
                contentTv = (TextView) contentGroup.findViewById(R.id.dialog_content);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (contentTv != null){
                CharSequence charSequence = contentTv.getText();
                return charSequence.toString();
            }
        }
        return "";
    }

    /**
     * Empty strings are ignored. If the content area has no dialog_content TextView, the default
     * text layout is inflated and installed, replacing any custom view. The string is parsed as
     * HTML with faces, and WeLinkMovementMethod makes its links clickable.
     */
    public void setContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        TextView contentTv = null;
        if (contentGroup != null) {
            try {
                contentTv = (TextView) contentGroup
                        .findViewById(R.id.dialog_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (contentTv == null) {
                contentTv = (TextView) LayoutInflater.from(mContextRef.get()).inflate(R.layout.view_dialog_text, null);
                setDefineContentView(contentTv);
            }
            contentTv.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), str, false));
            contentTv.setMovementMethod(WeLinkMovementMethod.getInstance());

            // The text is enlarged to 17sp only when the title is set to be hidden at the time of
            // this call.
            if (title != null) {
                if (!showTitle) {
                    contentTv.setTextSize(17);
                }
            }
        }

        // Stored even when no view exists yet, so onCreate can apply it later.
        this.contentStr = str;
    }

    public void setContent(int id) {
        String str = mContextRef.get().getString(id);
        setContent(str);
    }

    public void setGravity(int gravity) {
        // Stored before the early returns, so a gravity set before creation is still applied by
        // onCreate.
        this.contentGravity = gravity;
        if (contentGroup == null) {
            return;
        }
        TextView tv = (TextView) contentGroup
                .findViewById(R.id.dialog_content);
        if (tv == null) {
            return;
        }
        tv.setGravity(gravity);
    }

    public void setPadding(int padding) {
        this.padding = padding;
        if (contentGroupRoot != null) {
            contentGroupRoot.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void onClick(View v) {
        // A button without a callback does nothing when clicked; it does not dismiss the dialog.
        // Only the close view dismisses it directly.
        if (v == leftBtn && leftcallBack != null) {
            leftcallBack.onClick(v);
        } else if (v == rightBtn && rightcallBack != null) {
            rightcallBack.onClick(v);
        } else if (v == closeView) {
            this.dismiss();
        }
    }


}
