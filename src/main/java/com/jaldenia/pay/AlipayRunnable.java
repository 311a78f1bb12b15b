/*
 * Gets a signed order string from a sign service, pays it through Alipay's PayTask and hands the
 * result map to an AlipayHandler. run posts uid and trade_no as a form to tradeService, passes the
 * response body unchanged to payV2, and sends the result as a Message with what 1. If the sign
 * request throws IOException, run builds a map with resultStatus 6002 and the exception text as
 * memo instead. Either way each run sends exactly one message.
 */
package com.jaldenia.pay;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 向签名服务取得签名后的订单，用支付宝支付，再把结果交给 AlipayHandler。
 */
public class AlipayRunnable implements Runnable {

    /**
     * The what code the handler receives for every result of run, failed or not.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private String uid;
    private String trade_no;
    private String tradeService;
    private AlipayHandler handler;

    public AlipayRunnable(Activity activity, String uid, String trade_no, String tradeService, AlipayHandler handler) {
        this.activity = activity;
        this.uid = uid;
        this.trade_no = trade_no;
        this.tradeService = tradeService;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> result;
        try {
            String orderInfo = sign();
            PayTask alipay = new PayTask(activity);
            result = alipay.payV2(orderInfo, true);
        } catch (IOException e) {
            // 签名服务连不上：按网络错误 6002 回调
            Log.e("AlipayRunnable", e.toString());
            // The map carries the same three keys that PayResult reads, so the handler parses it
            // like a real Alipay answer.
            result = new HashMap<String, String>();
            result.put("resultStatus", "6002");
            result.put("result", "");
            result.put("memo", e.toString());
        }
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        // Delivery happens on the handler's own looper thread, not on the thread that ran this
        // Runnable.
        handler.sendMessage(msg);
    }

    /**
     * Returns the whole response body as UTF-8 text. HttpURLConnection throws IOException from
     * getInputStream for error statuses, so such answers reach run's 6002 path.
     */
    private String sign() throws IOException {
        // Encoding keeps an & or = inside a value from splitting the form: a uid of "a&b" is sent
        // as "a%26b". A null uid or trade_no makes encode throw NullPointerException, which run
        // does not catch.
        String form = "uid=" + URLEncoder.encode(uid, "UTF-8")
            + "&trade_no=" + URLEncoder.encode(trade_no, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(tradeService).openConnection();
        try {
            // Connecting and reading each time out after 5 seconds with SocketTimeoutException, an
            // IOException, so an unreachable service ends in a 6002 result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is released on both
            // paths.
            conn.disconnect();
        }
    }
}
