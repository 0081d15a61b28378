package com.priravan.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Calls a method by name. Callers unbox the result at once, so a failed call gives the default
 * of a primitive result type (0, false) rather than null.
 */
public class ReflectUtils {

    /**
     * Sees public methods only, inherited ones included.
     */
    public static <T> T invoke(Class<T> ret, Class<?> owner, String name, Class<?>[] types,
            Object target, Object[] args) {
        return invoke(ret, owner, name, types, target, args, false);
    }

    /**
     * @param declared true to look the method up among the owner's declared methods, protected
     *                 and private ones included, and make it accessible.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(Class<T> ret, Class<?> owner, String name, Class<?>[] types,
            Object target, Object[] args, boolean declared) {
        try {
            Method method;
            if (declared) {
                // getDeclaredMethod finds only methods declared on owner itself, never inherited
                // ones.
                method = owner.getDeclaredMethod(name, types);
                method.setAccessible(true);
            } else {
                method = owner.getMethod(name, types);
            }
            // target is null for a static method. Any failure, including an exception thrown by
            // the method itself, is caught and logged below.
            Object result = method.invoke(target, args);
            // A null result with a primitive ret, as from a void method, falls through to the zero
            // value.
            if (result != null || !ret.isPrimitive()) {
                return (T) result;
            }
        } catch (Throwable t) {
            LogUtils.e(t);
        }
        if (ret.isPrimitive() && ret != void.class) {
            // A one-element primitive array starts at that type's zero value: int gives 0, boolean
            // gives false. void is left out because no void array can be made.
            return (T) Array.get(Array.newInstance(ret, 1), 0);
        }
        return null;
    }
}
