/*
 * Maps gender codes to display text and icon resources, and shows a two-choice dialog that writes
 * the picked label into a TextView. Any code not in the maps, null included, falls back to the
 * male entry.
 */
package com.selvolio.needu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.selvolio.needu.R;

import java.util.HashMap;

/**
 * @ClassName GenderHelper
 * @Description 性别
 */
public class GenderHelper {
    // 性别 //-1:没选择，0:女，1:男，其他未知
    public final static String GENDER_FEMALE = "0";
    public final static String GENDER_MALE = "1";
    /**
     * Code "-1" maps to empty text and icon 0; both are returned as they are, not replaced by the
     * male fallback.
     */
    private final static HashMap<String, String> genderTextMap;
    private static final HashMap<String, Integer> genderIconMap;

    static {
        genderTextMap = new HashMap<>(3);
        genderTextMap.put("-1", "");
        genderTextMap.put(GENDER_FEMALE, "女");
        genderTextMap.put(GENDER_MALE, "男");

        genderIconMap = new HashMap<>(2);
        genderIconMap.put("-1", 0);
        genderIconMap.put(GENDER_FEMALE, R.drawable.common_icon_female);
        genderIconMap.put(GENDER_MALE, R.drawable.common_icon_male);
    }

    public static String getGenderText(String gender) {
        // For example "2" or null is not a key, so "男" is returned.
        if (!genderTextMap.containsKey(gender)) {
            gender = GENDER_MALE;
        }
        return genderTextMap.get(gender);
    }

    public static int getGenderIcon(String gender) {
        // The fallback makes sure the key is present, so get never returns null here and unboxing
        // cannot fail.
        if (!genderIconMap.containsKey(gender)) {
            gender = GENDER_MALE;
        }
        return genderIconMap.get(gender);
    }

    public static void showGenderPicker(Activity context, final TextView genderView, String defaultGender) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Index 0 is male and index 1 is female, the reverse of the code order; the dialog writes
        // labels, not codes.
        final String[] items = new String[2];
        items[0] = "男";
        items[1] = "女";
        int checkedItem = 0;
        // defaultGender is compared with the labels, not the codes: "女" selects index 1, while a
        // null default leaves index 0 (male) selected.
        if (defaultGender != null) {
            // 未匹配时选中位置为items.length，即不选中任何项
            while (checkedItem < items.length && !defaultGender.equals(items[checkedItem])) {
                checkedItem++;
            }
        }
        builder.setTitle("性别保存后，不可修改，请如实填写哦");
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            // A pick closes the dialog and writes the label itself into genderView.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                genderView.setText(items[which]);
            }
        });
        builder.show();
    }

}
