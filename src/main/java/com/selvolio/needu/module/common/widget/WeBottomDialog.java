/*
 * Shows a full-width dialog pinned to the bottom of the screen, listing text buttons built in
 * code, each 45 dp high on a white button background and separated by one-pixel dividers, above a
 * bottom button from the layout. Constructors and setters store texts, listeners and colors.
 * onCreate runs on the first show; it inflates the layout and builds one Button per stored text,
 * and after that setButtonTexts only restyles those buttons. setChoose marks one button with a
 * check drawable and works both before and after the buttons exist.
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
import com.selvolio.needu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : alert style Bottom Dialog
 */

public class WeBottomDialog extends Dialog {
    /**
     * Chosen index for the check drawables; -1 means none are set. Before the buttons exist,
     * setChoose only stores it and initButton applies it later.
     */
    private int choose = -1;
    /**
     * Index of the button drawn in singleItemTextColor; -1 matches no button.
     */
    private int singeItemPosition = -1;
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
     * A resolved color value used for the bottom button and for all list buttons except the single
     * item.
     */
    private int mBottomTextColor;
    private float mTextSize;
    private int singleItemTextColor;


    /** top view */
    private View mTopView;
    
    /**
     * Sentinel color argument: passing it selects the color_chang_dialog resource, and any other
     * value is taken as a color resource id.
     */
    public static final int DEFAULT_COLOR=-1;

    /**
     *一个按钮
     */
    public WeBottomDialog(Context context) {
        super(context , R.style.custom_dialog);
        mContext = context;
        // The one-argument constructor defaults to black, while the other constructors fall back
        // to color_chang_dialog for DEFAULT_COLOR.
        mBottomTextColor = ContextCompat.getColor(mContext ,R.color.black);
        mTextSize = 16.5f;
    }


    public WeBottomDialog(Context context ,int textcolor) {
        super(context , R.style.custom_dialog);
        mContext = context;
        mBottomTextColor = ContextCompat.getColor(mContext ,textcolor==DEFAULT_COLOR?R.color.color_chang_dialog:textcolor);
        mTextSize = 16.5f;
    }

    /**
     * Texts and listeners pair by index. A length mismatch is only logged, and initButton reads
     * one listener per button, so the listener array must be at least as long as the text array.
     */
    public WeBottomDialog(Context context ,String[] buttonTexts ,View.OnClickListener[]
            clickListener, int textColor) {
        super(context , R.style.custom_dialog);
        mContext = context;
        mButtonTexts = buttonTexts;
        mBottomTextColor = ContextCompat.getColor(mContext ,textColor==DEFAULT_COLOR?R.color.color_chang_dialog:textColor);
        mButtonClickListeners = clickListener;
        mTextSize = 16.5f;
        if (buttonTexts.length != clickListener.length) {
            CcpLogHelper.error(getClass() ,"params error");
        }
    }

    /**
     * Only stores the values; initView applies them once, so changes after the first show don't
     * reach the bottom button.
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
        // Before the first show, initButton returns at once. Afterwards it restyles the buttons
        // already built without adding or removing any, so the new arrays need at least as many
        // entries as there are buttons.
        mButtonTexts = buttonTexts;
        mButtonClickListeners = clickListener;
        singeItemPosition = singleItem;
        this.singleItemTextColor = ContextCompat.getColor(mContext ,singleItemTextColor==DEFAULT_COLOR?R.color.color_chang_dialog:singleItemTextColor);
        if (buttonTexts.length != clickListener.length) {
            CcpLogHelper.error(getClass() ,"params error");
        }

        initButton();
    }

    /**
     * Delegates with -1 for both position and color: no button is singled out, and the single item
     * color falls back to color_chang_dialog.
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
        setContentView(R.layout.dialog_bottom);
        initView();
    }

    private void initView() {
        // Edits the window attributes in place: full width, content height, pinned to the bottom,
        // with a slide animation style.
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
        showContentView();
    }

    public void setTopView(View view) {
        mTopView = view;
    }

    private void showContentView() {
        // Order in groupLayout is the optional top view and a divider, then the buttons with
        // dividers only between neighbours; for example, no top view and two texts give b0,
        // divider, b1.
        if (mTopView != null) {
            groupLayout.addView(mTopView);
            addDivider();
        }

        mButtons = new ArrayList<>();
        // A fixed 45 dp height in pixels, shared with the 10 dp side padding by all buttons
        // through one LayoutParams instance.
        int height = CommonUtils.dpToPx(mContext, 45f);
        LinearLayout.LayoutParams
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        int width = CommonUtils.dpToPx(mContext, 10f);
        // mButtonTexts must be non-null here; an empty array adds no buttons.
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
        initButton();
    }

    private void initButton() {
        // There are no buttons before onCreate, so values set earlier take effect when
        // showContentView calls this.
        if (mButtons == null) return;
        for (int i = 0; i < mButtons.size(); i++) {
            Button button = mButtons.get(i);
            // Each button gets its own common_btn_white background.
            button.setBackgroundResource(R.drawable.common_btn_white);
            if (i == singeItemPosition) {
                button.setTextColor(singleItemTextColor);
            } else {
                button.setTextColor(mBottomTextColor);
            }
            button.setText(mButtonTexts[i]);
            button.setTextSize(mTextSize);
            button.setOnClickListener(mButtonClickListeners[i]);
            button.setGravity(Gravity.CENTER);
            // setTextAlignment exists only from API 17, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                button.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }

            // Reapplies the check drawables so that a restyle keeps the current choice.
            if (choose != -1) {
                initButtonState(button, i, choose);
            }
        }
    }

    private void addDivider() {
        View view = new View(mContext);
        LinearLayout.LayoutParams
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(ContextCompat.getColor(mContext ,R.color.general_divider));
        view.setLayoutParams(lp);
        groupLayout.addView(view);
    }

    /**
     * Stores the index, then refreshes the drawables on built buttons. For example, with three
     * buttons setChoose(1) gives button 1 the choose drawable and buttons 0 and 2 the unchoose
     * drawable, while -1 or any index outside 0..2 gives all three the unchoose drawable.
     */
    public void setChoose(int choose) {
        this.choose = choose;

        // Before the first show mButtons is null, so the value waits for initButton.
        if (mButtons == null || mButtons.isEmpty()) return;
        for (int i = 0, n = mButtons.size(); i < n; ++i) {
            initButtonState(mButtons.get(i), i, choose);
        }
    }

    /**
     * Both drawables load once on first use and are shared by every button; the drawable sits at
     * the right end of the text.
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
