/*
 * Shows a full-screen popup where the user picks a sex and a location, each from a pair of
 * mutually exclusive checked views. The pair reaches the callback only when the confirm button is
 * tapped. While the popup shows, it dims the window that the callback supplies. savedSex and
 * savedLocation hold the values to roll back to: setSex and setLocation refresh them before each
 * change, and showAtLocation refreshes them on opening. When the popup closes without
 * confirmation, dismiss passes them back into setSex and setLocation so the check marks revert.
 */
package com.selvolio.needu.module.lover.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.selvolio.needu.R;

import java.lang.ref.WeakReference;

public class CppChoosePopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * These are the values passed to the callback and to setSex and setLocation. Any sex other
     * than SEX_WOMAN checks the man view, and any location other than LOCATION_FIRST checks the
     * none view.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;
    public static final int LOCATION_NONE = 0;
    public static final int LOCATION_FIRST = 1;

    /**
     * Implemented by the host: onSelected receives the confirmed choice, and getWindow supplies
     * the window whose alpha is dimmed while the popup shows.
     */
    public interface ChooseCallback {
        void onSelected(int sex, int location);

        Window getWindow();
    }

    /**
     * Held weakly so the popup does not keep the host alive; once the host is collected, dimming
     * and onSelected are skipped.
     */
    private WeakReference<ChooseCallback> callbackRef;
    private Context context;
    private View rootView;
    /**
     * Stays -1 until the constructor stores its argument here; showAtLocation refreshes the value
     * only when it is not -1.
     */
    private int savedSex = -1;
    private int savedLocation = -1;

    private View closeButton;
    private View sureButton;
    private CheckedTextView sexWomanView;
    private CheckedTextView sexManView;
    private CheckedTextView locationFirstView;
    private CheckedTextView locationNoneView;
    private View locationTagView;
    private View locationLayout;

    /**
     * Set by the confirm button and reset by showAtLocation; dismiss rolls the selection back only
     * while this is false.
     */
    private boolean confirmed = false;

    public CppChoosePopWindow(Context context, int sex, int location) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_cpp_choose_window, null);
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeButton = rootView.findViewById(R.id.cpp_choose_close);
        sureButton = rootView.findViewById(R.id.cpp_choose_sure);
        sexWomanView = (CheckedTextView) rootView.findViewById(R.id.ccp_choose_sex_woman);
        sexManView = (CheckedTextView) rootView.findViewById(R.id.ccp_choose_sex_man);
        locationFirstView = (CheckedTextView) rootView.findViewById(R.id.ccp_choose_location_first);
        locationNoneView = (CheckedTextView) rootView.findViewById(R.id.ccp_choose_location_none);
        locationTagView = rootView.findViewById(R.id.cpp_choose_location_tag);
        locationLayout = rootView.findViewById(R.id.cpp_choose_location_ly);

        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        sexWomanView.setOnClickListener(this);
        sexManView.setOnClickListener(this);


        locationFirstView.setOnClickListener(this);
        locationNoneView.setOnClickListener(this);

        // Checks the views for the given values. Whatever savedSex and savedLocation these calls
        // take from the layout's initial check state is overwritten just below, so both start as
        // the constructor arguments.
        setSex(sex);
        setLocation(location);

        this.savedSex = sex;
        this.savedLocation = location;


        setContentView(this.rootView);
        // The window fills the screen while rootView only wraps its content, so touches below the
        // content still reach this popup and dismissIfTouchedOutside.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.window_anim_alpha_top);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setTouchable(true);
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击窗口外面消失
                dismissIfTouchedOutside(event);
                // Returning false lets the touch carry on to the popup's own views, so taps on the
                // options and buttons still register.
                return false;
            }
        });
        // Keeps the location the constructor received checked.
        showLocationSection();
    }

    /**
     * Makes the location tag and option row visible, and does nothing if the layout lacks either
     * view.
     */
    public void showLocationSection() {
        if (null != this.locationTagView && null != this.locationLayout) {
            // Keeps the checked location. setLocation stores it in savedLocation.
            setLocation(getSelectedLocation());
            this.locationTagView.setVisibility(View.VISIBLE);
            this.locationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes alpha into the host window's attributes; returns early if no callback was set or it
     * has no window.
     */
    public void setWindowAlpha(float alpha) {
        if (null == callbackRef || null == callbackRef.get() ||
                null == callbackRef.get().getWindow()) {
            return;
        }
        WindowManager.LayoutParams lp = callbackRef.get().getWindow().getAttributes();
        lp.alpha = alpha;
        callbackRef.get().getWindow().setAttributes(lp);
    }

    public void setCallback(ChooseCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Dismisses only when a finger lifts below the bottom edge of rootView. For example, if the
     * content ends at 600px, a lift at y 900px closes the popup and a lift at y 300px does not.
     */
    private void dismissIfTouchedOutside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final float eventY = event.getY();
            if (eventY > rootView.getBottom()) {
                dismiss();
            }
        }
    }

    /**
     * Reads the choice from the views rather than from savedSex; anything other than the woman
     * view being checked counts as SEX_MAN.
     */
    public int getSelectedSex() {
        if (sexWomanView.isChecked()) {
            return SEX_WOMAN;
        } else {
            return SEX_MAN;
        }
    }

    public int getSelectedLocation() {
        if (locationFirstView.isChecked()) {
            return LOCATION_FIRST;
        } else {
            return LOCATION_NONE;
        }
    }

    /**
     * Before checking the new value, stores the currently checked value in savedSex, or the
     * argument when neither view is checked. Example: man is checked and the user taps woman, so
     * savedSex becomes SEX_MAN. Closing without confirming then calls setSex(SEX_MAN), which
     * checks man again and leaves savedSex as SEX_WOMAN.
     */
    public void setSex(int sex) {
        if (sexWomanView.isChecked() || sexManView.isChecked()) {
            savedSex = sexWomanView.isChecked() ? SEX_WOMAN : SEX_MAN;
        } else {
            savedSex = sex;
        }
        if (sex == SEX_WOMAN) {
            sexWomanView.setChecked(true);
            sexManView.setChecked(false);
        } else {
            sexWomanView.setChecked(false);
            sexManView.setChecked(true);
        }
    }

    /**
     * Follows the same steps as setSex: savedLocation takes the checked location before the new
     * one is checked, or the argument if neither view is checked.
     */
    public void setLocation(int location) {
        if (locationFirstView.isChecked() || locationNoneView.isChecked()) {
            savedLocation = locationFirstView.isChecked() ? LOCATION_FIRST : LOCATION_NONE;
        } else {
            savedLocation = location;
        }
        if (location == LOCATION_FIRST) {
            locationFirstView.setChecked(true);
            locationNoneView.setChecked(false);
        } else {
            locationFirstView.setChecked(false);
            locationNoneView.setChecked(true);
        }
    }

    /**
     * Taps on sex and location only move the check marks. The close button dismisses with
     * confirmed still false, so the choice is rolled back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpp_choose_close:
                dismiss();
                break;
            case R.id.cpp_choose_sure:
                // Must be set before dismiss so that dismiss skips the rollback. Because dismiss
                // runs first, the host window is already back to full alpha when onSelected is
                // called.
                confirmed = true;
                dismiss();
                if (null != callbackRef && null != callbackRef.get()) {
                    callbackRef.get().onSelected(getSelectedSex(), getSelectedLocation());
                }
                break;
            case R.id.ccp_choose_sex_woman:
                setSex(SEX_WOMAN);
                break;
            case R.id.ccp_choose_sex_man:
                setSex(SEX_MAN);
                break;
            case R.id.ccp_choose_location_first:
                setLocation(LOCATION_FIRST);
                break;
            case R.id.ccp_choose_location_none:
                setLocation(LOCATION_NONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        confirmed = false;
        super.showAtLocation(parent, gravity, x, y);
        // Records the checked values at the moment of opening so that a later cancel reverts to
        // them. After construction one view of each pair stays checked, so this is the current
        // selection.
        if (savedSex != -1) {
            savedSex = sexWomanView.isChecked() || sexManView.isChecked() ?
                    (sexWomanView.isChecked() ? SEX_WOMAN : SEX_MAN) : savedSex;
        }
        if (savedLocation != -1) {
            savedLocation = locationFirstView.isChecked() || locationNoneView.isChecked() ?
                    (locationFirstView.isChecked() ? LOCATION_FIRST : LOCATION_NONE) : savedLocation;
        }
        // Dims the host window to 40% opacity; dismiss sets it back to 1.0.
        setWindowAlpha(0.4f);
    }

    @Override
    public void dismiss() {
        setWindowAlpha(1.0f);
        super.dismiss();
        // On cancel, the saved values go back through setSex and setLocation, which in turn move
        // the cancelled values into savedSex and savedLocation until showAtLocation refreshes
        // them.
        if (!confirmed) {
            setSex(savedSex);
            setLocation(savedLocation);
        }
    }
}
