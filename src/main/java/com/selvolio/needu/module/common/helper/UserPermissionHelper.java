package com.selvolio.needu.module.common.helper;

import com.selvolio.needu.module.common.config.AdminAction;
import com.selvolio.needu.module.common.config.ReportKind;
import com.selvolio.needu.module.common.model.UserPermission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the current user's module permissions (UserSession.permissionMap: module name to the
 * actions allowed there).
 */
public class UserPermissionHelper {

    public static Map<String, Set<String>> buildPermissionMap(List<UserPermission> permissions) {
        Map<String, Set<String>> map = new HashMap<>();
        if (permissions == null) {
            return map;
        }
        for (UserPermission permission : permissions) {
            if (permission == null || permission.getModule_name() == null || permission.getAction() == null) {
                continue;
            }
            Set<String> actions = map.get(permission.getModule_name());
            if (actions == null) {
                actions = new HashSet<>();
                map.put(permission.getModule_name(), actions);
            }
            actions.add(permission.getAction());
        }
        return map;
    }

    /**
     * The module of a forum topic (the ReportKind with the topic id as its ordinal), when the user
     * may delete posts there; otherwise "".
     */
    public static String getBbsModuleName(int topicId) {
        if (topicId < 0 || topicId >= ReportKind.values().length) {
            return "";
        }
        String moduleName = ReportKind.values()[topicId].name();
        Map<String, Set<String>> map = UserSession.permissionMap;
        if (map == null || map.get(moduleName) == null
                || !map.get(moduleName).contains(AdminAction.DEL_POST.name())) {
            return "";
        }
        return moduleName;
    }
}
