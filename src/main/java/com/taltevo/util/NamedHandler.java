package com.taltevo.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marks a method as a named handler.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NamedHandler {

    /**
     * <p>
     * Gives a name to handler method.
     */
    public String value() default "";
    
    /**
     * Used for the handler name when value is empty: the Name annotation on this class supplies
     * it.
     */
    public Class<?> byClass();
}
