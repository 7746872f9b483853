/*
 * An answer body read only for its err_code, which Gson fills from the JSON of calls such as
 * AccountApi.updatdelete.
 */
package com.jalvadex.common.netapi;

public class CheckEmailPOJO {
    private int err_code;

    public int getErr_code() {
        return err_code;
    }
}
