/*
 * Supplies device location through the AMap location client and pushes each fix to Lua. The
 * constructor creates the client on the Cocos2d-x context and registers this object as its
 * listener. init then sets battery-saving mode with address lookup and announces the provider
 * through LBS:Init, so it should run before start. onLocationChanged caches a successful fix and
 * calls handle, which sends the coordinates to LBS:OnLocation. Once a fix exists, start re-sends
 * the cached one instead of restarting the client.
 */
package by.norsaro.snake.location;

import android.util.Log;

import by.norsaro.snake.util.Utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LbsAmap implements ILBS, AMapLocationListener
{
    private static final String TAG = "LbsAmap";

    private AMapLocationClient inst;
    /**
     * Only a successful fix sets this; until then getLatitude and getLongitude return 0.0.
     */
    private boolean hasData;
    private double latitude;
    private double longitude;

    public LbsAmap()
    {
        inst = new AMapLocationClient(Cocos2dxActivity.getContext());
        inst.setLocationListener(this);
        hasData = false;
        latitude = 0.0;
        longitude = 0.0;
    }

    public int init()
    {
        AMapLocationClientOption opt = new AMapLocationClientOption();
        opt.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        opt.setOnceLocationLatest(false);
        opt.setNeedAddress(true);
        inst.setLocationOption(opt);
        try {
            JSONObject callArgs = new JSONObject();
            callArgs.put("name", "Gaode");
            callArgs.put("ver", "2.8.0");
            String luaScript = String.format("LBS:Init([[%s]])", callArgs.toString());
            Utils.nativeHandle(luaScript);
        } catch (JSONException expt) {
            Log.e("handle lbs", expt.getLocalizedMessage());
        }
        return 0;
    }

    public int start()
    {
        // With a cached fix the client is not started again, and the stored coordinates are
        // re-sent instead.
        if (hasData) {
            handle();
        } else {
            inst.startLocation();
        }
        return 0;
    }

    public int stop()
    {
        inst.stopLocation();
        return 0;
    }

    public int release()
    {
        inst.onDestroy();
        return 0;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    @Override
    public void onLocationChanged(AMapLocation loc)
    {
        if (loc != null) {
            // Only error code 0 updates the cache; other codes are logged and leave the last fix
            // in place.
            if (loc.getErrorCode() == 0) {
                longitude = loc.getLongitude();
                latitude = loc.getLatitude();
                hasData = true;
                handle();
            } else {
                Log.e(TAG, String.format("%d", loc.getErrorCode()));
                Log.e(TAG, loc.getErrorInfo());
            }
        } else {
            Log.d(TAG, "got loc = null");
        }
    }

    private void handle()
    {
        try {
            JSONObject callArgs = new JSONObject();
            // Coordinates are sent as strings rounded to four decimals, for example 116.397128
            // becomes "116.3971".
            callArgs.put("lo", String.format("%.4f", getLongitude()));
            callArgs.put("la", String.format("%.4f", getLatitude()));
            String luaScript = String.format("LBS:OnLocation([[%s]])", callArgs.toString());
            Utils.nativeHandle(luaScript);
        } catch (JSONException expt) {
            Log.e("handle lbs", expt.getLocalizedMessage());
        } catch (Exception expt) {
            Log.e(TAG, expt.getLocalizedMessage());
        }
    }
}
