package com.jaldenia;

import android.app.Activity;

import com.jaldenia.pay.AlipayHandler;
import com.jaldenia.pay.AlipayRunnable;

public class Payment {
	
	/**
	 * 进行阿里支付
	 * @param activity 调用该方法需要个activity
	 * @param uid 支付用户id
	 * @param trade_no 订单号
	 * @param tradeService 签名服务地址
	 * @param handler 支付回调Handler
	 */
	public static void Alipay(Activity activity, String uid, String trade_no, String tradeService,AlipayHandler handler) {
		Runnable payRunnable = new AlipayRunnable(activity, uid,trade_no,tradeService,handler);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
