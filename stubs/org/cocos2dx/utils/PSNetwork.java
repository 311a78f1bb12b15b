// Stand-in for the engine's network helper: init only logs.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class PSNetwork {
    public static void init(Activity a) {
        Log.i("PSNetwork", "init " + a.getLocalClassName());
    }
}
