/*
 * Shows the screen after a report succeeds, with a tip text taken from the intent, and closes the
 * report pages beneath it on leaving. init reads TIPS_EXTRA and builds the header. Both the
 * header's left button and system back go through onBack, which finishes ReportActivity, then
 * ReportUserActivity and PersonPageActivity if PageStack holds them, before closing itself.
 */
package com.selvolio.needu.module.common.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

/**
 * 举报成功
 */

public class ReportSuccessActivity extends SmartBaseActivity {
    public static final String TIPS_EXTRA = "INTENT_REPORT_SUCC_TIPS";

    @BindView(R.id.tv_report_succ_tips)
    TextView tvTips;

    /**
     * Stays null when there is no intent or the extra is absent; TextView shows null as empty
     * text.
     */
    String tips;

    @Override
    protected void init() {
        if (getIntent() != null) {
            tips = getIntent().getStringExtra(TIPS_EXTRA);
        }

        tvTips.setText(tips);

        HeaderBar headBar = new HeaderBar(findViewById(R.id.report_succ_head));
        headBar.setTitle((CharSequence) getString(R.string.report_succ));
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }


    @Override
    protected void onBack() {
        PageStack.finishByClass(ReportActivity.class);
        // Each check skips finishing a page that is not on the stack, as when the report did not
        // start from a user's page.
        if (PageStack.containsClass(ReportUserActivity.class))
            PageStack.finishByClass(ReportUserActivity.class);
        if (PageStack.containsClass(PersonPageActivity.class))
            PageStack.finishByClass(PersonPageActivity.class);
        super.onBack();
    }

    @Override
    public void onBackPressed() {
        // Runs onBack first so system back closes the same report pages as the header button, then
        // the default back handling follows.
        onBack();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_succ;
    }
}
