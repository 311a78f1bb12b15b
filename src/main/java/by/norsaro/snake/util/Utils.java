/*
 * Helpers shared by the channel and location code, all working from the current Cocos2d-x context.
 * They send a string to Lua on the GL thread, read an asset file as text, and read application
 * meta-data.
 */
package by.norsaro.snake.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Utils 
{
    public static void nativeHandle(final String code)
    {
        final Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        // The call is queued to the GL thread, where the Lua state is driven. Callers on the UI or
        // payment threads therefore only schedule it and return before Lua runs.
        act.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("NativeHandle", code);
            }
        });
    }
    
    public static String accessAsset(String filename)
    {        
        String retval = null;
        Context app = Cocos2dxActivity.getContext();
        AssetManager am = app.getAssets();   
        try 
        {
            InputStream is = am.open(filename); 
            // available() is only an estimate, so the loop reads until -1. The buffer is at least
            // 4096 bytes, so an estimate of 0 still reads in 4096-byte chunks.
            int sz = is.available();  
            byte[] buffer = new byte[Math.max(sz, 4096)];  
            ByteArrayOutputStream out = new ByteArrayOutputStream(sz);
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            is.close();  
            retval = new String(out.toByteArray()); 
        } 
        catch (IOException expt) 
        {  
            // On an IOException the method returns null.
            Log.e(app.getPackageName(), expt.toString());
        }
        return retval;
    }
    
    public static String accessMetaData(String name)
    {
        Context app = Cocos2dxActivity.getContext();
        String retval = null;
        
        try
        {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if ( info.metaData.containsKey(name) )
            {
                Object val = info.metaData.get(name);
                // toString turns integer or boolean meta-data into text.
                retval = val.toString();
            }
        } catch (PackageManager.NameNotFoundException expt) {
        }   
        
        // A missing key or package yields the literal text "null", never a Java null, so callers
        // can put it straight into JSON.
        if ( retval == null ) {
            retval = "null";
        }
        
        return retval;
    }
}
