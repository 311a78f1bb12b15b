/*
 * Records analytics events for TalkingData in three steps: recordStart names the event and opens
 * an empty parameter map, record calls add key/value pairs, and recordEnd posts the collected
 * event to the UI thread. There the event name picks a handler that turns known events (account,
 * charge request and success, item purchase and use, mission start, win and fail) into the
 * matching TalkingData calls. Any other name is sent as a generic event with the whole map. init
 * reports the analytics platform and version to native code and reads the debug flag that controls
 * error dialogs. Only pause and resume are forwarded to TalkingData.
 */
package by.norsaro.snake.analyst;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import by.norsaro.snake.util.Utils;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AnalystTalkingData implements IAnalyst {
    private String eventid;
    /**
     * Replaced by each recordStart; calling record before the first recordStart throws a
     * NullPointerException because the map is still null.
     */
    private Map<String, Object> parameters;
    /**
     * When true, handlers show a dialog for a missing required parameter; otherwise such events
     * are dropped silently.
     */
    private boolean debug;

    private Activity getApp() {
        return (Activity)(Cocos2dxActivity.getContext());
    }

    public void init() {
        try {
            JSONObject arguments = new JSONObject();
            arguments.put("name", Utils.accessMetaData("ANALYTICS_PLATFORM"));
            arguments.put("ver", Utils.accessMetaData("ANALYTICS_VERSION"));
            // The JSON object with "name" and "ver" is embedded between double brackets in a
            // command string handed to native code.
            Utils.nativeHandle(String.format("Analyst:Init([[%s]])"
                , arguments.toString()));
        } catch (Exception e) {
            Log.e("init analytics", e.getLocalizedMessage());
        }
        // Read after the try block, so the flag is set even if building or sending the init
        // command failed.
        debug = Utils.accessMetaData("debug").equals("true");
    }

    public int onStart() {return 1;}
    public int onStop() {return 1;}
    public int onPause() {
        TalkingDataGA.onPause(getApp());
        return 0;
    }
    public int onResume() {
        TalkingDataGA.onResume(getApp());
        return 0;
    }
    public int onDestroy() {return 1;}
    public int onRestart() {return 1;}
    public int onNewIntent(Intent intent) {return 1;}
    public int onConfigurationChanged(Configuration newConfig) {return 1;}

    @Override
    public void recordStart(String type) {
        eventid = type;
        // A fresh map per event means parameters never carry over from one event to the next;
        // TreeMap keeps the keys sorted.
        parameters = new TreeMap<String, Object>();
    }

    @Override
    public void record(String segment, float value) {
        // Stored as a boxed Float. Handlers cast "lv", "price", "reward" and "count" to Float, so
        // those keys must come through this overload or the cast fails.
        parameters.put(segment, value);
    }

    @Override
    public void record(String segment, String value) {
        // Handlers cast "id", "name", "server", "order", "product", "mission" and "reason" to
        // String, so those keys must be recorded through this overload.
        parameters.put(segment, value);
    }

    @Override
    public void recordEnd() {
        // Copied into finals so that a recordStart issued before the runnable runs cannot swap the
        // event name or the map out from under it.
        final String event_id = eventid;
        final Map<String, Object> params = parameters;

        getApp().runOnUiThread(new Runnable() {
            private void error(String title, String message) {
                if (debug) {
                    Cocos2dxActivity dlg = (Cocos2dxActivity)getApp();
                    dlg.showDialog("记录" + title + "失败", message);
                }
            }

            private void onAccount() {
                String accountId;
                if (params.containsKey("id")) {
                    accountId = (String)params.get("id");
                } else {
                    // Without an "id" parameter, the device id reported by TalkingData becomes the
                    // account id.
                    accountId = TalkingDataGA.getDeviceId(getApp());
                }
                TDGAAccount account = TDGAAccount.setAccount(accountId);
                account.setAccountType(TDGAAccount.AccountType.REGISTERED);

                if (params.containsKey("name")) {
                    account.setAccountName((String)params.get("name"));
                }
                if (params.containsKey("lv")) {
                    float level = (Float)params.get("lv");
                    // The level is truncated toward zero, so a recorded 3.9 becomes level 3.
                    account.setLevel((int)level);
                }
                if (params.containsKey("server")) {
                    account.setGameServer((String)params.get("server"));
                }
            }

            private void onChargeReq() {
                if (!(params.containsKey("order"))) {
                    error("充值", "找不到订单号");
                } else if (!(params.containsKey("product"))) {
                    error("充值", "找不到商品id");
                } else if (!(params.containsKey("price"))) {
                    error("充值", "找不到价格");
                } else {
                    String sn = (String)params.get("order");
                    String product = (String)params.get("product");
                    float price = (Float)params.get("price");
                    // The reward defaults to the price: price 6 with no "reward" key gives reward
                    // 6. The charge is reported in CNY with an empty final argument.
                    float reward = price;
                    if (params.containsKey("reward")) {
                        reward = (Float)params.get("reward");
                    }
                    TDGAVirtualCurrency.onChargeRequest(sn, product, price, "CNY", reward, "");
                }
            }

            private void onChargeOK() {
                if (!(params.containsKey("order"))) {
                    error("充值", "找不到订单号");
                } else {
                    String sn = (String)params.get("order");
                    TDGAVirtualCurrency.onChargeSuccess(sn);
                }
            }

            private void onItemBuy() {
                if (!(params.containsKey("name"))) {
                    error("买道具", "找不到道具名字");
                } else if (!(params.containsKey("price"))) {
                    error("买道具", "找不到价格");
                } else {
                    String name = (String)params.get("name");
                    float price = (Float)params.get("price");
                    // The count defaults to 1 and is truncated, so a recorded 2.7 reports a
                    // purchase of 2 items.
                    float count = 1;
                    if (params.containsKey("count")) {
                        count = (Float)params.get("count");
                    }
                    TDGAItem.onPurchase(name, (int)count, price);
                }
            }
            private void onItemUse() {
                if (!(params.containsKey("name"))) {
                    error("用道具", "找不到道具名字");
                } else {
                    String name = (String)params.get("name");
                    float count = 1;
                    if (params.containsKey("count")) {
                        count = (Float)params.get("count");
                    }
                    TDGAItem.onUse(name, (int)count);
                }
            }

            private void onMissionStart() {
                if (!(params.containsKey("mission"))) {
                    error("关卡开始", "找不到关卡id");
                } else {
                    String mission = (String)params.get("mission");
                    TDGAMission.onBegin(mission);
                }
            }
            private void onMissionWin() {
                if (!(params.containsKey("mission"))) {
                    error("关卡完成", "找不到关卡id");
                } else {
                    String mission = (String)params.get("mission");
                    TDGAMission.onCompleted(mission);
                }
            }
            private void onMissionFail() {
                if (!(params.containsKey("mission"))) {
                    error("关卡失败", "找不到关卡id");
                } else {
                    String mission = (String)params.get("mission");
                    // A fixed default reason text is used when no "reason" parameter was recorded.
                    String reason = "未知原因";
                    if (params.containsKey("reason")) {
                        reason = (String)params.get("reason");
                    }
                    TDGAMission.onFailed(mission, reason);
                }
            }

            public void run() {
            if (event_id.equals("account")) { 
                onAccount();
            } else if (event_id.equals("chargeReq")) { 
                onChargeReq();
            } else if (event_id.equals("chargeOK")) { 
                onChargeOK();
            } else if (event_id.equals("itemBuy")) { 
                onItemBuy();
            } else if (event_id.equals("itemUse")) { 
                onItemUse();
            } else if (event_id.equals("missionStart")) { 
                onMissionStart();
            } else if (event_id.equals("missionWin")) { 
                onMissionWin();
            } else if (event_id.equals("missionFail")) { 
                onMissionFail();
            } else {
                // An unrecognised event name, for example a custom "levelUp", goes to TalkingData
                // as a generic event carrying every recorded parameter.
                TalkingDataGA.onEvent(event_id, params);
            }
            }
        });
    }

}
