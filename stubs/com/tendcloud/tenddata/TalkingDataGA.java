// Stand-in for TalkingData's game analytics SDK, a service that no registry here serves: each call
// logs what it records, with its values, under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
    static void record(String call) {
        Log.i("TalkingData", call);
    }

    public static void init(Context context, String appId, String channelId) {
        record("init(" + appId + ", " + channelId + ")");
    }

    public static void onResume(Activity activity) {
        record("onResume(" + activity.getLocalClassName() + ")");
    }

    public static void onPause(Activity activity) {
        record("onPause(" + activity.getLocalClassName() + ")");
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = androidId + Build.FINGERPRINT + Build.MODEL;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "");
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("onEvent(" + eventId + ", " + eventData + ")");
    }
}
