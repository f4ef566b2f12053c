/*
 * Reply envelope of the server API: a status code, a message and the typed result. A code of 0 is
 * the only value that counts as success.
 */
package com.lormevio.accounting.net;

public class ApiResponse<T> {
    private int code;
    private String message;
    private T result;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
