/*
 * Shows CountryCode entries as rows of a single layout. Each row shows the country and its area
 * code. Above the row there is an index tag with the entry's ext value. The tag appears only on
 * the first row of each run of equal ext values, and hideIndex can hide every tag.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.user.model.CountryCode;

public class CountryCodeAdapter extends BaseSmartAdapter<CountryCode> {

    /**
     * Read on each bind. Changing it does not redraw rows that are already shown.
     */
    private boolean hideIndex;

    public void setHideIndex(boolean hideIndex) {
        this.hideIndex = hideIndex;
    }

    public CountryCodeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int [] { R.layout.item_country_code };
    }

    @Override
    protected ItemHolder getNewHolder(View parent, int viewType) {
        return new CountryCodeHodler(parent);
    }

    protected class CountryCodeHodler extends BaseItemHolder {

        @BindView(R.id.item_country_code_index)
        TextView tvIndexTag;
        @BindView(R.id.item_country_code_area)
        TextView tvArea;
        @BindView(R.id.item_country_code)
        TextView tvAreaCode;

        public CountryCodeHodler(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(int pos) {
            CountryCode item = getItem(pos);
            if (hideIndex) {
                tvIndexTag.setVisibility(View.GONE);
            } else {
                // Position 0 has no previous row, so its tag is always shown unless hideIndex is
                // set.
                CountryCode lastCountryCode = pos > 0 ? getItem(pos - 1) : null;
                // Example: ext values A, A, B at positions 0, 1 and 2 show tags at 0 and 2 only.
                // TextUtils.equals also counts two null values as equal.
                if (lastCountryCode != null && TextUtils.equals(item.getExt(), lastCountryCode.getExt())) {
                    tvIndexTag.setVisibility(View.GONE);
                } else {
                    tvIndexTag.setVisibility(View.VISIBLE);
                    tvIndexTag.setText(item.getExt());
                }
            }
            tvArea.setText(item.getCountry());
            tvAreaCode.setText(item.getAreaCode());
        }
    }
}
