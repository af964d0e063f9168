package com.zenbevio.udp.sdk.provider;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.ItemStore;
import com.zenbevio.udp.sdk.Purchase;
import com.zenbevio.udp.sdk.PurchaseCallback;

import java.util.HashMap;
import java.util.List;

/**
 * A store channel's billing and sign-in, as UdpSdk and SdkCore call it.
 */
public interface ChannelProviderService {

    String getChannelName();

    boolean requiresPublicKey();

    /**
     * Meta-data keys that UdpSdk.init reads and hands to init.
     */
    List<String> getRequiredKeys();

    void setDebugMode(boolean mode);

    void setDebugMode(boolean mode, String channel);

    /**
     * Signs the player in and answers with the login result.
     */
    void init(AppInfo appInfo, HashMap<String, String> keys, InitCallback callback);

    /**
     * Answers the callback with the purchase's JSON.
     */
    void purchase(Purchase purchase, PurchaseCallback callback);

    void consume(Purchase purchase, PurchaseCallback callback);

    /**
     * Fills the store with the channel's products of those ids, all of them when ids is null, and
     * the player's purchases.
     */
    void queryProducts(String[] productIds, ItemStore itemStore);
}
