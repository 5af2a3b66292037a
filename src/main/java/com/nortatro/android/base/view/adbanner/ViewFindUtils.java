package com.nortatro.android.base.view.adbanner;

import android.view.View;

public class ViewFindUtils {

    /** The view with the id under view, typed as the caller's variable. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
