/*
 * Holds a static list of BaseService objects in registration order, so callers can register,
 * unregister, look up and stop them by exact class or by class name.
 */
package com.selvolio.needu;

import android.text.TextUtils;

import com.selvolio.needu.module.BaseService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务管理者
 */

public class ServiceRegistry {

    /**
     * register does not check for duplicates, so a service can be listed twice, and unregister
     * removes only its first equal entry.
     */
    private static List<BaseService> services  = new LinkedList<BaseService>();

    public static void register(BaseService service){
        services.add(service);
    }

    public static void unregister(BaseService service){
        if (service != null && !services.isEmpty()){
            services.remove(service);
        }
    }

    public static void stopByClass(Class<?> cls){
        BaseService item;
        Iterator<BaseService> iterator = services.iterator();
        while(iterator.hasNext()){
            item = iterator.next();
            if (item.getClass().equals(cls)){
                iterator.remove();
                // Each matching service is taken off the list before onPixReceived is called with
                // null. Every service of that exact class is handled, not only the first.
                item.onPixReceived(null);
            }
        }
    }

    public static BaseService findByClass(Class<?> cls){
        Iterator<BaseService> iterator = services.iterator();
        while(iterator.hasNext()){
            BaseService item = iterator.next();
            if (item.getClass().equals(cls)){
                return item;
            }
        }
        return null;
    }

    public static boolean containsClass(Class<?> cls) {
        if (services.isEmpty()) return false;
        for (BaseService item : services) {
            // Uses name comparison, unlike the Class.equals tests in stopByClass and findByClass.
            if (TextUtils.equals(item.getClass().getName(), cls.getName())) return true;
        }
        return false;
    }
}
