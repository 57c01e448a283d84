package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu Push SDK, which no registry serves. No push service is reached:
 * startWork only records the registration it was asked for.
 */
public class PushManager {

    /** The api key of the last registration, null before any. */
    public static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
        Log.d("PushManager", "startWork " + loginType + " " + key);
    }
}
