/*
 * Emit new DataResult(x) and call getData() in the subscriber, where the value may be null.
 */
package com.lormevio.accounting.utils;

/**
 * Carries a result that may be null, which an Rx stream cannot emit itself.
 */
public class DataResult<T> {
    private final T data;

    public DataResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
