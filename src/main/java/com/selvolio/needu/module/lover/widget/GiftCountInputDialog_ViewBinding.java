/*
 * Connects GiftCountInputDialog's mEditText field, its afterCountTextChanged handler and its
 * clickOk handler to the views in the dialog's layout, and undoes each link in unbind.
 */
package com.selvolio.needu.module.lover.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GiftCountInputDialog_ViewBinding implements Unbinder {
    private GiftCountInputDialog target;

    private View editTextView;
    private TextWatcher countTextWatcher;
    private View okButtonView;

    /**
     * Looks up the views in the dialog window's decor view.
     */
    @UiThread
    public GiftCountInputDialog_ViewBinding(GiftCountInputDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiftCountInputDialog_ViewBinding(final GiftCountInputDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the string names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.et_gift_input_count, "field 'mEditText' and method 'afterCountTextChanged'");
        target.mEditText = Utils.castView(view, R.id.et_gift_input_count, "field 'mEditText'", EditText.class);
        editTextView = view;
        // Only afterTextChanged is forwarded to the dialog; the other two callbacks do nothing.
        countTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterCountTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(countTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_gift_input_ok, "method 'clickOk'");
        okButtonView = view;
        // The debouncing listener drops clicks that follow one another in very quick succession
        // before they reach clickOk.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOk();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is nulled first, so a second call to unbind throws instead of clearing again.
        GiftCountInputDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;

        ((TextView) editTextView).removeTextChangedListener(countTextWatcher);
        countTextWatcher = null;
        editTextView = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
