/*
 * Wraps one configuration of a WeAlertDialog as a step in a singly linked chain. Callers fill the
 * step with configure and setTagValue, link it with setNextStep, and subclasses decide in execute
 * what happens. Pressing a configured button runs the caller's handler, dismisses the dialog and
 * then executes the next step, so linked steps follow one another.
 */
package com.selvolio.needu.module.common.helper;

import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog.WeDialogClick;

public abstract class DialogStep {
    private WeAlertDialog dialog;
    /**
     * The step executed after a button press; null ends the chain.
     */
    private DialogStep nextStep;

    private String content;
    private String title;
    private String leftText;
    private WeDialogClick leftClick;
    private String rightText;
    private WeDialogClick rightClick;
    private View contentView;

    /**
     * When non-empty, this is set as the tag of the pressed button view before the caller's
     * handler runs, so the handler can read it.
     */
    private String tagValue;

    public DialogStep(WeAlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void setNextStep(DialogStep nextStep) {
        this.nextStep = nextStep;
    }

    public void configure(String title, String content, String leftText, WeDialogClick leftClick, String rightText,
                          WeDialogClick rightClick, View contentView) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.leftClick = leftClick;
        this.rightText = rightText;
        this.rightClick = rightClick;
        this.contentView = contentView;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public abstract void execute();

    public void runNext() {
        if (nextStep != null) {
            nextStep.execute();
        }
    }

    public void show() {
        if (dialog == null)
            return;
        // An empty title hides the title views. Content is set only when non-empty, while the
        // custom content view is passed on even when null.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleStr(title);
        } else {
            dialog.hideTitleViews();
        }
        dialog.setDefineContentView(contentView);
        if (!TextUtils.isEmpty(content)) {
            dialog.setContent(content);
        }
        // Each button is wired only when its text is non-empty. Its handler may be null, in which
        // case a press just dismisses the dialog and advances the chain.
        if (!TextUtils.isEmpty(leftText)) {
            dialog.setLeftButton(leftText, new WeDialogClick() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(tagValue)) {
                        view.setTag(tagValue);
                    }
                    if (leftClick != null) {
                        leftClick.onClick(view);
                    }
                    dialog.dismiss();
                    runNext();
                }
            });
        }
        if (!TextUtils.isEmpty(rightText)) {
            dialog.setRightButton(rightText, new WeDialogClick() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(tagValue)) {
                        view.setTag(tagValue);
                    }
                    if (rightClick != null) {
                        rightClick.onClick(view);
                    }
                    dialog.dismiss();
                    runNext();
                }
            });
        }
        dialog.show();
    }


    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}
