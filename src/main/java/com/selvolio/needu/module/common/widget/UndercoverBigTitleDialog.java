/*
 * A centred modal dialog with an optional title image, a title, a content area and up to two
 * buttons. Most setters store their value in a field and also update the view if the layout
 * already exists. onCreate inflates the layout and replays the stored values through the same
 * setters, so configuration can be done before or after the dialog is first shown. Button text,
 * background and callbacks are only stored, and the buttons are only built from them in onCreate.
 * An optional countdown appends the remaining seconds to button labels and fires the chosen
 * callbacks when it ends; dismiss stops it.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;

import java.lang.ref.SoftReference;

/**
 * 卧底 大标题弹窗
 */

public class UndercoverBigTitleDialog extends Dialog implements View.OnClickListener {

    /**
     * onClick calls these, and so does the countdown's onFinish. A null callback makes that
     * button's click do nothing.
     */
    private WeDialogClick leftcallBack = null;
    private WeDialogClick rightcallBack = null;

    public interface WeDialogClick {
        void onClick(View v);
    }

    /**
     * Inflation, string and colour lookups and dp conversions all read the Context through this
     * reference.
     */
    private SoftReference<Context> mContextRef;

    private RelativeLayout contentGroup;
    /**
     * The view placed, or to be placed, inside contentGroup. It is kept so that onCreate can
     * attach a view given before creation, and so that setPadding can pad whatever content is
     * current.
     */
    private View contentGroupRoot;
    private Button leftBtn;
    private Button rightBtn;
    private TextView title;
    private ImageView titleImg;

    private String leftBtnStr;
    private String rightBtnStr;
    private String titleStr;
    private String contentStr;
    /**
     * Background drawables for the buttons. They are applied only in onCreate, together with the
     * button text.
     */
    private int leftBtnResId;
    private int rightBtnResId;
    private int titleImgResId;
    /**
     * 0 means unset; setTitleColor ignores 0, so onCreate leaves the layout's own colour in place.
     */
    private int titleColor;
    private CountDownTimer mCountDownTimer;

    /**
     * The dialog is 85% of the screen width; a 1080 px screen gives (int) 918.0 = 918 px. onCreate
     * is the only method that reads it.
     */
    private int rootWidth = (int) ((float) (AppInitializer.getInstance().screenWidth) * 8.5 / 10);
    private boolean outsideCancel = false;
    /**
     * -1 means no gravity was requested, and onCreate then skips setGravity.
     */
    private int contentGravity = -1;
    /**
     * Defaults to 10 dp. It is applied on all four sides of the content root.
     */
    private int padding;

    public UndercoverBigTitleDialog(Context context, boolean outsideCancel) {
        super(context, R.style.DialogStyle);
        this.mContextRef = new SoftReference<Context>(context);
        this.outsideCancel = outsideCancel;
        this.padding = ViewUtils.dpToPx(context, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent, the LayoutParams passed to setContentView below decide the root's
        // size: rootWidth wide and centred.
        View view = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_undercover_bigtitle, null);
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(view, params);
        setCanceledOnTouchOutside(outsideCancel); // 设置窗口是否可以通过点击消失

        leftBtn = (Button) view.findViewById(R.id.undercover_bigtitledialog_leftbtn);
        rightBtn = (Button) view.findViewById(R.id.undercover_bigtitledialog_rightbtn);

        // Each button gets half of what is left after 70 dp is taken off the width. Each button
        // also has 10 dp margins on both sides. Example: rootWidth 918 px at density 3 gives (918
        // - 210) / 2 = 354 px per button.
        int btnWidth = (rootWidth - CommonUtils.dpToPx(mContextRef.get(), 70)) / 2;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(btnWidth, CommonUtils.dpToPx(mContextRef.get(), 40));
        params1.gravity = Gravity.CENTER;
        params1.leftMargin = CommonUtils.dpToPx(mContextRef.get(), 10);
        params1.rightMargin = CommonUtils.dpToPx(mContextRef.get(), 10);

        // Both buttons share the same LayoutParams instance, so they always have the same size and
        // margins.
        leftBtn.setLayoutParams(params1);
        rightBtn.setLayoutParams(params1);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Both buttons start hidden; the blocks below show a button only if it has non-empty text.
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);

        titleImg = (ImageView) view.findViewById(R.id.undercover_bigtitledialog_title_img);
        title = (TextView) view.findViewById(R.id.undercover_bigtitledialog_title);
        contentGroup = (RelativeLayout) view.findViewById(R.id.undercover_bigtitledialog_content_layout);

        // A content view given before creation is detached from any earlier parent and placed into
        // the freshly inflated content area.
        if (contentGroupRoot != null) {
            if (contentGroupRoot.getParent() != null) {
                ((ViewGroup) contentGroupRoot.getParent()).removeView(contentGroupRoot);
            }
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentGroupRoot.setLayoutParams(params2);
            contentGroup.removeAllViews();
            contentGroup.addView(contentGroupRoot);
        }
        if (!TextUtils.isEmpty(leftBtnStr)) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(leftBtnStr);
            leftBtn.setBackgroundResource(leftBtnResId);
        }
        if (!TextUtils.isEmpty(rightBtnStr)) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnStr);
            rightBtn.setBackgroundResource(rightBtnResId);
        }

        // Each replayed setter returns early on an empty string or 0, so values that were never
        // set leave the layout defaults alone.
        setTitleStr(titleStr);
        setTitleColor(titleColor);
        // This runs after the custom view is attached. If that view contains a dialog_content
        // TextView, the text goes there. Otherwise a new text view replaces the custom view as the
        // content root.
        setContent(contentStr);
        // This runs after setContent, so the padding lands on whichever view ended up as
        // contentGroupRoot.
        setPadding(padding);
        setTitleImg(titleImgResId);
        if (contentGravity != -1) {
            setGravity(contentGravity);
        }
        // When outsideCancel is false, returning true consumes the back key, so back does not
        // close the dialog. Otherwise back gets its default handling.
        setOnKeyListener(new OnKeyListener() {


            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (outsideCancel) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Requires onCreate to have run, since leftBtn is null until then; the same applies to the
     * three methods below.
     */
    public void setLeftEnabled(boolean enabled) {
        leftBtn.setEnabled(enabled);
    }

    public void setRightEnabled(boolean enabled) {
        rightBtn.setEnabled(enabled);
    }

    public boolean isLeftEnabled() {
        return leftBtn.isEnabled();
    }

    public boolean isRightEnabled() {
        return rightBtn.isEnabled();
    }

    /**
     * Only takes effect if called before onCreate.
     */
    public void setRootWidth(int rootWidth) {
        this.rootWidth = rootWidth;
    }

    /**
     * Clearing the text and callback means a later onCreate will not show the button, and clicks
     * will call nothing.
     */
    public void hideLeftButton() {
        if (leftBtn != null) {
            leftBtn.setVisibility(View.GONE);
        }
        this.leftBtnStr = null;
        this.leftcallBack = null;
    }

    public void setLeftButton(final String btnStr, final WeDialogClick callback) {
        // Uses a fixed default background drawable for the left button.
        setLeftButton(btnStr, R.drawable.btn_corner_small_stroke_red4, callback);
    }

    /**
     * *设置左边按钮文字 背景和点击事件
     */
    public void setLeftButton(final String btnStr, int btnResId, final WeDialogClick callback) {
        // Values are only stored. After creation this does not change the visible text or
        // background, but onClick reads the callback field, so a new callback takes effect at
        // once.
        this.leftBtnStr = btnStr;
        this.leftcallBack = callback;
        this.leftBtnResId = btnResId;
    }

    public void setRightButton(final String btnStr, final WeDialogClick callback) {
        setRightButton(btnStr, R.drawable.btn_corner_small_stroke_green3, callback);

    }

    /**
     * *设置右边按钮文字 背景和点击事件
     */
    public void setRightButton(final String btnStr, int btnResId, final WeDialogClick callback) {
        this.rightBtnStr = btnStr;
        this.rightcallBack = callback;
        this.rightBtnResId = btnResId;
    }

    /**
     * Empty input is ignored, so this can never clear the title. It makes the title visible but
     * never hides it.
     */
    public void setTitleStr(final CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(str);
        }
        this.titleStr = str.toString();
    }

    public void setTitle(final CharSequence str) {
        setTitleStr(str);
    }

    public void setTitle(final int resId) {
        setTitleStr(mContextRef.get().getString(resId));
    }


    /**
     * 0 is treated as unset, so an ARGB value of 0 cannot be applied through this method.
     */
    public void setTitleColor(int titleColor) {
        if (titleColor == 0) {
            return;
        }

        if (title != null) {
            title.setTextColor(titleColor);
        }
        this.titleColor = titleColor;
    }

    /**
     * 0 is treated as no image, so the image view keeps its layout visibility.
     */
    public void setTitleImg(int resId) {
        if (resId == 0) {
            return;
        }

        if (titleImg != null) {
            titleImg.setVisibility(View.VISIBLE);
            titleImg.setImageResource(resId);
        }
        this.titleImgResId = resId;
    }

    /**
     * This replaces only the content area, not the whole window content. Before creation the view
     * is just stored. Passing null clears the stored root but leaves any attached view in the
     * group.
     */
    public void setContentView(View contentView) {
        if (contentView != null && contentGroup != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(params2);
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentGroup.removeAllViews();
            contentGroup.addView(contentView);
        }
        this.contentGroupRoot = contentView;
    }

    public View getContentGroupRoot() {
        return contentGroupRoot;
    }

    /**
     * Looks for a dialog_content TextView in the current content. If there is none, it inflates
     * the default text view and makes it the content root, which drops any custom view. The text
     * is parsed for HTML and faces, coloured white, and given a link movement method so links
     * respond to taps.
     */
    public void setContent(final String contentStr) {
        if (TextUtils.isEmpty(contentStr)) {
            return;
        }

        if (contentGroup != null) {
            TextView content = null;
            try {
                content = (TextView) contentGroup.findViewById(R.id.dialog_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (content == null) {
                content = (TextView) LayoutInflater.from(mContextRef.get()).inflate(R.layout.view_dialog_text, null);
                setContentView(content);
            }

            content.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), contentStr, false));
            content.setTextColor(mContextRef.get().getResources().getColor(R.color.white));
            content.setMovementMethod(WeLinkMovementMethod.getInstance());
        }
        this.contentStr = contentStr;
    }

    /**
     * Returns "" before onCreate, or when the content has no dialog_content TextView.
     */
    public String getTextViewContent() {
        String text = "";
        if (contentGroup != null) {
            TextView content = null;
            try {
                content = (TextView) contentGroup.findViewById(R.id.dialog_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (content != null) {
                return content.getText().toString();
            }
        }
        return text;
    }

    public void setContent(final int strResId) {
        setContent(mContextRef.get().getString(strResId));
    }

    /**
     * @see android.view.Gravity
     */
    public void setGravity(int g) {
        // The gravity is stored first so that onCreate can reapply it. It only reaches the
        // dialog_content TextView, not a custom view.
        contentGravity = g;
        if (contentGroup == null) {
            return;
        }

        TextView content = (TextView) contentGroup.findViewById(R.id.dialog_content);
        if (content == null) {
            return;
        }

        content.setGravity(g);
    }

    public void setPadding(int padding) {
        this.padding = padding;
        // Before creation, or with no content root, the value is only stored for onCreate.
        if (contentGroupRoot != null) {
            contentGroupRoot.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks on any other view are ignored.
        int id = v.getId();
        if (id == R.id.undercover_bigtitledialog_leftbtn) {
            if (leftcallBack != null) {
                leftcallBack.onClick(v);
            }
        } else if (id == R.id.undercover_bigtitledialog_rightbtn) {
            if (rightcallBack != null) {
                rightcallBack.onClick(v);
            }
        }
    }

    /**
     * Labels the chosen buttons with the remaining seconds once per second. The time in ms is
     * computed in int arithmetic, so remainingSecond must stay below 2147484 for remainingSecond *
     * 1000 to fit.
     */
    public void startCountDownTimer(final boolean leftButtonTimer , final boolean rightButtonTimer, int remainingSecond){
        // Cancelling any earlier timer means only one countdown ever updates the buttons.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(remainingSecond * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (leftButtonTimer && leftBtn != null && leftBtnStr != null) {
                    leftBtn.setVisibility(View.VISIBLE);
                    // The cast applies to l before the division, and integer division floors.
                    // Example: l = 4999 gives 4, so a label "OK" shows "OK 4s".
                    leftBtn.setText(leftBtnStr + " " + (int) l / 1000 + "s");
                }
                if (rightButtonTimer && rightBtn != null) {
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText(rightBtnStr + " " + (int) l / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, the callbacks are invoked only while the dialog is still
                // showing. The dialog is not dismissed here; what happens next is up to the
                // callback.
                if (leftButtonTimer && leftcallBack != null && leftBtn != null && isShowing()) {
                    leftcallBack.onClick(leftBtn);
                }
                if (rightButtonTimer && rightcallBack != null && rightBtn != null && isShowing()) {
                    rightcallBack.onClick(rightBtn);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling after super.dismiss stops further ticks, and stops onFinish from firing
        // callbacks for a closed dialog.
        super.dismiss();
        if (mCountDownTimer!= null){
            mCountDownTimer.cancel();
        }
    }
}
