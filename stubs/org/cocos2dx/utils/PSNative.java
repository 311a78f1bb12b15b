// Stand-in for the engine's native helper: init only logs.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class PSNative {
    public static void init(Activity a) {
        Log.i("PSNative", "init " + a.getLocalClassName());
    }
}
