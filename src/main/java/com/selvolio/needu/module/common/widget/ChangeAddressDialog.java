package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province and city picker over the city list (CommonUtils.loadCityJson). The city wheel follows
 * the chosen province; the clear button answers with two empty values.
 */
public class ChangeAddressDialog extends WheelPickerDialog {

    private final Map<String, List<String>> cities = new LinkedHashMap<>();
    private String province;
    private String city;
    private OnAddressCListener listener;

    public interface OnAddressCListener {
        void onClick(String province, String city);
    }

    public ChangeAddressDialog(Context context) {
        super(context);
    }

    public void setAddress(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public void setAddressListener(OnAddressCListener listener) {
        this.listener = listener;
    }

    private void loadCities() {
        if (!cities.isEmpty()) {
            return;
        }
        try {
            String json = CommonUtils.loadCityJson(context);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONArray provinces = JSONObject.parseObject(json).getJSONArray("province");
            for (int i = 0; provinces != null && i < provinces.size(); i++) {
                JSONObject item = provinces.getJSONObject(i);
                List<String> names = new ArrayList<>();
                JSONArray cityArray = item.getJSONArray("city");
                for (int j = 0; cityArray != null && j < cityArray.size(); j++) {
                    names.add(cityArray.getJSONObject(j).getString("name"));
                }
                cities.put(item.getString("name"), names);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void refresh() {
        loadCities();
        bind(0, new ArrayList<>(cities.keySet()), province);
        bind(1, cities.get(getSelected(0)), city);
    }

    @Override
    protected void onWheelChanged(int index) {
        if (index == 0) {
            bind(1, cities.get(getSelected(0)), null);
        }
    }

    @Override
    protected boolean onSure() {
        province = getSelected(0);
        city = getSelected(1);
        if (listener != null) {
            listener.onClick(province, city);
        }
        return true;
    }

    @Override
    protected void onClear() {
        province = "";
        city = "";
        if (listener != null) {
            listener.onClick("", "");
        }
    }
}
