// Stand-in for the engine's network helper: init keeps the activity and logs.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class PSNetwork {
    static Activity activity;

    public static void init(Activity a) {
        activity = a;
        Log.i("PSNetwork", "init " + a.getLocalClassName());
    }
}
