/*
 * Maps each group name to the class that registers that group's routes; the names match the group
 * strings those classes store.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("room", ARouter$$Group$$room.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
