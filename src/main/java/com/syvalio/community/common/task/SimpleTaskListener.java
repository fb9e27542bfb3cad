/*
 * TaskListener with empty methods, so subclasses override only the callbacks they need.
 */
package com.syvalio.community.common.task;

public abstract class SimpleTaskListener<T> implements TaskListener<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onCancel() {

    }
}
