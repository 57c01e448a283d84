package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu Mobile Statistics SDK, which no registry serves.
 * Nothing is sent anywhere: page and event counts only go to the log.
 */
public class StatService {

    public static void onResume(Context context) {
        Log.d("StatService", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("StatService", "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d("StatService", "event " + eventId + " " + label + " x" + count);
    }
}
