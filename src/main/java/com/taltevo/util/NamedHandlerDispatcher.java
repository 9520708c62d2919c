/*
 * Calls instance methods marked with NamedHandler on a given object, choosing the method by a
 * string name. The first lookup for a class scans the methods returned by
 * ReflectionHelper.getFlattenMethods and builds a name-to-method map, which is cached per class in
 * a static map shared by all callers. Access to that cache is serialized by synchronizing on the
 * map itself. A handler's name is its annotation value or, when that is empty, the value of the
 * Name annotation on its byClass. An unknown name is logged and yields null, while reflective
 * failures are rethrown wrapped in RuntimeException.
 */
package com.taltevo.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamedHandlerDispatcher {
    private final static Logger LOGGER = LoggerFactory.getLogger(NamedHandlerDispatcher.class);

    /**
     * Keyed by the runtime class of the handler object, so subclasses get their own scan and
     * entry; reads and writes happen only inside getMethod's synchronized block.
     */
    private static Map<Class<?>, Map<String, Method>> handlerCache = new HashMap<Class<?>, Map<String, Method>>();
    
    /**
     * The result is cast unchecked to whatever R the caller expects, so a wrong type surfaces as a
     * ClassCastException at the call site. Primitive returns arrive boxed.
     */
    @SuppressWarnings("unchecked")
    public static <R> R invokeHandler(Object handlerObj, String handlerName, Object... args) {
        Method handlerMethod = getMethod(handlerObj.getClass(), handlerName);
        if(handlerMethod == null) {
            LOGGER.error("Unable to find named handler with name " + handlerName 
                    + " on class " + handlerObj.getClass().getName());
            // Missing handlers are not an exception: callers must be prepared for null here.
            return null;
        }

        try {
            return (R)handlerMethod.invoke(handlerObj, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // Any exception thrown by the handler itself arrives wrapped in
            // InvocationTargetException and is wrapped once more here.
            throw new RuntimeException(e);
        }
    }
    
    private static Method getMethod(Class<?> clz, String handlerName) {
        synchronized(handlerCache) {
            Map<String, Method> methodMap = handlerCache.get(clz);
            if(methodMap == null) {
                methodMap = new HashMap<String, Method>();
                for(Method method : ReflectionHelper.getFlattenMethods(clz)) {
                    // Static methods are skipped even if annotated, because invocation always
                    // passes the handler object as the target.
                    if((method.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
                        continue;
                    
                    NamedHandler marker = method.getAnnotation(NamedHandler.class);
                    if(marker == null)
                        continue;
                    
                    // Allows non-public handler methods to be invoked.
                    method.setAccessible(true);
                    String name = marker.value();
                    if(name == null || name.isEmpty()) {
                    	Class<?> byClass = marker.byClass();
                    	if(byClass != null) {
                    		Name byClassName = byClass.getAnnotation(Name.class);
                    		if(byClassName != null)
                    			name = byClassName.value();
                    	}
                    }
                    
                    // If two methods resolve to the same name, the later one in scan order
                    // silently replaces the earlier.
                    if(name != null && !name.isEmpty())
                        methodMap.put(name, method);
                    else
                        LOGGER.warn("Invalid NamedHandler annotation found on method: " + method.getName());
                }
                
                // A class with no valid handlers still gets an empty map cached, so it is scanned
                // only once.
                handlerCache.put(clz, methodMap);
            }
            
            return methodMap.get(handlerName);
        }
    }
}
