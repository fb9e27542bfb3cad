/*
 * Immutable pairing of an integer code with optional data; the one-argument constructor leaves
 * data null.
 */
package com.selrivex.devkit.event;

public class Result<T> {
    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public Result(int code) {
        this(code, null);
    }

    private int code = -1;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    private T data;
}
