/*
 * Activity lifecycle hooks for a third-party integration, each returning an int; ChanJtys returns
 * 1 from every one.
 */
package by.norsaro.snake.util;

import android.content.Intent;
import android.content.res.Configuration;

public interface I3rdProxy
{
    int onStart();

    int onResume();

    int onPause();

    int onStop();

    int onDestroy();

    int onRestart();

    int onNewIntent(Intent intent);

    int onConfigurationChanged(Configuration newConfig);
};
