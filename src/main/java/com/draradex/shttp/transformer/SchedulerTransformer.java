package com.draradex.shttp.transformer;

import com.draradex.shttp.model.SchedulerType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Moves an Observable's work and results to the threads its {@link SchedulerType} names. Results
 * keep their order: an error is delivered after the values that came before it.
 */
public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {

    private final SchedulerType type;

    public SchedulerTransformer(SchedulerType type) {
        this.type = type;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        switch (type) {
            case _main:
                return upstream.observeOn(AndroidSchedulers.mainThread(), true);
            case _io:
                return upstream.observeOn(Schedulers.io(), true);
            case _io_io:
                return upstream.subscribeOn(Schedulers.io())
                               .unsubscribeOn(Schedulers.io())
                               .observeOn(Schedulers.io(), true);
            case _io_main:
            default:
                return upstream.subscribeOn(Schedulers.io())
                               .unsubscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread(), true);
        }
    }
}
