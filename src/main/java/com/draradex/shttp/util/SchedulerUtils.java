/*
 * Each factory returns a new SchedulerTransformer bound to one SchedulerType constant (_main, _io,
 * _io_main or _io_io), for applying thread scheduling to an Observable with compose.
 */
package com.draradex.shttp.util;

import com.draradex.shttp.model.SchedulerType;
import com.draradex.shttp.transformer.SchedulerTransformer;

import io.reactivex.ObservableTransformer;

public class SchedulerUtils {
	private SchedulerUtils() { throw new UnsupportedOperationException("u can't instantiate me..."); }

	public static <T> ObservableTransformer<T, T> transformMain() {
		return new SchedulerTransformer<>(SchedulerType._main);
	}

	public static <T> ObservableTransformer<T, T> transformIo() {
		return new SchedulerTransformer<>(SchedulerType._io);
	}

	public static <T> ObservableTransformer<T, T> transformIoMain() {
		return new SchedulerTransformer<>(SchedulerType._io_main);
	}

	public static <T> ObservableTransformer<T, T> transformIoIo() {
		return new SchedulerTransformer<>(SchedulerType._io_io);
	}
}
