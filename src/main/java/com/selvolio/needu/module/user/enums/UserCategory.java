package com.selvolio.needu.module.user.enums;

/**
 * 用户分类：value 是上传和下发的 category 值，label 是显示的文字。
 */
public enum UserCategory {
    student("student", "学生党"),
    worker("worker", "上班族");

    public String value;
    public String label;

    UserCategory(String value, String label) {
        this.value = value;
        this.label = label;
    }
}
