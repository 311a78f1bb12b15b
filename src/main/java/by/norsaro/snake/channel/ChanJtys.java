/*
 * Serves as the payment channel that links the game's Lua side to an Alipay payment helper. init
 * reads the channel name and version from manifest meta-data and passes them as JSON to Lua's
 * Channel:Init. order starts a payment on the UI thread, and each result callback sends a JSON
 * report to Channel:OnPayResult. Every message to Lua goes through Utils.nativeHandle, so it runs
 * later on the GL thread, and luaLongString wraps every JSON payload. login and setuser are not
 * supported and return 0, while the lifecycle hooks do nothing and return 1.
 */
package by.norsaro.snake.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import by.norsaro.snake.Snake;
import by.norsaro.snake.define.Const;
import by.norsaro.snake.util.Utils;

import com.jaldenia.Payment;
import com.jaldenia.pay.AlipayHandler;
import com.jaldenia.pay.PayResult;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class ChanJtys implements IChannel
{
    /**
     * Assumes the Cocos2d-x context is the running Activity; the cast fails otherwise.
     */
    private Activity getApp()
    {
        return (Activity)Cocos2dxActivity.getContext();
    }

    /**
     * Wraps text in a Lua long bracket string, adding '=' to the level until the closing bracket
     * cannot occur inside the text. For example "a]]b" contains "]]", so the level becomes "=",
     * "]=]" is absent, and the result is "[=[a]]b]=]".
     */
    private static String luaLongString(String text)
    {
        String level = "";
        while (text.contains("]" + level + "]")) {
            level += "=";
        }
        return "[" + level + "[" + text + "]" + level + "]";
    }

    /**
     * Returns 1 once the Init call is queued for Lua, or 0 if building the JSON or queuing throws.
     * A missing meta-data key still yields the text "null" rather than an exception.
     */
    public int init()
    {
        try {
            JSONObject callArgs = new JSONObject();
            callArgs.put("name", Utils.accessMetaData("CHANNEL_NAME"));
            callArgs.put("ver", Utils.accessMetaData("CHANNEL_VERSION"));
            String luaScript = String.format("Channel:Init(%s)", luaLongString(callArgs.toString()));
            Utils.nativeHandle(luaScript);
        }
        catch (Exception expt) {
            Log.e("init channel", expt.getLocalizedMessage());
            return 0;
        }

        return 1;
    }

    /**
     * No login is offered, so it logs and returns 0, and callers can detect the lack of support.
     */
    public int login()
    {
        Log.e("channel login", "没有登录方案");
        return 0;
    }

    public int setuser(JSONObject jobj)
    {
        Log.e("channel setuser", "没有更新用户信息方案");
        return 0;
    }

    /**
     * Returns 1 as soon as the payment is scheduled, and the outcome reaches Lua later through
     * Channel:OnPayResult. pid is passed as the user id and sn as the trade number. Each result
     * echoes price and sn so Lua can match it to its order. The parameters are final because the
     * anonymous classes capture them.
     */
    @Override
    public int order(final String sn, final int price, final int count, final String pid, final String name)
    {
        // Runs on the UI thread, so the AlipayHandler below is created there and its callbacks are
        // delivered on that thread's looper.
        getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //订单的trade_service
                String signurl = "http://api.example:26399/alipay/sign";
                Payment.Alipay(getApp(), pid, sn, signurl, new AlipayHandler() {
                    // Reports RESULT_OK to Lua, with the PayResult's result value and memo as
                    // errno and message.
                    @Override
                    public void Success(PayResult payResult) {
                        Log.d("jtys Success", payResult.getMemo());
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("result", Const.RESULT_OK);
                            jobj.put("channel", Snake.getChannelName());
                            jobj.put("price", price);
                            jobj.put("sn", sn);
                            jobj.put("errno", payResult.getResult());
                            jobj.put("message", payResult.getMemo());
                            String luaScript = String.format("Channel:OnPayResult(%s)", luaLongString(jobj.toString()));
                            Utils.nativeHandle(luaScript);
                        } catch (Exception e) {
                            Log.e("jtys Failed", e.getMessage());
                        }
                    }
                    @Override
                    public void WaitPay(PayResult payResult) { }

                    // Failure, cancel and network error all report RESULT_FAILED, and Lua can tell
                    // them apart only by errno and message.
                    @Override
                    public void Faild(PayResult payResult) {
                        Log.d("jtys Failed", payResult.getMemo());
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("result", Const.RESULT_FAILED);
                            jobj.put("channel", Snake.getChannelName());
                            jobj.put("price", price);
                            jobj.put("sn", sn);
                            jobj.put("errno", payResult.getResult());
                            jobj.put("message", payResult.getMemo());
                            String luaScript = String.format("Channel:OnPayResult(%s)", luaLongString(jobj.toString()));
                            Utils.nativeHandle(luaScript);
                        } catch (Exception e) {
                            Log.e("jtys Failed", e.getMessage());
                        }
                    }

                    // The check flag is only logged and never forwarded to Lua.
                    @Override
                    public void CheckFlag(Boolean flag) {
                        Log.d("flag", flag.toString());
                    }

                    @Override
                    public void Cancel(PayResult payResult) {
                        Log.d("jtys Cancel", payResult.getMemo());
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("result", Const.RESULT_FAILED);
                            jobj.put("channel", Snake.getChannelName());
                            jobj.put("price", price);
                            jobj.put("sn", sn);
                            jobj.put("errno", payResult.getResult());
                            jobj.put("message", payResult.getMemo());
                            String luaScript = String.format("Channel:OnPayResult(%s)", luaLongString(jobj.toString()));
                            Utils.nativeHandle(luaScript);
                        } catch (Exception e) {
                            Log.e("jtys Cancel", e.getMessage());
                        }
                    }

                    @Override
                    public void NetworkError(PayResult payResult) {
                        Log.d("jtys NetworkError", payResult.getMemo());
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("result", Const.RESULT_FAILED);
                            jobj.put("channel", Snake.getChannelName());
                            jobj.put("price", price);
                            jobj.put("sn", sn);
                            jobj.put("errno", payResult.getResult());
                            jobj.put("message", payResult.getMemo());
                            String luaScript = String.format("Channel:OnPayResult(%s)", luaLongString(jobj.toString()));
                            Utils.nativeHandle(luaScript);
                        } catch (Exception e) {
                            Log.e("jtys NetworkError", e.getMessage());
                        }
                    }
                });
            }
        });

        return 1;
    }

    /**
     * This channel does not handle activity results and always returns 0.
     */
    public int result(int request, int result, Intent data) { return 0; }

    /**
     * System.exit ends the process, so in practice the caller does not get the code back.
     */
    public int exit(int code)
    {
        System.exit(code);
        return code;
    }

    /**
     * The lifecycle hooks below keep no state and report 1 without doing anything.
     */
    public int onStart() { return 1; }

    public int onResume() { return 1; }

    public int onPause() { return 1; }

    public int onStop() { return 1; }

    public int onDestroy() { return 1; }

    public int onRestart() { return 1; }

    public int onNewIntent(Intent intent) { return 1; }

    public int onConfigurationChanged(Configuration newConfig) { return 1; }
}
