package com.draradex.shttp.model;

/**
 * Base class of request-form objects: {@link com.draradex.shttp.util.HttpUtils#requestToJson}
 * turns the fields declared by a subclass into a JSON body, named by their
 * {@link com.draradex.shttp.annotation.ParamKey} when they have one.
 */
public abstract class SHttpRequest {
}
