package com.selvolio.needu.module.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.user.adapter.CountryCodeAdapter;
import com.selvolio.needu.module.user.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen search over the stored country codes: typing filters by country name or area code,
 * and a tap hands the chosen code to the listener.
 */
public class SearchCountryCodeWindow extends PopupWindow {

    private final CountryCodeAdapter adapter;
    private final EditText searchEdit;
    private List<CountryCode> allCodes;
    private OnClickSearchItemListener listener;

    public interface OnClickSearchItemListener {
        void onItemClick(View view, CountryCode model);
    }

    public SearchCountryCodeWindow(BaseActivity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = ViewUtils.dpToPx(activity, 10);
        searchEdit = new EditText(activity);
        searchEdit.setHint("搜索国家或地区");
        searchEdit.setSingleLine(true);
        searchEdit.setPadding(padding, padding, padding, padding);
        root.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(activity);
        adapter = new CountryCodeAdapter(activity);
        adapter.setHideIndex(true);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryCode model = adapter.getItem(position);
                dismiss();
                if (listener != null) {
                    listener.onItemClick(view, model);
                }
            }
        });
    }

    public void setOnClickSearchItemListener(OnClickSearchItemListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View parent) {
        if (allCodes == null) {
            allCodes = CacheHelper.getInstance().loadCache(BbsSection.localCountry.code,
                    new TypeReference<List<CountryCode>>() {
                    });
        }
        searchEdit.setText("");
        filter("");
        showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    private void filter(String text) {
        List<CountryCode> result = new ArrayList<>();
        if (allCodes != null) {
            for (CountryCode code : allCodes) {
                if (TextUtils.isEmpty(text)
                        || (code.getCountry() != null && code.getCountry().contains(text))
                        || (code.getAreaCode() != null && code.getAreaCode().contains(text))) {
                    result.add(code);
                }
            }
        }
        adapter.setData(result);
    }
}
