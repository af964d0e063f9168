/*
 * The SDK's state behind UdpSdk: it signs in through the channel service and then hands each
 * store call to it, logging one debug line per call.
 */
package com.zenbevio.udp.sdk.core;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ErrorCode;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.ItemStore;
import com.zenbevio.udp.sdk.LoginResult;
import com.zenbevio.udp.sdk.Purchase;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.HashMap;
import java.util.List;

public class SdkCore {
    private final AppInfo appInfo;
    private final ChannelProviderService channelService;
    /**
     * The meta-data values handed unchanged to the channel's init.
     */
    private final HashMap<String, String> keys;
    /**
     * Volatile, so a read on any thread sees the value that the latest init answer wrote.
     */
    private volatile boolean initialized;

    public SdkCore(AppInfo appInfo, ChannelProviderService channelService,
            HashMap<String, String> keys) {
        this.appInfo = appInfo;
        this.channelService = channelService;
        this.keys = keys;
    }

    /**
     * Initialized once the channel answers SUCCESS; the answer is passed on as it is.
     */
    public void init(final InitCallback callback) {
        Logger.logDebug("init with " + channelService.getChannelName());
        channelService.init(appInfo, keys, new InitCallback() {
            @Override
            public void onResult(Integer errorCode, String errorMsg, LoginResult loginResult) {
                // Set before the callback runs, so the callback can already rely on isInitialized.
                // Any other code, null included, leaves it false, and a later failed init clears
                // an earlier success.
                initialized = ErrorCode.SUCCESS.equals(errorCode);
                callback.onResult(errorCode, errorMsg, loginResult);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void purchase(Purchase purchase, PurchaseCallback callback) {
        // A null purchase throws here, before the channel is called. Consume logs the order id
        // instead of the product id.
        Logger.logDebug("purchase " + purchase.getProductId());
        channelService.purchase(purchase, callback);
    }

    public void consume(Purchase purchase, PurchaseCallback callback) {
        Logger.logDebug("consume " + purchase.getOrderId());
        channelService.consume(purchase, callback);
    }

    /**
     * The same callback goes to every consume, so it may be answered once per purchase. An empty
     * list calls nothing, and a null list throws at size().
     */
    public void consumeAll(List<Purchase> purchases, PurchaseCallback callback) {
        Logger.logDebug("consumeAll " + purchases.size());
        for (Purchase purchase : purchases) {
            channelService.consume(purchase, callback);
        }
    }

    /**
     * Null ids ask for every product of the channel.
     */
    public void queryProducts(String[] productIds, PurchaseCallback callback) {
        Logger.logDebug("queryProducts");
        // A fresh store for each query, so products and purchases from earlier queries never carry
        // over.
        ItemStore itemStore = new ItemStore();
        channelService.queryProducts(productIds, itemStore);
        // Success is answered as soon as the channel returns, whatever it put in the store, so
        // this path never reports a failure. Anything the channel adds to the store later is not
        // sent. The info is the store's JSON text.
        callback.onSuccess(ErrorCode.SUCCESS, "Query succeeded", itemStore.toJson().toString());
    }
}
