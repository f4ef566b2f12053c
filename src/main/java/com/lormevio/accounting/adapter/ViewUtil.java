/*
 * Finds a child view by id, typed as the caller expects.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

public class ViewUtil {

    public static <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
