/*
 * Turns messages from the payment flow into typed callbacks. handleMessage reads msg.what. A pay
 * message carries a Map of raw results, which becomes a PayResult and is dispatched by its status.
 * A check message carries a Boolean for CheckFlag. Callbacks run on the thread whose looper the
 * handler was created on.
 */
package com.jaldenia.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

public abstract class AlipayHandler extends Handler {

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj must be a Map<String, String> here; any other type fails the cast.
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
				Map<String, String> rawResult = (Map<String, String>) msg.obj;
				PayResult payResult = new PayResult(rawResult);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                   Success(payResult);
                }else if (TextUtils.equals(resultStatus, "8000")) {
                   WaitPay(payResult);
                }else if (TextUtils.equals(resultStatus, "4000")) {
                   Faild(payResult);
                }else if (TextUtils.equals(resultStatus, "6001")) {
                	Cancel(payResult);
                }else if (TextUtils.equals(resultStatus, "6002")) {
                	NetworkError(payResult);
                }

                break;
            }
            // msg.obj must be a Boolean here; other message codes are ignored.
            case SDK_CHECK_FLAG: {
               CheckFlag((Boolean) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 阿里支付成功。
     * @param payResult 支付结果
     */
    public abstract void Success(PayResult payResult);
    
    /**
     * 支付结果确认中。
     * @param payResult 支付结果
     */
    public abstract void WaitPay(PayResult payResult);
    
    /**
     * 支付失败。
     * @param payResult 支付结果
     */
    public abstract void Faild(PayResult payResult);
    
    /**
     * 支付宝返回的校验结果。
     * @param flag 校验结果
     */
    public abstract void CheckFlag(Boolean flag);
  
	/**
     *  取消了支付或中途退出支付操作。
     * @param payResult 支付结果
     */
    public abstract void Cancel(PayResult payResult);
    
    /**
     *  支付过程中网络连接错误。
     * @param payResult 支付结果
     */
    public abstract void NetworkError(PayResult payResult);
  
    
};
