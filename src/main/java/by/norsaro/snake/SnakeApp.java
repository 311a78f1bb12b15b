/*
 * Starts TalkingData game analytics when the application is created. It reads the app id and
 * channel name from this package's manifest meta-data entries ANALYTICS_APP_ID and CHANNEL_NAME.
 */
package by.norsaro.snake;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TalkingDataGA;

public class SnakeApp  extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appid = info.metaData.getString("ANALYTICS_APP_ID");
            String chanid = info.metaData.getString("CHANNEL_NAME");
            TalkingDataGA.init(getApplicationContext(), appid, chanid);
        } catch (PackageManager.NameNotFoundException e) {
            assert(false);
        }
    }

}
