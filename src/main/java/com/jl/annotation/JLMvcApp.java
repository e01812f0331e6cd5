/*
 * Runtime class annotation that, through @Import, adds ContractAutoHandlerRegisterConfiguration to
 * the Spring context of the class it marks.
 */
package com.jl.annotation;

import com.jl.registermvc.ContractAutoHandlerRegisterConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({ContractAutoHandlerRegisterConfiguration.class})
public @interface JLMvcApp {

    // The default is an array holding one empty string, not an empty array.
    String[] basePackages() default {""};
}
