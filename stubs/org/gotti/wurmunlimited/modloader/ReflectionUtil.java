/*
 * Stand-in for the client mod loader's reflection helpers: finds a declared member by name on a
 * class or its superclasses, makes it accessible, and calls or reads it.
 */
package org.gotti.wurmunlimited.modloader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Method getMethod(Class<?> cls, String name) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    public static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }

    public static Object callPrivateMethod(Object obj, Method method, Object... args) throws Exception {
        return method.invoke(obj, args);
    }

    public static Object getPrivateField(Object obj, Field field) throws IllegalAccessException {
        return field.get(obj);
    }
}
