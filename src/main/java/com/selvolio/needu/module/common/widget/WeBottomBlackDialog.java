/*
 * Shows a full-width dialog pinned to the bottom of the screen. It holds a column of text buttons
 * built in code, separated by one-pixel dividers, above a bottom button taken from the layout.
 * Constructors and setters only store texts, listeners and colors. onCreate runs on the first
 * show; it inflates the layout and builds one Button per stored text, so the texts must be set
 * before that. Later setButtonTexts calls restyle the buttons already built instead of rebuilding
 * them, using a white default color and a 15.5 sp text size.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑色dialog
 */

public class WeBottomBlackDialog extends Dialog {
    /**
     * Index whose button gets a check drawable in initButton; -1 means no button gets one.
     */
    private int choose = -1;
    /**
     * Index of the button drawn in singleItemTextColor instead of mBottomTextColor; -1 matches no
     * index, so every button takes the common color.
     */
    private int singeItemPosition = -1;
    /**
     * Loaded on first use by initButtonState and then reused for every button.
     */
    private Drawable chooseDrawable;
    private Drawable unChooseDrawable;

    /** selector */
    private LinearLayout groupLayout;
    private List<Button> mButtons;

    /** under button */
    private Button mBottomButton;
    private Context mContext;
    private String[] mButtonTexts;
    private View.OnClickListener[] mButtonClickListeners;
    private View.OnClickListener mBottomClickListener;
    private String mBottomText;
    /**
     * A resolved color value, not a resource id, used for the bottom button and for every list
     * button except the single item.
     */
    private int mBottomTextColor;
    private float mTextSize;
    private int singleItemTextColor;


    /** top view */
    private View mTopView;
    
    /**
     * Sentinel color argument: passing it selects the white color resource, and any other value is
     * taken as a color resource id and resolved with ContextCompat.getColor.
     */
    public static final int DEFAULT_COLOR=-1;

    /**
     *一个按钮
     */
    public WeBottomBlackDialog(Context context) {
        super(context , R.style.custom_dialog);
        mContext = context;
        // Without a color argument the white resource is used, the same result as passing
        // DEFAULT_COLOR.
        mBottomTextColor = ContextCompat.getColor(mContext ,R.color.white);
        mTextSize = 15.5f;
    }


    public WeBottomBlackDialog(Context context ,int textcolor) {
        super(context , R.style.custom_dialog);
        mContext = context;
        mBottomTextColor = ContextCompat.getColor(mContext ,textcolor==DEFAULT_COLOR?R.color.white:textcolor);
        mTextSize = 15.5f;
    }

    /**
     * Texts and listeners pair by index. A length mismatch is only logged, and initButton reads
     * one listener per text, so the listener array needs at least as many entries as the text
     * array.
     */
    public WeBottomBlackDialog(Context context ,String[] buttonTexts ,View.OnClickListener[]
            clickListener, int textColor) {
        super(context , R.style.custom_dialog);
        mContext = context;
        mButtonTexts = buttonTexts;
        mBottomTextColor = ContextCompat.getColor(mContext ,textColor==DEFAULT_COLOR?R.color.white:textColor);
        mButtonClickListeners = clickListener;
        mTextSize = 15.5f;
        if (buttonTexts.length != clickListener.length) {
            CcpLogHelper.error(getClass() ,"params error");
        }
    }

    /**
     * Only stores the values; initView applies them to the bottom button once, so calls after the
     * first show don't reach it.
     */
    public void setBottom(String text ,View.OnClickListener clickListener) {
        mBottomText = text;
        mBottomClickListener = clickListener;
    }


    /**
     * 设置按钮的内容
     * @param buttonTexts
     * @param clickListener
     * @param singleItem 没有单独选择颜色 传 -1
     * @param singleItemTextColor
     */
    public void setButtonTexts(String[] buttonTexts, View.OnClickListener[] clickListener ,int
            singleItem , final int singleItemTextColor) {
        // Before the first show, initButton returns at once because no buttons exist yet.
        // Afterwards it rewrites the texts, colors and listeners of the buttons already built, so
        // the new arrays need at least as many entries as there are buttons.
        mButtonTexts = buttonTexts;
        mButtonClickListeners = clickListener;
        singeItemPosition = singleItem;
        // The single item color follows the constructors' rule: -1 resolves to white, and anything
        // else is a color resource id.
        this.singleItemTextColor = ContextCompat.getColor(mContext ,singleItemTextColor==DEFAULT_COLOR?R.color.white:singleItemTextColor);
        if (buttonTexts.length != clickListener.length) {
            CcpLogHelper.error(getClass() ,"params error");
        }

        initButton();
    }

    /**
     * Delegates to the four-argument form with -1 for position, which matches no button, and -1
     * for color, which resolves to white.
     */
    public void setButtonTexts(String[] buttonTexts, View.OnClickListener[] clickListener) {
        mButtonTexts = buttonTexts;
        mButtonClickListeners = clickListener;
        if (buttonTexts.length != clickListener.length) {
            CcpLogHelper.error(getClass() ,"params error");
        }
        setButtonTexts(buttonTexts ,clickListener ,-1 ,-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_black_bottom);
        initView();
    }

    private void initView() {
        // The window attributes object is edited in place: full width, height that fits the
        // content, pinned to the bottom edge, with a slide animation style.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.window_anim_translate_bottom; // 添加动画；

        groupLayout = (LinearLayout) findViewById(R.id.dialog_group);
        mBottomButton = (Button) findViewById(R.id.dialog_cancel);
        mBottomButton.setTextColor(mBottomTextColor);
        mBottomButton.setText(mBottomText);
        mBottomButton.setTextSize(mTextSize);
        mBottomButton.setOnClickListener(mBottomClickListener);
        // Must run after groupLayout is looked up, because it adds views into it.
        showContentView();
    }

    public void setTopView(View view) {
        mTopView = view;
    }

    private void showContentView() {
        // Order inside groupLayout is the optional top view and a divider, then the buttons with a
        // divider only between neighbours; for example, a top view and three texts give top,
        // divider, b0, divider, b1, divider, b2.
        if (mTopView != null) {
            groupLayout.addView(mTopView);
            addDivider();
        }

        // mButtons is created only here, so it stays null before onCreate and initButton does
        // nothing until then.
        mButtons = new ArrayList<>();
        LinearLayout.LayoutParams
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 15 dp converted to pixels, used as the left and right padding of each button.
        int width = ViewUtils.dpToPx(mContext, 15f);
        // mButtonTexts must be non-null by now; an empty array adds no buttons.
        for (int i = 0; i < mButtonTexts.length; i++) {
            Button button = new Button(mContext);
            button.setLayoutParams(lp);
            button.setPadding(width, 0, width, 0);

            mButtons.add(button);
            groupLayout.addView(button);

            if (i != mButtonTexts.length - 1) {     //not last
                addDivider();
            }
        }
        // Styling is kept apart from creation so that setButtonTexts can restyle the same buttons
        // later.
        initButton();
    }

    private void initButton() {
        // Returns early before onCreate; values stored earlier are applied when showContentView
        // calls this.
        if (mButtons == null) return;
        for (int i = 0; i < mButtons.size(); i++) {
            Button button = mButtons.get(i);
            // Clearing the default Button background leaves the text on the dialog's own
            // background.
            button.setBackground(null);
            if (i == singeItemPosition) {
                button.setTextColor(singleItemTextColor);
            } else {
                button.setTextColor(mBottomTextColor);
            }
            button.setText(mButtonTexts[i]);
            button.setTextSize(mTextSize);
            button.setOnClickListener(mButtonClickListeners[i]);
            button.setGravity(Gravity.CENTER);
            // setTextAlignment exists only from API 17, hence the version check; older versions
            // rely on gravity alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                button.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }

            // Adds a check drawable only when a chosen index has been set.
            if (choose != -1) {
                initButtonState(button, i, choose);
            }
        }
    }

    private void addDivider() {
        View view = new View(mContext);
        LinearLayout.LayoutParams
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(ContextCompat.getColor(mContext ,R.color.line_qv_3));
        view.setLayoutParams(lp);
        groupLayout.addView(view);
    }


    /**
     * Loads both drawables once, then puts the choose drawable at the right end of the button at
     * the chosen index and the unchoose drawable on every other button.
     */
    private void initButtonState(Button button, int index, int choose) {
        if (chooseDrawable == null) {
            chooseDrawable = ContextCompat.getDrawable(mContext, R.drawable.card_text_choose);
        }
        if (unChooseDrawable == null) {
            unChooseDrawable = ContextCompat.getDrawable(mContext, R.drawable.card_text_unchoose);
        }
        if (index != choose) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, unChooseDrawable, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, chooseDrawable, null);
        }
    }

    /**
     * Only dismisses the dialog.
     */
    public void onDestroy() {
        this.dismiss();
    }

}
