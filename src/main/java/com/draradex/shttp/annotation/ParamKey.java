package com.draradex.shttp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Renames a field of a {@link com.draradex.shttp.model.SHttpRequest} in the JSON body built by
 * {@link com.draradex.shttp.util.HttpUtils#requestToJson}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamKey {

    String key();
}
