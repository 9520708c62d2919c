package com.taltevo.discover;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>This annotation indicates to client that it should generate data using dominant type
 * specified in the annotation.
 * 
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})   
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ItemType {
	// The dominant type that clients use to generate data for this field or parameter.
	Class<?> value();
	
	// How many sample items a client generates from the type; four unless set.
	int sampleRepeats() default 4;
}
