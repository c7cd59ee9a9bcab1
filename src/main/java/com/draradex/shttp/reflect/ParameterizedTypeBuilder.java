/*
 * Collects a raw class and its type arguments, then hands them to Gson's TypeToken to produce a
 * Type usable by fromJson.
 */
package com.draradex.shttp.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a parameterized type such as {@code ApiResult<List<User>>} for Gson.
 */
public final class ParameterizedTypeBuilder {

    private final Class<?> rawType;
    private final List<Type> typeArguments = new ArrayList<>();

    private ParameterizedTypeBuilder(Class<?> rawType) {
        this.rawType = rawType;
    }

    public static ParameterizedTypeBuilder of(Class<?> rawType) {
        return new ParameterizedTypeBuilder(rawType);
    }

    public ParameterizedTypeBuilder addTypeArgument(Type type) {
        typeArguments.add(type);
        return this;
    }

    public Type build() {
        // The type arguments are passed in the order addTypeArgument was called, which must match
        // the raw type's parameter order.
        return TypeToken.getParameterized(rawType, typeArguments.toArray(new Type[0])).getType();
    }
}
