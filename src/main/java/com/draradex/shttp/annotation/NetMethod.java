package com.draradex.shttp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an interface given to {@link com.draradex.shttp.ShttpProxy#create(Class)}: the
 * method becomes a POST to {@link #Url()}, argument i being sent as the parameter
 * {@code ParameterNames()[i]}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetMethod {

    /**
     * Path relative to the base URL, or an absolute URL.
     */
    String Url();

    /**
     * Whether the request carries the common Authorization header.
     */
    boolean AccessToken() default true;

    /**
     * Parameter names, in the order of the method's arguments.
     */
    String[] ParameterNames() default {};
}
