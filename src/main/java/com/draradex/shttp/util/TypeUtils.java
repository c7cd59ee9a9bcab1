/*
 * Reflection helpers that read generic type arguments from a class's generic superclass, such as
 * an anonymous subclass of a generic base. They reduce those arguments to raw types by following
 * type-variable first bounds recursively until a class or parameterized type is reached.
 * wrapApiResultType and wrapListType go the other way, building ApiResult<T> or List<T> through
 * ParameterizedTypeBuilder. getGenericArgType and getGenericArgRawType need a parameterized
 * superclass, or their cast fails.
 */
package com.draradex.shttp.util;

import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.reflect.ParameterizedTypeBuilder;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * TypeToken所需要的信息往往都已经包含在了其子类特有的泛型参数中，可以通过Type参数提取
 *
 * @ClassName TypeUtils
 */

public final class TypeUtils {
	private TypeUtils() { throw new UnsupportedOperationException("u can't instantiate me..."); }

	/**
	 * 获取父类的第一个泛型参数T；父类有多个泛型参数时，取T中的第一个泛型参数
	 *
	 * @param clazz 类的class对象
	 * @param <T>   需要获取参数的实例对象
	 * @return 返回父类的泛型T
	 */
	public static <T> Type getGenericArgType(Class<T> clazz) {
		// A non-generic superclass yields a plain Class here, and the cast throws
		// ClassCastException.
		ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();

		// 取得父类的第一个泛型参数 <T>
		Type argType = type.getActualTypeArguments()[0];

		// 多个泛型参数时，取第一个参数中的第一个泛型参数
		if (type.getActualTypeArguments().length > 1) {
			// With Base<ApiResult<User>, String> the result is User. With Base<String, Integer> it
			// throws. A single argument such as Base<List<User>> is returned whole.
			if (argType instanceof ParameterizedType) {
				argType = ((ParameterizedType) argType).getActualTypeArguments()[0];
			} else {
				throw new IllegalStateException("没有填写泛型参数");
			}
		}

		return argType;
	}

	/**
	 * @return 父类第一个泛型参数的原始类型
	 */
	public static <T> Type getGenericArgRawType(Class<T> clazz) {
		Type type = clazz.getGenericSuperclass();
		// Resolves the superclass's first argument only.
		return resolveTypeArg((ParameterizedType) type, 0);
	}

	private static Type resolveTypeArg(ParameterizedType type, int index) {
		Type actualTypeArgument = type.getActualTypeArguments()[index];
		if (actualTypeArgument instanceof ParameterizedType) {
			// List<User> gives List. A generic array gives its component type, which is not
			// resolved further. A type variable such as T extends Number gives Number.
			return ((ParameterizedType) actualTypeArgument).getRawType();
		} else if (actualTypeArgument instanceof GenericArrayType) {
			return ((GenericArrayType) actualTypeArgument).getGenericComponentType();
		} else if (actualTypeArgument instanceof TypeVariable) {
			return rawClassAt(((TypeVariable) actualTypeArgument).getBounds()[0], 0);
		} else {
			return actualTypeArgument;
		}
	}

	/**
	 * 将参数Type转换为Class类型；参数化类型取其第index个泛型参数的原始类
	 */
	public static Class rawClassAt(Type argumentType, int index) {
		// A parameterized type yields the raw class of its index-th argument, not of itself:
		// Map<String, List<X>> with index 1 gives List. A plain Class is returned as is.
		if (argumentType instanceof ParameterizedType) {
			return rawClassOf((ParameterizedType) argumentType, index);
		} else if (argumentType instanceof TypeVariable) {
			return rawClassAt(((TypeVariable) argumentType).getBounds()[0], 0);
		} else
			return (Class) argumentType;
	}

	/**
	 * Mirrors resolveTypeArg but casts every result to Class.
	 */
	private static Class rawClassOf(ParameterizedType generic, int index) {
		Type type = generic.getActualTypeArguments()[index];
		if (type instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) type).getRawType();
		} else if (type instanceof GenericArrayType) {
			return (Class) ((GenericArrayType) type).getGenericComponentType();
		} else if (type instanceof TypeVariable) {
			return rawClassAt(((TypeVariable) type).getBounds()[0], 0);
		} else
			return (Class) type;
	}

	public static Type typeArgAt(Type argumentType, int index) {
		if (argumentType instanceof ParameterizedType) {
			ParameterizedType parameterizedArgument = (ParameterizedType) argumentType;
			// The index-th argument is returned as is, without reducing it to a raw type.
			return parameterizedArgument.getActualTypeArguments()[index];
		} else if (argumentType instanceof TypeVariable) {
			// The index is not used on this path: T extends List<User> resolves to User, the first
			// argument of the bound.
			return resolveBound(((TypeVariable) argumentType).getBounds()[0], 0);
		} else
			return argumentType;
	}

	private static Type resolveBound(Type bound, int index) {
		if (bound instanceof ParameterizedType) {
			return resolveTypeArg((ParameterizedType) bound, index);
		} else if (bound instanceof TypeVariable) {
			// Chains of variables bounded by other variables are followed to the end.
			return resolveBound(((TypeVariable) bound).getBounds()[0], 0);
		} else
			return bound;
	}

	public static <R> Type getFirstTypeArg(Class<R> clazz) {
		List<Type> types = getAllTypeArgs(clazz);
		// A class with no parameterized superclass defaults to ResponseBody.
		if (types == null || types.isEmpty()) return ResponseBody.class;
		return types.get(0);
	}

	public static <T> List<Type> getAllTypeArgs(Class<T> clazz) {
		Type type = clazz.getGenericSuperclass();
		List<Type> typeList = null;
		if (type instanceof ParameterizedType) {
			typeList = new ArrayList<>();
			ParameterizedType parameterizedType = (ParameterizedType) type;
			// Flattens one level: Base<ApiResult<User>, String> gives [ApiResult<User>, User,
			// String]. Deeper arguments are not added.
			for (Type argument : parameterizedType.getActualTypeArguments()) {
				typeList.add(argument);
				if (argument instanceof ParameterizedType) {
					ParameterizedType parameterizedArgument = (ParameterizedType) argument;
					Collections.addAll(typeList, parameterizedArgument.getActualTypeArguments());
				}
			}
		}
		// Null rather than an empty list when the superclass is not parameterized.
		return typeList;
	}

	public static Type wrapApiResultType(Type type) {
		// For example, User becomes ApiResult<User>.
		return ParameterizedTypeBuilder
				.of(ApiResult.class)
				.addTypeArgument(type)
				.build();
	}

	public static Type wrapListType(Type type) {
		// For example, User becomes List<User>.
		return ParameterizedTypeBuilder
				.of(List.class)
				.addTypeArgument(type)
				.build();
	}
}
