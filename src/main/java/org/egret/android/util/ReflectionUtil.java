package org.egret.android.util;

import java.lang.reflect.Method;

/**
 * Finds and calls public methods by name, also on objects whose class is not public (inner and
 * anonymous callback classes).
 */
public class ReflectionUtil {

    public static boolean hasMethod(Object obj, String name, Class[] parameterTypes) {
        return findMethod(obj, name, parameterTypes) != null;
    }

    /** Returns the method's result, or null when it is missing or fails. */
    public static Object invokeMethod(Object obj, String name, Class[] parameterTypes, Object[] args) {
        Method method = findMethod(obj, name, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            // A method that throws also gives null, the same as a method that returns null.
            return method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Method findMethod(Object obj, String name, Class[] parameterTypes) {
        if (obj == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones too, and only with exactly these
            // parameter types.
            Method method = obj.getClass().getMethod(name, parameterTypes);
            // Without this, invoking a public method of a non-public class throws
            // IllegalAccessException.
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
