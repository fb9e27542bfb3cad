/*
 * Runs a repeating timer: start subscribes to an RxJava interval that emits the counts 0, 1, 2 and
 * so on, one per given number of milliseconds with the first after a full period, and passes each
 * count to the listener on the Android main thread. The subscription is kept in one static field,
 * and stop disposes it.
 */
package com.syvalio.community.common.timer;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.selrivex.devkit.util.LogUtil;

import java.util.concurrent.TimeUnit;

public class IntervalTimer {
    public interface TickListener {
        void onTick(long l);
    }

    /**
     * Holds the subscription from the most recent start call, which is the one stop disposes.
     */
    private static Disposable disposable;

    public static void start(long milliseconds, final TickListener listener) {
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Interval emits Long counts, so this cast holds.
                        dispatchTick(((Long) o));
                    }

                    public void dispatchTick(@NonNull Long tick) {
                        if (listener != null) {
                            listener.onTick(tick);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void stop() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            LogUtil.log("====定时器取消======");
        }
    }
}
