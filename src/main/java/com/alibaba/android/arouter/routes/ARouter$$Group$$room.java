/*
 * Registers the single route of the room group, mapping the path /room/lottery/rank to
 * LotteryRankActivity as an activity route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selvolio.needu.module.chat.ui.LotteryRankActivity;

import java.util.Map;

public class ARouter$$Group$$room implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string room matches the key the root class uses for this class.
    atlas.put("/room/lottery/rank", RouteMeta.build(RouteType.ACTIVITY, LotteryRankActivity.class, "/room/lottery/rank", "room", null, -1, Integer.MIN_VALUE));
  }
}
