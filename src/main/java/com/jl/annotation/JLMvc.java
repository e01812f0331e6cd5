/*
 * Marker annotation for classes, kept at runtime and documented; it has no members, so only its
 * presence carries meaning.
 */
package com.jl.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JLMvc {

}
