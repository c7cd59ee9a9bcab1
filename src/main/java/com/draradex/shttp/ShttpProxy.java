package com.draradex.shttp;

import com.draradex.shttp.annotation.NetMethod;
import com.draradex.shttp.request.PostRequest;
import com.draradex.shttp.util.TypeUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import io.reactivex.Observable;

/**
 * Implements an interface of {@link NetMethod} methods: each call is a POST of its arguments as
 * form parameters, named by ParameterNames in order, and returns an Observable of the method's
 * type argument, working on an io thread and answering on the main thread. With the raw
 * {@code ApiResult} as the type argument the whole envelope is delivered, otherwise its data.
 */
public final class ShttpProxy {

    private ShttpProxy() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        if (!api.isInterface()) {
            throw new IllegalArgumentException(api + " is not an interface");
        }
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new ApiHandler());
    }

    private static final class ApiHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            NetMethod netMethod = method.getAnnotation(NetMethod.class);
            if (netMethod == null) {
                throw new IllegalStateException(method + " has no @NetMethod");
            }
            if (method.getReturnType() != Observable.class) {
                throw new IllegalStateException(method + " does not return an Observable");
            }
            String[] names = netMethod.ParameterNames();
            int count = args == null ? 0 : args.length;
            if (names.length != count) {
                throw new IllegalStateException(method + " has " + count + " arguments but "
                        + names.length + " ParameterNames");
            }
            PostRequest request = AppContextHolder.post(netMethod.Url())
                                                  .accessToken(netMethod.AccessToken());
            for (int i = 0; i < count; i++) {
                request.params(names[i], args[i]);
            }
            Type type = TypeUtils.typeArgAt(method.getGenericReturnType(), 0);
            return request.toObservable(type);
        }
    }
}
