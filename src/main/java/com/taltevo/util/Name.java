package com.taltevo.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Gives a name to a class; NamedHandler.byClass reads it when the handler's own value is empty.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Name {

    /**
     * The handler name used when a NamedHandler gives no value and points byClass here.
     */
    public String value();
}
