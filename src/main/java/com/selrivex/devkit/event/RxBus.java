/*
 * Event bus over a serialized PublishRelay. post pushes any object to the subscribers present at
 * that moment, and subscribers pick events by class. Nothing posted earlier is replayed, and the
 * relay never completes, so each subscriber must dispose its Disposable. getInstance lazily
 * creates one shared bus with double-checked locking on a volatile field, while the public
 * constructor still allows separate buses.
 */
package com.selrivex.devkit.event;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxBus {

    private volatile static RxBus mInstance;
    private final Relay<Object> mRelay;

    public RxBus() {
        mRelay = PublishRelay.create().toSerialized();
    }

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * 事件发送
     */
    public void post(Object object) {
        mRelay.accept(object);
    }


    /**
     * 包装一层返回
     */
    public <T> Observable<T> toObservable(Class<T> tClass) {
        // ofType also passes instances of subclasses and implementers of tClass, cast to T.
        return mRelay.ofType(tClass);
    }

    /**
     * 注销订阅
     */
    public void dispose(Disposable disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 封装订阅
     */
    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> next) {
        return toObservable(eventType).observeOn(AndroidSchedulers.mainThread()).subscribe(next);
    }
}
