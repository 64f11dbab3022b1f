/*
 * Shows a two-step single-choice dialog: first a province, then that province's cities or schools
 * taken from the given map, and writes the final choice into a TextView. Each list starts with the
 * UNSELECTED entry, which is pre-checked. Tapping it is ignored and leaves the dialog open.
 */
package com.selvolio.needu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

public class RegionPickerDialog {
    public static void showProvincePicker(final Activity activity, final TextView textView, final Map<String, LinkedList<String>> provinces, final boolean isCity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A LinkedHashSet keeps UNSELECTED first, followed by the map's keys in their own order.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add(UNSELECTED);
        set.addAll(provinces.keySet());
        final String[] items = new String[set.size()];
        set.toArray(items);
        builder.setTitle("选择省份");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String province = items[which];
                if (province.equals(UNSELECTED)) {
                    return;
                }
                showCityOrSchoolPicker(activity, textView, provinces, province, isCity);
                // The province dialog is dismissed only after the second dialog has been shown.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private static void showCityOrSchoolPicker(final Activity activity, final TextView textView, final Map<String, LinkedList<String>> provinces, final String province, final boolean isCity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LinkedList<String> temp = new LinkedList<>();
        temp.add(UNSELECTED);
        // The chosen province must be a key of provinces, since its list is copied in after
        // UNSELECTED.
        temp.addAll(provinces.get(province));
        final String[] items = new String[temp.size()];
        temp.toArray(items);
        builder.setTitle(isCity ? "选择城市" : "选择学校");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items[which];
                if (item.equals(UNSELECTED)) {
                    return;
                }

                if (isCity) {
                    // 城市名与省份名相同时只显示一次
                    if(province.equals(item)){
                        textView.setText(item);
                    } else {
                        textView.setText(province + " " + item);
                    }

                } else {
                    // School mode shows only the school name.
                    textView.setText(item);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private static final String UNSELECTED = "未选择";
}
