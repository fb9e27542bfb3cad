/*
 * Supplies a reusable Flowable transformer, applied with compose, that runs subscription work on
 * the io scheduler and delivers results on the Android main thread.
 */
package com.syvalio.community.api.client;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

//完成线程转换,请求在io线程,响应在UI线程
//FlowableTransformer自带泛型类,参数1为上游的类型,参数2为下游的类型
public class RxSchedulers {

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {

            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn sets where the upstream starts no matter where it sits in the chain,
                // while observeOn moves only the steps that come after it.
                return upstream
                        .subscribeOn(Schedulers.io())  //请求在io线程
                        .observeOn(AndroidSchedulers.mainThread());  //切到主线程,后续的处理在主线程中执行
            }
        };
    }


}
