/*
 * Hosts the game as a Cocos2d-x activity and exposes static methods that route requests to three
 * helpers: a payment and login channel, an analytics recorder and a location service. Each static
 * method fetches the running activity through getContext, casts it to Snake and calls the matching
 * helper, so none of them work before onCreate has built the helpers. Lifecycle callbacks reach
 * the channel and analytics helpers after the base class handles them. The location helper gets no
 * lifecycle calls and is driven only by lbsStart, lbsStop and exit.
 */
package by.norsaro.snake;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import by.norsaro.snake.analyst.AnalystTalkingData;
import by.norsaro.snake.analyst.IAnalyst;
import by.norsaro.snake.channel.ChanJtys;
import by.norsaro.snake.channel.IChannel;
import by.norsaro.snake.location.ILBS;
import by.norsaro.snake.location.LbsAmap;
import by.norsaro.snake.util.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONObject;

public class Snake extends Cocos2dxActivity {

    static {
        // Loads the native library "game" once, when the class is first initialized and before any
        // instance exists.
        System.loadLibrary("game");
    }

    public static String getChannelName() {
        return Utils.accessMetaData("CHANNEL_NAME");
    }

    /************** Channels **************/
    public static void initChannel() {
        // The cast fails if the current Cocos2d-x context is not a Snake, and m_channel stays null
        // until onCreate has run.
        Snake app = (Snake)(Snake.getContext());
        app.m_channel.init();    
    }

    public static void channelLogin() {
        Snake app = (Snake)(Snake.getContext());
        app.m_channel.login();    
    }

    public static void channelGather(String jsonvalue) {
        try {
            // Malformed JSON, or any exception from setuser, is logged and then ends the whole
            // process with exit status -1.
            JSONObject o = new JSONObject(jsonvalue);
            Snake app = (Snake)(Snake.getContext());
            app.m_channel.setuser(o);    
        } catch (Exception e) {
            Log.e("gather", e.getLocalizedMessage());
            System.exit(-1);
        } 
    }

    public static void order(String sn, float price, float count, String pid, String name) {
        Snake app = (Snake)(Snake.getContext());
        // Price and count arrive as floats and are truncated toward zero, so 9.99 becomes 9 and
        // 2.5 becomes 2.
        app.m_channel.order(sn, (int)price, (int)count, pid, name);    
    }

    public static void exit(int code) {
        Snake app = (Snake)(Snake.getContext());
        // The location service is released before the channel receives the exit code.
        app.m_lbs.release();
        app.m_channel.exit(code);    
    }

    /************** LBS **************/
    public static void initLBS() {
        Snake app = (Snake)(Snake.getContext());
        app.m_lbs.init();    
    }

    public static void lbsStart() {
        Snake app = (Snake)(Snake.getContext());
        app.m_lbs.start();    
    }

    public static void lbsStop() {
        Snake app = (Snake)(Snake.getContext());
        app.m_lbs.stop();    
    }

    /************** Analytics **************/
    public static void initAnalyst() {
        Snake app = (Snake)(Snake.getContext());
        app.m_analyst.init();    
    }
    public static void recordStart(String type) {
        Snake app = (Snake)(Snake.getContext());
        app.m_analyst.recordStart(type);    
    }
    public static void record(String segment, float value) {
        Snake app = (Snake)(Snake.getContext());
        app.m_analyst.record(segment, value);    
    }
    public static void record(String segment, String value) {
        Snake app = (Snake)(Snake.getContext());
        app.m_analyst.record(segment, value);    
    }
    public static void recordEnd() {
        Snake app = (Snake)(Snake.getContext());
        app.m_analyst.recordEnd();    
    }

    /**
     * Set once in onCreate and then reached by every static method above through the activity
     * instance.
     */
    private IChannel m_channel; 
    private IAnalyst m_analyst; 
    private ILBS m_lbs; 
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        PSNative.init(this);
        PSNetwork.init(this);

        m_channel = new ChanJtys();
        m_analyst = new AnalystTalkingData();
        m_lbs = new LbsAmap();
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Every activity result goes to the channel after the base class has seen it, whatever the
        // request code.
        m_channel.result(req, res, data);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        m_channel.onStart();
        m_analyst.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_channel.onResume();
        m_analyst.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        m_channel.onPause();
        m_analyst.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        m_channel.onStop();
        m_analyst.onStop();
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the channel and analytics helpers are told in
        // that order.
        super.onDestroy();
        m_channel.onDestroy();
        m_analyst.onDestroy();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        m_channel.onRestart();
        m_analyst.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_channel.onNewIntent(intent);
        m_analyst.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m_channel.onConfigurationChanged(newConfig);
        m_analyst.onConfigurationChanged(newConfig);
    }
}
