package com.selrivex.devkit.event;

import b.a.b.b_2;
import b.a.d.f;
import b.a.p;

import com.a.a.c_2;

public class RxBus {

    private volatile static RxBus mInstance;
    private final c_2<Object> mRelay;

    public RxBus() {
        mRelay = com.a.a.b_2.a().b();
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
    public <T> p<T> toObservable(Class<T> tClass) {
        return mRelay.ofType(tClass);
    }

    /**
     * 注销订阅
     */
    public void dispose(b_2 disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 封装订阅
     */
    public <T> b_2 subscribe(Class<T> eventType, f<T> next) {
        return toObservable(eventType).observeOn(b.a.a.b.a_2.a()).subscribe(next);
    }
}
