/*
 * Shows a small popup next to an anchor view with preset gift counts, and reports the tapped count
 * through CountPickListener. Some presets have two tappable views bound to the same handler. The
 * "other" and "all" entries report -1 and -11 instead of a count, so the listener must handle
 * those negatives separately. A pick does not close the popup; a touch outside it does.
 */
package com.selvolio.needu.module.lover.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

public class GiftCountPopWindow extends PopupWindow {
    private Context context;
    private View rootView;

    /**
     * Filled by the ButterKnife binding in initView; the other tappable views are reached only
     * through their click bindings.
     */
    @BindView(R.id.tv_gift_count_all)
    TextView mTvCountAll;

    public interface CountPickListener {
        void onCountSelected(int count);
    }

    private CountPickListener countListener;

    public GiftCountPopWindow(Context context, CountPickListener listener) {
        super(context);
        this.context = context;
        this.countListener = listener;
        initView();

    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popwin_gift_count, null);
        // Binds mTvCountAll and the click handlers while the constructor runs, so
        // setCountAllVisible works right after construction.
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // With clipping off, the window may be placed partly off screen instead of being pushed
        // back inside the screen bounds.
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.layout_background)));
        // Because outside touches are enabled, a touch outside the popup arrives as
        // ACTION_OUTSIDE. That touch closes the popup and is consumed, while touches inside pass
        // on to the views.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setCountAllVisible(boolean isVisible) {
        // mTvCountAll is null only after the binding is cleared. GONE also removes the space the
        // view takes up.
        if (null == mTvCountAll) return;

        if (isVisible) {
            mTvCountAll.setVisibility(View.VISIBLE);
        } else {
            mTvCountAll.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the popup is already showing. Otherwise it drops down from the anchor
     * shifted 100dp left and 314dp up, which places it above and to the left of the anchor's lower
     * edge.
     */
    public void showAtAnchor(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor, 0 - ViewUtils.dpToPx(context, 100.0F), 0 - ViewUtils.dpToPx(context, 314.0F));
        }
    }

    @OnClick({R.id.tv_gift_count_1314, R.id.tv_gift_count_tip_1314})
    public void on1314Click() {
        if (countListener != null) {
            countListener.onCountSelected(1314);
        }
    }

    @OnClick({R.id.tv_gift_count_520, R.id.tv_gift_count_tip_520})
    public void on520Click() {
        if (countListener != null) {
            countListener.onCountSelected(520);
        }
    }

    @OnClick({R.id.tv_gift_count_188, R.id.tv_gift_count_tip_188})
    public void on188Click() {
        if (countListener != null) {
            countListener.onCountSelected(188);
        }
    }

    @OnClick({R.id.tv_gift_count_66, R.id.tv_gift_count_tip_66})
    public void on66Click() {
        if (countListener != null) {
            countListener.onCountSelected(66);
        }
    }

    @OnClick(R.id.tv_gift_count_tip_10)
    public void on10Click() {
        if (countListener != null) {
            countListener.onCountSelected(10);
        }
    }

    @OnClick({R.id.tv_gift_count_1, R.id.tv_gift_count_tip_1})
    public void on1Click() {
        if (countListener != null) {
            countListener.onCountSelected(1);
        }
    }

    /**
     * -1 marks the choice of some other count and is not a count itself.
     */
    @OnClick(R.id.tv_gift_count_other)
    public void onOtherClick() {
        if (countListener != null) {
            countListener.onCountSelected(-1);
        }
    }

    /**
     * -11 marks the "all" entry, which setCountAllVisible can hide.
     */
    @OnClick(R.id.tv_gift_count_all)
    public void onAllClick() {
        if (countListener != null) {
            countListener.onCountSelected(-11);
        }
    }
}
