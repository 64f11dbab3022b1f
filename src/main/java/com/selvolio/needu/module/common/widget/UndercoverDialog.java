/*
 * A centred modal dialog with an optional title image, a title, a content area and up to two
 * buttons. Setters store each value and also update the view if the layout already exists.
 * onCreate inflates the layout and replays the stored values through those setters, so
 * configuration may come before or after the dialog is first shown. Button callbacks receive the
 * number of seconds left on the dialog's countdown. The countdown relabels the chosen buttons
 * every second and fires their callbacks with 0 when it ends. dismiss cancels the countdown.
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
 * 卧底文字弹窗
 */

public class UndercoverDialog extends Dialog implements View.OnClickListener {

    /**
     * onClick and the countdown's onFinish both call these. A null callback makes that button's
     * click do nothing.
     */
    private WeDialogClick leftcallBack = null;
    private WeDialogClick rightcallBack = null;

    /**
     * The second argument is the whole seconds from the latest tick when a button is clicked, and
     * 0 when the countdown's end fires it.
     */
    public interface WeDialogClick {
        void onClick(View v, int remainingSecond);
    }

    /**
     * Inflation, string and colour lookups and dp conversions all read the Context through this
     * reference.
     */
    private SoftReference<Context> mContextRef;

    private RelativeLayout contentGroup;
    private View contentGroupRoot;
    private Button leftBtn;
    private Button rightBtn;
    private TextView title;
    private ImageView titleImg;

    private String leftBtnStr;
    private String rightBtnStr;
    private String titleStr;
    private String contentStr;
    private int titleImgResId;
    private int titleColor;
    private CountDownTimer mCountDownTimer;

    /**
     * The dialog is 80% of the screen width in integer arithmetic; 1080 px gives 864 px. onCreate
     * is the only method that reads it.
     */
    private int rootWidth = (AppInitializer.getInstance().screenWidth) * 8 / 10;
    private boolean outsideCancel = false;
    /**
     * -1 means no gravity was requested, and onCreate then skips setGravity.
     */
    private int contentGravity = -1;
    private int padding;
    /**
     * Updated on every tick and passed to click callbacks. Neither finish nor cancel resets it.
     */
    private int remainingSecond;

    public UndercoverDialog(Context context, boolean outsideCancel) {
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
        View view = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_undercover, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(view, params);
        setCanceledOnTouchOutside(outsideCancel); // 设置窗口是否可以通过点击消失

        // Dialog.findViewById searches the window, which works because setContentView has just
        // run.
        leftBtn = (Button) findViewById(R.id.undercover_dialog_leftbtn);
        rightBtn = (Button) findViewById(R.id.undercover_dialog_rightbtn);

        // Each button gets half of the width left after 70 dp, plus 10 dp margins on both sides.
        // Example: 864 px at density 3 gives (864 - 210) / 2 = 327 px per button.
        int btnWidth = (rootWidth - CommonUtils.dpToPx(mContextRef.get(), 70)) / 2;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(btnWidth, CommonUtils.dpToPx(mContextRef.get(), 40));
        params1.gravity = Gravity.CENTER;
        params1.leftMargin = CommonUtils.dpToPx(mContextRef.get(), 10);
        params1.rightMargin = CommonUtils.dpToPx(mContextRef.get(), 10);

        // Both buttons share one LayoutParams instance, so they always have the same size and
        // margins.
        leftBtn.setLayoutParams(params1);
        rightBtn.setLayoutParams(params1);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Both buttons start hidden. The replayed setLeftButton and setRightButton below show a
        // button only if its stored text is non-empty.
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);

        titleImg = (ImageView) findViewById(R.id.undercover_dialog_title_img);
        title = (TextView) findViewById(R.id.undercover_dialog_title);
        contentGroup = (RelativeLayout) findViewById(R.id.undercover_dialog_content_layout);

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

        setLeftButton(leftBtnStr, leftcallBack);
        setRightButton(rightBtnStr, rightcallBack);

        // Each replayed setter returns early on an empty string or 0, so values that were never
        // set leave the layout defaults alone.
        setTitleStr(titleStr);
        setTitleColor(titleColor);
        // This runs after the custom view is attached, so text goes into its dialog_content
        // TextView if it has one. Otherwise a new text view replaces the custom view.
        setContent(contentStr);
        // This runs after setContent, so the padding lands on whichever view ended up as
        // contentGroupRoot.
        setPadding(padding);
        setTitleImg(titleImgResId);
        if (contentGravity != -1) {
            setGravity(contentGravity);
        }
        // When outsideCancel is false, returning true consumes the back key, so back cannot close
        // the dialog.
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

    public void setRootWidth(int rootWidth) {
        this.rootWidth = rootWidth;
    }

    /**
     * Clearing the text and callback means a replay in onCreate skips the button, and clicks call
     * nothing.
     */
    public void hideLeftButton() {
        if (leftBtn != null) {
            leftBtn.setVisibility(View.GONE);
        }
        this.leftBtnStr = null;
        this.leftcallBack = null;
    }

    /**
     * With empty text the method returns before storing anything, so the earlier text and callback
     * stay. Otherwise the text is shown at once if the view exists, and is stored for onCreate.
     */
    public void setLeftButton(final String strResId, final WeDialogClick callback) {
        if (TextUtils.isEmpty(strResId)) {
            return;
        }
        if (leftBtn != null) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(strResId);
        }
        this.leftBtnStr = strResId;
        this.leftcallBack = callback;
    }

    public void setRightButton(final String strResId, final WeDialogClick callback) {
        if (TextUtils.isEmpty(strResId)) {
            return;
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(strResId);
        }
        this.rightBtnStr = strResId;
        this.rightcallBack = callback;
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
     * 0 is treated as unset, so an ARGB value of 0 cannot be applied here.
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
     * This replaces only the content area, not the window content. Before creation the view is
     * just stored for onCreate.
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
     * Reuses the dialog_content TextView if there is one; otherwise it inflates the default text
     * view as the new content root. The text is parsed for HTML and faces, coloured white, and
     * made link-clickable.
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
     * Returns "" before onCreate, or when no dialog_content TextView is present.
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
        // dialog_content TextView.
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
        if (contentGroupRoot != null) {
            contentGroupRoot.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference. A click before the first tick passes the field's
        // current value, which is 0 if no countdown has run.
        if (v == leftBtn) {
            if (leftcallBack != null) {
                leftcallBack.onClick(v, remainingSecond);
            }
        } else if (v == rightBtn) {
            if (rightcallBack != null) {
                rightcallBack.onClick(v, remainingSecond);
            }
        }
    }

    /**
     * remainingSecond * 1000 is computed as an int, so remainingSecond must stay below 2147484.
     */
    public void startCountDownTimer(final boolean leftButtonTimer, final boolean rightButtonTimer, int remainingSecond) {
        // Cancelling any earlier timer means only one countdown updates the buttons and the field.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(remainingSecond * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The cast applies to l before the division, and integer division floors. Example:
                // l = 4999 gives 4, and the label becomes "OK 4s".
                int seconds = (int) l / 1000;
                UndercoverDialog.this.remainingSecond = seconds;
                if (leftButtonTimer && leftBtn != null && leftBtnStr != null) {
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText(leftBtnStr + " " + seconds + "s");
                }
                if (rightButtonTimer && rightBtn != null) {
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText(rightBtnStr + " " + seconds + "s");
                }
            }

            @Override
            public void onFinish() {
                // Callbacks fire only while the dialog is still showing, with 0 seconds left. The
                // dialog stays open unless the callback closes it.
                if (leftButtonTimer && leftcallBack != null && leftBtn != null && isShowing()) {
                    leftcallBack.onClick(leftBtn, 0);
                }
                if (rightButtonTimer && rightcallBack != null && rightBtn != null && isShowing()) {
                    rightcallBack.onClick(rightBtn, 0);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Exceptions from super.dismiss are printed and swallowed, so the timer below is still
        // cancelled.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

}
