package com.zendenia.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is shown in an object's properties (property view, log details), in
 * ascending order. shownField replaces the label made from the property name; shownValue replaces
 * the value (for example "*****" for a password).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExposedProperty {
	int order() default 0;

	String shownField() default "";

	String shownValue() default "";
}
