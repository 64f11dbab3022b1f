/*
 * Shows a top-aligned alert, 85% of the screen width, with a message and a grid of the current
 * lovers, and keeps the uid of the chosen one in chooseBreakLoverUid. Confirm calls
 * submitParams(null) on the listener, while the cancel button and a dialog cancel both call
 * onStart. The message can be set before or after creation: values stored earlier are applied in
 * init, later ones go straight to the view.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.common.listener.RequestParamsListener;
import com.selvolio.needu.module.lover.adapter.LoverDialogAdapter;

@Deprecated
public class LoverAlertDialog extends Dialog {

    private GridView lovers_choice_ly;
    private View rootLayout;

    private TextView content;
    private int contentId;
    private String contentStr;

    private View confirm;
    private View cancel;

    /**
     * Receives both outcomes; when it is null the buttons do nothing.
     */
    private RequestParamsListener confirmListener;


    public LoverAlertDialog(Context context, RequestParamsListener confirmListener) {
        super(context, R.style.DialogStyle);
        this.confirmListener = confirmListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lover_dialog_alert_white);
        rootLayout = findViewById(R.id.layout);
        // 85% of the screen width, e.g. 1080 px gives 918.
        int padding = (int) ((float) AppInitializer.getInstance().screenWidth * 8.5 / 10);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = CommonUtils.dpToPx(getContext(), 10);
        rootParams.setMargins(margin, 0, margin, 0);
        rootParams.gravity = Gravity.TOP;
        rootLayout.setLayoutParams(rootParams);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {

        lovers_choice_ly = (GridView) findViewById(R.id.lovers_choice_ly);
        content = (TextView) findViewById(R.id.content);
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onStart();
            }
        });
        // Back presses and other cancels take the same path as the cancel button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (confirmListener != null)
                    confirmListener.onStart();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.submitParams(null);
            }
        });
        // A stored string wins over a resource id; with neither set, the layout's own text stays.
        if (null != contentStr) {
            content.setText(contentStr);
        } else if (0 != contentId) {
            content.setText(contentId);
        }
        initLovers();

    }

    private void initLovers() {
        lovers_choice_ly.setVisibility(View.VISIBLE);
        setChooseBreakLover();
    }

    public int chooseBreakLoverUid;
    public String tag;

    //----------lovers选择分手-----------
    private LoverDialogAdapter loversBreakUpAdapter;

    /**
     * Builds the adapter on the first call and only refreshes its list on later calls.
     */
    private void setChooseBreakLover() {
        if (null == loversBreakUpAdapter) {
            loversBreakUpAdapter = new LoverDialogAdapter(getContext(), AppInitializer.getInstance().loverMessageHelper.getLoverList(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The item position is read from the tag of the clicked view's parent; a
                        // missing or non-integer tag throws, the trace is printed and the tap
                        // changes nothing.
                        View parentView = (View) v.getParent();
                        int p = (Integer) parentView.getTag();
                        // Highlights the tapped item and records its uid as the current choice.
                        loversBreakUpAdapter.selectedPosition = p;
                        loversBreakUpAdapter.notifyDataSetChanged();
                        WELoversUserInfo item = AppInitializer.getInstance().loverMessageHelper.getLoverAt(p);
                        chooseBreakLoverUid = item.getUid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            lovers_choice_ly.setAdapter(loversBreakUpAdapter);
        } else {
            loversBreakUpAdapter.setUsers(AppInitializer.getInstance().loverMessageHelper.getLoverList());
        }
        // Preselects the lover at the adapter's current selected position, so a choice exists
        // before any tap; any failure leaves the previous uid in place.
        try {
            // 默认选中当前高亮的情侣
            if (AppInitializer.getInstance().loverMessageHelper.getLoverCount() > 0) {
                WELoversUserInfo loverItem = AppInitializer.getInstance().loverMessageHelper.getLoverAt(loversBreakUpAdapter.selectedPosition);
                chooseBreakLoverUid = loverItem.getUid();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Stored for init if called before creation, shown at once otherwise.
     */
    public void setContent(String content) {
        contentStr = content;
        if (this.content != null) {
            this.content.setText(content);
        }
    }

    /**
     * Ignored by init when a string has also been set.
     */
    public void setContent(int contentId) {
        this.contentId = contentId;
        if (this.content != null) {
            this.content.setText(contentId);
        }
    }


}
