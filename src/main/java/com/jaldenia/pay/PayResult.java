/*
 * Copies resultStatus, result and memo out of a payment result map once; a missing key makes its
 * getter return null, and a null map throws NullPointerException.
 */
package com.jaldenia.pay;

import java.util.Map;

/**
 * 阿里支付结果：resultStatus、result、memo 取自支付宝返回的结果表。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
