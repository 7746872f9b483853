/*
 * Looks up a view by id in the activity's current layout.
 */
package com.jalvadex.common.utils;

import android.app.Activity;
import android.view.View;

public class FindView {
    public static View getView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
