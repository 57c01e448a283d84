package com.torbero.manzhan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Builds the toast; the caller shows it.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
