/*
 * Shows a dialog of four option views and passes the tapped option's value to a registered
 * listener. onCreate inflates the layout before initView. initView sizes the container through
 * CommonUtils and routes every option's clicks to onClick. onClick maps the view id to an entry of
 * params and sends it as a decimal string. With no listener set, taps do nothing, and nothing here
 * dismisses the dialog.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

public class GameTimeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mBtnTime1, mBtnTime2, mBtnTime3, mBtnTime4, mBtnTime5;
    /**
     * Stays null until setGameTimeDialogClick is called, and every branch of onClick checks it, so
     * taps before registration are ignored.
     */
    private GameTimeDialogClick gameTimeDialogClick = null;

    /**
     * Indexed by option position: game_time_1 sends params[0] and game_time_4 sends params[3], so
     * tapping game_time_3 delivers "600".
     */
    private int[] params = new int[]{180, 300, 600, 900};

    public GameTimeDialog(Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the findViewById lookups there only find views once
        // this layout is set.
        setContentView(R.layout.dialog_game_time);
        initView();
    }

    private void initView() {
        CommonUtils.setViewWidthSevenTenths(mContext, findViewById(R.id.game_time_ly)); //指定宽度大小

        mBtnTime1 = (TextView) findViewById(R.id.game_time_1);
        mBtnTime2 = (TextView) findViewById(R.id.game_time_2);
        mBtnTime3 = (TextView) findViewById(R.id.game_time_3);
        mBtnTime4 = (TextView) findViewById(R.id.game_time_4);

        mBtnTime1.setOnClickListener(this);
        mBtnTime2.setOnClickListener(this);
        mBtnTime3.setOnClickListener(this);
        mBtnTime4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the four option ids produce a callback; any other id falls through without one.
        switch (view.getId()) {
            case R.id.game_time_1:
                if (gameTimeDialogClick != null)
                    gameTimeDialogClick.onClick(params[0] + "");
                break;
            case R.id.game_time_2:
                if (gameTimeDialogClick != null)
                    gameTimeDialogClick.onClick(params[1] + "");
                break;
            case R.id.game_time_3:
                if (gameTimeDialogClick != null)
                    gameTimeDialogClick.onClick(params[2] + "");
                break;
            case R.id.game_time_4:
                if (gameTimeDialogClick != null)
                    gameTimeDialogClick.onClick(params[3] + "");
                break;
        }
    }

    public void setGameTimeDialogClick(GameTimeDialogClick gameTimeDialogClick) {
        this.gameTimeDialogClick = gameTimeDialogClick;
    }

    /**
     * The value arrives as a string built by appending "" to the chosen int.
     */
    public interface GameTimeDialogClick {
        void onClick(String time);
    }
}
