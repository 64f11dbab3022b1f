/*
 * Copies property values from one object to another by reflection. For each field declared on the
 * source's runtime class, it reads the value through the public getter. If the target class
 * declares a field with the same name, it passes that value, null included, to the target's public
 * setter whose parameter type matches the source field's type. Any field lacking a getter, a
 * same-named target field or a matching setter is skipped silently.
 */
package com.selvolio.needu.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeanCopier {

    /**
     * 通过getter/setter复制两个对象中同名同类型的字段值（包括空值）
     *
     * @param source
     * @param target
     */
    public static void copyFields(Object source, Object target) {

        Class sourceClass = source.getClass();
        Class targetClass = target.getClass();
        // getDeclaredFields returns only the fields declared by the class itself, so inherited
        // fields are neither read nor matched.
        Field sourceFields[] = sourceClass.getDeclaredFields();
        Field targetFields[] = targetClass.getDeclaredFields();

        for (Field field : sourceFields) {
            String fieldName = field.getName();
            Class fieldModel = field.getType();
            Object value = null;

            // Accessor names capitalise the first letter, so field userName gives getUserName and
            // setUserName; a boolean getter named isX is never found.
            String setterName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            String getterName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            try {
                Method getter = sourceClass.getMethod(getterName);
                value = getter.invoke(source);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {
                continue;
            }

            boolean named = false;
            for (Field targetField : targetFields) {
                String targetFieldName = targetField.getName();
                if (targetFieldName.equals(fieldName)) {
                    named = true;
                    break;
                }
            }

            if (!named) continue;

            try {
                Method setter = targetClass.getMethod(setterName, fieldModel);
                setter.invoke(target, value);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                continue;
            }

        }

    }
}
