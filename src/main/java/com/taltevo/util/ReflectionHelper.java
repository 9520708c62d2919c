package com.taltevo.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectionHelper {

    /**
     * Returns the methods that the class and all its superclasses declare, non-public ones
     * included. Superclass methods come first, so the class's own methods come last.
     */
    public static List<Method> getFlattenMethods(Class<?> clz) {
        List<Method> methods = new ArrayList<Method>();
        // The loop stops after Object, whose superclass is null.
        for(Class<?> c = clz; c != null; c = c.getSuperclass()) {
            // Inserting at index 0 puts each superclass's methods ahead of those already gathered.
            methods.addAll(0, Arrays.asList(c.getDeclaredMethods()));
        }
        return methods;
    }
}
