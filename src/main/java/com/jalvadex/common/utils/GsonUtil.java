/*
 * Serialises any object to a JSON string with default Gson settings.
 */
package com.jalvadex.common.utils;

import com.google.gson.Gson;

public class GsonUtil {
    public static String convertObjToJson(Object object) {
        return new Gson().toJson(object);
    }
}
