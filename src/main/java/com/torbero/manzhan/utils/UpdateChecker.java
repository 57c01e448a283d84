package com.torbero.manzhan.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version and hands it to the handler as the message's data:
 * int version_num, boolean is_force, and Strings version_name, size, new_feature, url.
 * Nothing is sent when the request fails or the answer is not JSON.
 */
public class UpdateChecker {
    private Context context;
    private Handler handler;

    public UpdateChecker(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void checkUpdate() {
        AsyncHttpClient asyncHttp = new AsyncHttpClient();
        asyncHttp.get(context, ApiConfig.checkUpdateUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content == null || content.length() == 0) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    Bundle bundle = new Bundle();
                    bundle.putInt("version_num", json.optInt("version_num"));
                    bundle.putBoolean("is_force", json.optBoolean("is_force"));
                    bundle.putString("version_name", json.optString("version_name"));
                    bundle.putString("size", json.optString("size"));
                    bundle.putString("new_feature", json.optString("new_feature"));
                    bundle.putString("url", json.optString("url"));
                    Message msg = handler.obtainMessage();
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
