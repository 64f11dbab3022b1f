/*
 * Bottom-anchored action sheet that builds one full-width button per CheckBottomItem, each wired
 * to that item's own click listener, above a cancel button that dismisses. setItemList must be
 * called before the first show(), because onCreate reads the list once to build the buttons. The
 * top, middle and bottom buttons get different corner backgrounds.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

import java.util.List;

public class CheckBottomDialog extends Dialog{

    private Context mContext;

    public CheckBottomDialog(Context context){
        super(context, R.style.custom_dialog);
        mContext = context;
    }

    /**
     * Read only in onCreate; when null, only the cancel button is shown.
     */
    private List<CheckBottomItem> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_check_bottom);

        // Edits the window's attribute object so the sheet spans the width, wraps its content
        // height, sits at the bottom and uses the bottom translate animation style.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.window_anim_translate_bottom;

        LinearLayout layout = (LinearLayout)findViewById(R.id.check_layout);

        if(itemList != null){

            int count = itemList.size();

            for(int i=0; i<count; i++){

                CheckBottomItem item = itemList.get(i);

                // A new 45dp-high params object per row is needed because only some rows get a top
                // margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(mContext, 45));

                Button button = getButton(item,params );

                // Three items get top, none and bottom corner backgrounds, with 1dp top margins on
                // the second and third; a single item takes the last branch with no margin.
                if(i == 0 && count > 1){
                    button.setBackgroundResource(R.drawable.common_corner_white_top);
                }else if(i == count - 1 && count > 1){
                    // params is the same object the button already holds, so the margin still
                    // applies when the button is added.
                    params.topMargin = CommonUtils.dpToPx(mContext, 1);
                    button.setBackgroundResource(R.drawable.common_corner_white_bottom);
                }else if(count > 1){
                    params.topMargin = CommonUtils.dpToPx(mContext, 1);
                    button.setBackgroundResource(R.drawable.common_corner_white_none);
                }else{
                    button.setBackgroundResource(R.drawable.common_btn_corner_white);
                }

                layout.addView(button);

            }

        }

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                CheckBottomDialog.this.dismiss();
            }
        });

    }

    private Button getButton(CheckBottomItem item, LinearLayout.LayoutParams params) {
        Button button = new Button(mContext);
        button.setLayoutParams(params);
        button.setText(item.name);
        button.setTextSize(15);
        button.setTextColor(ContextCompat.getColor(mContext, R.color.list_title));
        // The dialog does not dismiss itself on an item click; closing after a choice is left to
        // the item's listener.
        button.setOnClickListener(item.clickListener);
        return button;
    }

    public void setItemList(List<CheckBottomItem> itemList){
        this.itemList = itemList;
    }

    public void onDestroy(){
        this.dismiss();
    }

    public static class CheckBottomItem{
        public CheckBottomItem(String name, View.OnClickListener clickListener){
            this.name = name;
            this.clickListener = clickListener;
        }
        public String name;
        public View.OnClickListener clickListener;
    }

}
