package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * 用户特定权限: one action (an AdminAction name) the user may take in one module (a ReportKind
 * name), as sent in the user's user_perm_list.
 */
public class UserPermission implements Serializable {

    private String module_name;
    private String action;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
