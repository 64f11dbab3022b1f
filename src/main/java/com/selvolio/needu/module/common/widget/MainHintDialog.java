/*
 * A hint dialog with a confirm button and a "don't show again" checkbox. A listener mirrors the
 * checkbox state into isCheck. Confirming stores the checked flag only if it is set, always stores
 * the current date as a formatted string, opens the help page in a browser, and then closes the
 * dialog.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;

public class MainHintDialog extends Dialog implements View.OnClickListener {

    public MainHintDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }
    private Context context;
    private TextView btnSure;
    private CheckBox mCbHint;
    /**
     * It is public and updated only by the checkbox listener, so it reflects the box's last state.
     */
    public boolean isCheck=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_hint);
        btnSure = (TextView) findViewById(R.id.main_dialog_sure);
        mCbHint=(CheckBox) findViewById(R.id.main_dialog_check);
        btnSure.setOnClickListener(this);
        mCbHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck=isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_dialog_sure:
            setAction();
            break;
        }
    }
    private void setAction(){
        // The flag is only ever written as true here; unchecking the box never clears a value
        // stored earlier.
        if(isCheck)
            MmkvUtils.putBoolean3("pref_main_check",true);
        // The date is saved on every confirm, whether or not the box is checked.
        MmkvUtils.putString3("pref_main_day", DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));
        // The browser is opened with the context passed to the constructor, before the dialog
        // dismisses itself.
        PageStack.openBrowser(context, "http://image.example/help/help.html");
        dismiss();
    }

}
