package com.zenbevio.udp.sdk;

/**
 * Receives results of purchase, consume, consumeAll and queryProducts as code, message and
 * purchase info string.
 */
public interface PurchaseCallback {

    public void onSuccess(Integer errorCode, String errorMsg, String purchaseInfo);

    public void onFailure(Integer errorCode, String errorMsg, String purchaseInfo);

    public void onCancel(Integer errorCode, String errorMsg, String purchaseInfo);
}
