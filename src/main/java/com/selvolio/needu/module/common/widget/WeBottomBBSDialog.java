/*
 * Builds a full-width dialog at the bottom of the screen listing one button per text, with an
 * optional top view above them and a bottom button below. Texts and click listeners come in
 * index-matched arrays, from the constructor or setButtonTexts. onCreate creates the buttons and
 * 1px dividers in showContentView, then initButton styles each one and binds its listener.
 * setChoose adds a right-side choose or unchoose drawable to every button, and keeps the position
 * so buttons created later get it too.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WeBottomBBSDialog extends Dialog {
    private Context mContext;
    private List<Button> mButtons;    // 功能按钮
    private String[] mButtonTexts;    // 本类可以输出的功能text
    private View mTopView;            // 中间部分layout
    private LinearLayout groupLayout;   // 本视图的根layout
    private Button mBottomButton;
    private String mBottomText;
    private View.OnClickListener mBottomClickListener;
    private View.OnClickListener[] mButtonClickListeners;
    private int mBottomTextColor;
    private float mTextSize;
    private Drawable chooseDrawable;
    private Drawable unChooseDrawable;
    private int choose = -1;
    private int singeItemPosition = -1;
    private int singleItemTextColor;
    /**
     * -1 selects R.color.color_chang_dialog. Any other value goes to ContextCompat.getColor, so it
     * must be a color resource id, not an ARGB value.
     */
    public final static int DEFAULT_COLOR = -1;

    public WeBottomBBSDialog(Context context) {
        super(context, R.style.custom_dialog);
        mContext = context;
        // This constructor sets no button texts. Call setButtonTexts before the dialog is shown,
        // because showContentView loops over mButtonTexts.
        mBottomTextColor = ContextCompat.getColor(mContext, R.color.text_content_qv);
        mTextSize = 16.5f;
    }

    public WeBottomBBSDialog(Context context, int color) {
        super(context, R.style.custom_dialog);
        mContext = context;
        int tempColor = color == DEFAULT_COLOR ? R.color.color_chang_dialog : color;
        mBottomTextColor = ContextCompat.getColor(mContext, tempColor);
        mTextSize = 16.5f;
    }

    /**
     * 设置功能按钮的通用Dialog
     *
     * @param context
     * @param buttonText
     * @param clickListeners
     */
    public WeBottomBBSDialog(Context context, String[] buttonText, View.OnClickListener[] clickListeners, int color) {
        super(context, R.style.custom_dialog);
        mContext = context;
        mButtonTexts = buttonText;
        int tempColor = color == DEFAULT_COLOR ? R.color.color_chang_dialog : color;
        mBottomTextColor = ContextCompat.getColor(mContext, tempColor);
        mButtonClickListeners = clickListeners;
        mTextSize = 16.5f;
        // A length mismatch is only logged. initButton reads mButtonClickListeners[i] for each
        // text index, so the listener array must be at least as long as the text array.
        if (buttonText.length != clickListeners.length) {
            CcpLogHelper.error(this.getClass(), "params error");
        }
    }

    /**
     * 取消按钮信息设置
     *
     * @param bottomText
     * @param listener
     */
    public void setBottom(String bottomText, View.OnClickListener listener) {
        // Read only in initView, so it must be called before the dialog is first shown. Without it
        // the bottom button has null text and no listener.
        mBottomText = bottomText;
        mBottomClickListener = listener;
    }

    /**
     * @param buttonText
     * @param clickListeners
     * @param color          初始化功能按钮
     */
    public void setButtonTexts(String[] buttonText, View.OnClickListener[] clickListeners, int position, int color) {
        mButtonTexts = buttonText;
        mButtonClickListeners = clickListeners;
        singeItemPosition = position;
        int tempColor = color == DEFAULT_COLOR ? R.color.color_chang_dialog : color;
        singleItemTextColor = ContextCompat.getColor(mContext, tempColor);
        if (buttonText.length != clickListeners.length) {
            CcpLogHelper.error(this.getClass(), "params error");
        }
        initButton();
    }

    /**
     * @param buttonText
     * @param clickListeners 初始化功能按钮  默认文字有颜色
     */
    public void setButtonTexts(String[] buttonText, View.OnClickListener[] clickListeners) {
        mButtonTexts = buttonText;
        mButtonClickListeners = clickListeners;
        if (buttonText.length != clickListeners.length) {
            CcpLogHelper.error(this.getClass(), "params error");
        }
        // Passes -1 for both values: no button is highlighted, and the color resolves to
        // color_chang_dialog.
        setButtonTexts(buttonText, clickListeners,-1,-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_bbs);
        initView();
    }

    private void initView() {
        // full width, placed at the bottom
        Window window = getWindow();
        // The window is made full width with wrapping height, placed at the bottom, and given a
        // slide-from-bottom animation style.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.window_anim_translate_bottom;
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

    /**
     * 添加功能按钮
     */
    private void showContentView() {
        // The top view comes first and is followed by a divider, ahead of the buttons.
        if (mTopView != null) {
            groupLayout.addView(mTopView);
            addDivider();
        }
        mButtons = new ArrayList<>();
        // Each button is 50dp tall with 10dp side padding, so 150px and 30px at density 3.
        int height = CommonUtils.dpToPx(mContext, 50);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        int paddings = CommonUtils.dpToPx(mContext, 10);
        for (int i = 0; i < mButtonTexts.length; i++) {
            Button button = new Button(mContext);
            button.setLayoutParams(layoutParams);
            button.setPadding(paddings, 0, paddings, 0);
            mButtons.add(button);
            groupLayout.addView(button);
            // Dividers go only between buttons, so three texts give two dividers.
            if (i != mButtonTexts.length - 1) {
                addDivider();
            }
        }
        initButton();
    }


    private void initButton() {
        if (mButtons == null) {
            return;
        }
        for (int i = 0; i < mButtons.size(); i++) {
            Button button = mButtons.get(i);
            button.setBackgroundResource(R.color.transparent);
            // Every button gets the btn_click color state list, and the button at
            // singeItemPosition is then given a single fixed color instead.
            button.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.btn_click));
            if (i == singeItemPosition) {
                button.setTextColor(singleItemTextColor);
            }
            button.setText(mButtonTexts[i]);
            button.setTextSize(mTextSize);
            button.setOnClickListener(mButtonClickListeners[i]);
            button.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                button.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }

            // Reapplies a choice made with setChoose before the buttons existed.
            if (choose != -1){
                initButtonState(button,i,choose);
            }

        }
    }

    /**
     * 添加分割线
     */
    private void addDivider() {
        View view = new View(mContext);
        // The divider is full width and 1 pixel tall, independent of density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.c_2d2f40));
        view.setLayoutParams(layoutParams);
        groupLayout.addView(view);
    }


    /**
     * 设置一个有选择功能item的文字后面带有选择按钮的dialog
     *
     * @param position
     */
    public void setChoose(int position) {
        // The position is stored first so initButton can apply it later. If no buttons exist yet,
        // nothing else happens.
        choose = position;
        int size;
        if (mButtons == null || mButtons.isEmpty()) return;
        size = mButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = mButtons.get(i);
            initButtonState(button, i, position);
        }
    }

    /**
     * The two drawables are loaded once and shared by every button. The button at position gets
     * the choose drawable on its right, and all others get the unchoose drawable.
     */
    private void initButtonState(Button button, int i, int position) {
        if (chooseDrawable == null){
            chooseDrawable = ContextCompat.getDrawable(mContext, R.drawable.card_text_choose);
        }

        if (unChooseDrawable == null){
            unChooseDrawable = ContextCompat.getDrawable(mContext, R.drawable.card_text_unchoose);
        }

        if (i != position){
            button.setCompoundDrawablesWithIntrinsicBounds(null,null,unChooseDrawable,null);
        }else {
            button.setCompoundDrawablesWithIntrinsicBounds(null,null,chooseDrawable,null);
        }
    }

    public void onDestroy() {
        // Only dismisses the dialog; the stored views, arrays and listeners are kept.
        dismiss();
    }
}
