/*
 * Registers the two activity routes of the user group, each path keyed in the shared map to its
 * login activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selvolio.needu.module.common.ui.LoginPhonePwdActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeInActivity;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the mixed-case spelling, while the path stored in the metadata is all
    // lower-case.
    atlas.put("/user/loginCodeIn", RouteMeta.build(RouteType.ACTIVITY, TTLoginCodeInActivity.class, "/user/logincodein", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/loginPhone", RouteMeta.build(RouteType.ACTIVITY, LoginPhonePwdActivity.class, "/user/loginphone", "user", null, -1, Integer.MIN_VALUE));
  }
}
