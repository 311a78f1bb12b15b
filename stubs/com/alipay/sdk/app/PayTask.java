// Stand-in for Alipay's payment SDK, a billing service that is not rebuilt: payV2 takes no money and
// answers unpaid ("6001") unless a test's own call to setResultStatus sets another status.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("Alipay", "payV2(" + orderInfo + "): " + resultStatus);
        boolean paid = resultStatus.equals("9000");
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "paid" : "not paid");
        return result;
    }
}
