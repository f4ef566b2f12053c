package com.lormevio.accounting.adapter;

import android.view.View;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
