/*
 * Shows the charm help text: three string resources joined into one styled line under a
 * back-button title bar labeled with the charm rank type. The first and third parts are colored
 * with charm_light_color, while the middle part keeps the view's own text color.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.constant.RankValueType;

public class CharmHelperActivity extends BaseActivity {
    /**
     * Assigned by CharmHelperActivity_ViewBinding. init reads it, so binding must happen before
     * init runs or setText would hit a null field.
     */
    @BindView(R.id.tv_charm_hint)
    TextView tvCharmHint;
    private HeaderBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charm_helper;
    }

    @Override
    protected void init() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.leftText.setText(RankValueType.charm.label);
        String text1 = getString(R.string.charm_help_hint1);
        String text2 = getString(R.string.charm_help_hint2);
        String text3 = getString(R.string.charm_help_hint3);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each span covers its whole piece, from 0 to its length, so the color applies only to
        // that piece after the pieces are joined.
        SpannableString spannableString1 = new SpannableString(new StringBuilder().append(text1).toString());
        spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.charm_light_color)), 0, spannableString1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString2 = new SpannableString(new StringBuilder().append(text3).toString());
        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.charm_light_color)), 0, spannableString2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The order is hint1, hint2, hint3, and only the first and last carry the highlight color.
        builder.append(spannableString1);
        builder.append(text2);
        builder.append(spannableString2);
        tvCharmHint.setText(builder);
    }

}
