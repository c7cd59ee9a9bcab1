package com.elraren.longanshop.event;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * App-wide event bus over a single relay; every post reaches all current subscribers whose type
 * matches.
 */
public class EventBus {

    private static volatile EventBus instance;

    private Relay<Object> relay;

    private EventBus() {
        // Serialized so post() may be called from several threads at once without interleaving
        // deliveries.
        relay = PublishRelay.create().toSerialized();
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two racing
     * threads from each creating one.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件
     *
     * @param event 事件
     */
    public void post(Object event) {
        // A PublishRelay keeps nothing, so an event posted while no one is subscribed is dropped,
        // and a later subscriber never sees earlier events.
        relay.accept(event);
    }

    /**
     * 接收事件
     *
     * @param eventType 事件类型
     * @param <T>       事件
     * @return Observable
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType matches by instanceof, so subscribing to a supertype also receives events of its
        // subclasses.
        return relay.ofType(eventType);
    }

    /**
     * 订阅事件
     *
     * @param eventType    事件类型
     * @param scheduler    接收的线程
     * @param onNext       Consumer
     * @param <T>          事件
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType, Scheduler scheduler,
                                    Consumer<T> onNext) {
        // The relay itself never emits complete or error, so a subscription stays open until its
        // Disposable is disposed.
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(onNext);
    }

    /**
     * 订阅事件
     *
     * @param eventType    事件类型
     * @param scheduler    接收的线程
     * @param onNext       Consumer
     * @param <T>          事件
     * @param onSubscribe  Consumer
     * @param onError      Consumer
     * @param onComplete   Action
     * @return Disposable
     */
    @SuppressWarnings("unchecked")
    public <T> Disposable subscribe(Class<T> eventType, Scheduler scheduler,
                                    Consumer<T> onNext, Consumer onError,
                                    Action onComplete, Consumer onSubscribe) {

        // onComplete is never called from the relay; onError can still fire if onNext throws,
        // which also ends this subscription.
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    /**
     * 订阅事件
     *
     * @param eventType    事件类型
     * @param scheduler    接收的线程
     * @param onNext       Consumer
     * @param <T>          事件
     * @param onError      Consumer
     * @param onComplete   Action
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType, Scheduler scheduler,
                                    Consumer<T> onNext, Consumer onError,
                                    Action onComplete) {

        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete);
    }

    /**
     * 订阅事件
     *
     * @param eventType    事件类型
     * @param scheduler    接收的线程
     * @param onNext       Consumer
     * @param <T>          事件
     * @param onError      Consumer
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType, Scheduler scheduler,
                                    Consumer<T> onNext, Consumer onError) {
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(onNext, onError);
    }

    /**
     * 主线程订阅事件
     *
     * @param eventType    事件类型
     * @param onNext       Consumer
     * @param <T>          事件
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType,
                                    Consumer<T> onNext) {
        // Delivers on the Android main thread, so onNext may touch views directly.
        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * 主线程订阅事件
     *
     * @param eventType    事件类型
     * @param onNext       Consumer
     * @param <T>          事件
     * @param onSubscribe  Consumer
     * @param onError      Consumer
     * @param onComplete   Action
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType,
                                    Consumer<T> onNext, Consumer onError,
                                    Action onComplete, Consumer onSubscribe) {

        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    /**
     * 主线程订阅事件
     *
     * @param eventType    事件类型
     * @param onNext       Consumer
     * @param <T>          事件
     * @param onError      Consumer
     * @param onComplete   Action
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType,
                                    Consumer<T> onNext, Consumer onError,
                                    Action onComplete) {

        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete);
    }

    /**
     * 主线程订阅事件
     *
     * @param eventType    事件类型
     * @param onNext       Consumer
     * @param <T>          事件
     * @param onError      Consumer
     * @return Disposable
     */
    public <T> Disposable subscribe(Class<T> eventType,
                                    Consumer<T> onNext,
                                    Consumer onError) {

        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * 解除订阅
     *
     * @param d Disposable
     */
    public void unsubscribe(Disposable d) {
        // Null-safe and repeatable: calling it twice or with null does nothing.
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }
}
