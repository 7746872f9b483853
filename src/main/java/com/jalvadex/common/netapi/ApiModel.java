package com.jalvadex.common.netapi;

/**
 * Common answer of the API: err_code 0 on success, the payload in result.
 */
public class ApiModel<T> {
    private int err_code;
    private String err_msg;
    private T result;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * A raw ApiModel leaves result untyped, so callers must cast it.
     */
    public T getResult() {
        return result;
    }
}
