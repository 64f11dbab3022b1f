/*
 * Sets a user's category label on a TextView: a worker or school icon on the left, plus the
 * industry and job title or the school name. When none applies, it falls back to the unknown
 * string.
 */
package com.selvolio.needu.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.user.enums.UserCategory;

public class UserTagHelper {
    public static void bindCategoryTag(Context context, TextView v, User u) {
        // 根据用户类别（学生/工作）设置标签图标与文字
        Drawable workDrawable = ContextCompat.getDrawable(context, R.drawable.tag_worker);
        // setCompoundDrawables draws each drawable with the bounds already set on it, so the
        // bounds are fixed to the minimum size first.
        workDrawable.setBounds(0, 0, workDrawable.getMinimumWidth(), workDrawable.getMinimumHeight());

        Drawable schoolDrawable = ContextCompat.getDrawable(context, R.drawable.tag_school);
        schoolDrawable.setBounds(0, 0, schoolDrawable.getMinimumWidth(), schoolDrawable.getMinimumHeight());

        if (TextUtils.isEmpty(u.getCategory())) {
            v.setText(R.string.unknown);
            // An empty category still shows the worker icon.
            v.setCompoundDrawables(workDrawable, null, null, null);
        } else {
            String info = "";
            if (TextUtils.equals(u.getCategory(), UserCategory.worker.value)) {
                v.setCompoundDrawables(workDrawable, null, null, null);
                // Industry and job title are joined only when both the job and the industry are
                // present; otherwise the text falls back to unknown.
                if (u.getJob() != null && u.getJob().getIndustry() != null) {
                    info = u.getJob().getIndustry().getIndustryName() + " " + u.getJob().getJobTitleName();
                }
            } else if (u.getCategory().equals(UserCategory.student.value)) {
                v.setCompoundDrawables(schoolDrawable, null, null, null);
                if (!TextUtils.isEmpty(u.getSchool_name())) {
                    info = u.getSchool_name();
                }
            }
            // A category that is neither worker nor student leaves the icon as it was and shows
            // the unknown text.
            v.setText(TextUtils.isEmpty(info) ? context.getString(R.string.unknown) : info);
        }
    }
}
