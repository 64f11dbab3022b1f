package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.adapter.SignGiftAdapter;
import com.selvolio.needu.module.common.model.SignNewBean;

/**
 * 每日签到弹窗 on the main page: the day's title, the signed-day count and the gift pool. The
 * action button signs, the close button skips signing for today; both go to the callback.
 */
public class MainSignDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private TextView titleView;
    private TextView titleExtView;
    private TextView daysView;
    private GridView giftGrid;
    private SignGiftAdapter giftAdapter;
    private SignCallback signCallback;

    public interface SignCallback {
        void clickAction();

        void clickClose();
    }

    public MainSignDialog(BaseActivity activity) {
        super(activity, R.style.custom_dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_sign);
        titleView = (TextView) findViewById(R.id.tv_main_sign_title);
        titleExtView = (TextView) findViewById(R.id.tv_main_sign_title_ext);
        daysView = (TextView) findViewById(R.id.tv_main_sign_days);
        giftGrid = (GridView) findViewById(R.id.gv_main_sign_gifts);
        giftAdapter = new SignGiftAdapter(activity);
        giftGrid.setAdapter(giftAdapter);
        findViewById(R.id.tv_main_sign_action).setOnClickListener(this);
        findViewById(R.id.iv_main_sign_close).setOnClickListener(this);
    }

    public void setSignCallback(SignCallback signCallback) {
        this.signCallback = signCallback;
    }

    public void show(SignNewBean bean) {
        show();
        if (bean == null) {
            return;
        }
        titleView.setText(TextUtils.isEmpty(bean.getTitle()) ? activity.getString(R.string.sign_everyday) : bean.getTitle());
        titleExtView.setText(bean.getTitle_ext() == null ? "" : bean.getTitle_ext());
        titleExtView.setVisibility(TextUtils.isEmpty(bean.getTitle_ext()) ? View.GONE : View.VISIBLE);
        daysView.setText(activity.getString(R.string.continuous_sign) + bean.getC_sign_day() + "天");
        giftAdapter.setData(bean.getVirgift_pool());
    }

    @Override
    public void onClick(View v) {
        if (signCallback == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.tv_main_sign_action) {
            signCallback.clickAction();
        } else {
            dismiss();
            signCallback.clickClose();
        }
    }
}
