/*
 * Static entry point of the SDK: init picks a ChannelProviderService from the CHANNEL_NAME
 * manifest meta-data, gathers the public key and other keys that provider asks for, and builds the
 * shared SdkCore. Later calls go through checkState, which rejects null arguments and any call
 * made before SdkCore reports itself initialized, logging the reason instead of throwing. consume
 * and SdkCore's init are posted to the main looper, while purchase, consumeAll and queryProducts
 * call SdkCore on the calling thread.
 */
package com.zenbevio.udp.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.core.SdkCore;
import com.zenbevio.udp.sdk.core.SdkUtils;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.zenbevio.udp.sdk.provider.ProviderFactory;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

/**
 * The main class which provides the public api of the UDP SDK for users.
 *
 */
public class UdpSdk {
    private static final String STRING_PREFIX = "string:";

    /**
     * SdkCore instance
     */
    private static SdkCore sdkCore;

    /**
     * Channel provider
     */
    private static ChannelProviderService channelProvider;

    /**
     * Cached by getChannelName; init uses its own local variable and never sets this field.
     */
    private static String channelName;

    /**
     * Consume a product
     *
     * @param purchaseInfo the PurchaseInfo of the product to be consumed
     * @param callback     the callback of the consumption
     */
    public static void consume(Purchase purchaseInfo,
            PurchaseCallback callback) {
        String checkResult = checkState(callback, "PurchaseCallback",
                purchaseInfo, "PurchaseInfo");
        if (checkResult != null) {
            Logger.logError(checkResult);
            return;
        }

        // Posted to the main thread, so the consumption runs after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkCore.consume(purchaseInfo, callback);
            }
        });
    }

    /**
     * Initialize UDP
     *
     * @param activity  the entry activity
     * @param appInfo   the app information
     * @param initCallback the callback for initialization
     */
    public static void init(Activity activity, AppInfo appInfo,
            final InitCallback initCallback) {
        // Null checks come first, so a missing callback never reaches the meta-data lookups;
        // failures here only log, and no callback is told.
        if (appInfo == null) {
            Logger.logError("AppInfo cannot be null");
            return;
        }
        if (initCallback == null) {
            Logger.logError("InitCallback cannot be null");
            return;
        }

        // Each lookup below reads manifest meta-data; a NameNotFoundException at any step logs and
        // ends init without creating a new SdkCore.
        String channelName;
        try {
            channelName = SdkUtils.getMetaData(activity, "CHANNEL_NAME");
            channelProvider = selectProvider(channelName);
            if (channelProvider == null) {
                Logger.logError("Cannot choose provider service");
                return;
            }
            // The public key is fetched only for providers that declare they need it; an empty
            // value ends init just as a missing one does.
            if (channelProvider.requiresPublicKey()) {
                try {
                    String publicKey = SdkUtils.getMetaData(activity, "publicKey");
                    if (SdkUtils.isEmpty(publicKey)) {
                        Logger.logError("Cannot get RSA public key for "
                                + channelName + " to initialize");
                        return;
                    }

                    appInfo.setPublicKey(publicKey);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logError("Cannot get RSA public key for "
                            + channelName + " to initialize");
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Cannot get store name for UDP to initialize");
            return;
        }

        HashMap<String, String> keys = new HashMap<>();
        // Each required key must exist in the meta-data; values are trimmed, e.g. ' abc ' is
        // stored as 'abc', and the first missing key ends init.
        if (channelProvider.getRequiredKeys() != null
                && channelProvider.getRequiredKeys().size() != 0) {
            for (String key : channelProvider.getRequiredKeys()) {
                try {
                    String value = SdkUtils.getMetaData(activity, key).trim();
                    keys.put(key, value);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logError(String.format(
                            "Cannot get %s for %s to initialize", key,
                            channelName));
                    return;
                }
            }
        }

        // Assigned on the calling thread; its init runs later on the main thread with the
        // callback.
        sdkCore = new SdkCore(appInfo, channelProvider, keys);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkCore.init(initCallback);
            }
        });
    }

    public static String getChannelName() {
        // On the first call the meta-data value is read and cached; if reading it or creating the
        // service throws, UDP is returned and nothing stays cached.
        if (channelName == null) {
            try {
                channelName = SdkUtils.getMetaData(UnityPlayer.currentActivity, "CHANNEL_NAME");
                return ProviderFactory.createChannelService(channelName).getChannelName();
            } catch (Exception e) {
                channelName = null;
                return "UDP";
            }
        }
        return ProviderFactory.createChannelService(channelName).getChannelName();
    }

    /**
     * Purchase a product
     *
     * @param purchaseInfo the PurchaseInfo of the product
     * @param callback     the callback of the purchase
     */
    public static void purchase(Purchase purchaseInfo, PurchaseCallback callback) {
        String checkResult = checkState(callback, "PurchaseCallback",
                purchaseInfo, "PurchaseInfo");
        if (checkResult != null) {
            Logger.logError(checkResult);
            return;
        }

        // Unlike consume, the purchase runs on the calling thread.
        sdkCore.purchase(purchaseInfo, callback);
    }

    public static void consumeAll(List<Purchase> purchaseInfoList,
            PurchaseCallback purchaseCallback) {
        String checkResult = checkState(purchaseInfoList, "PurchaseInfos",
                purchaseCallback, "PurchaseCallback");
        if (checkResult != null) {
            Logger.logError(checkResult);
            return;
        }
        sdkCore.consumeAll(purchaseInfoList, purchaseCallback);
    }

    /**
     * Only the callback is checked; productIds may be null and is passed on as is.
     */
    public static void queryProducts(String[] productIds,PurchaseCallback callback){
        String checkResult = checkState(callback, "PurchaseCallback",
                null, null);
        if (checkResult != null) {
            Logger.logError(checkResult);
            return;
        }
        sdkCore.queryProducts(productIds,callback);
    }

    /**
     * Set debug mode
     *
     * @param mode true for enabling debug mode, false for disabling debug mode
     */
    public static void setDebugMode(boolean mode, String channel) {
        // A failed check is logged and changes nothing; otherwise Logger debug mode is set first,
        // and an empty channel uses the one-argument provider call, otherwise the channel is
        // passed along.
        String checkResult = checkState(channelProvider, "ChannelProviderService",
                null, null);
        if (checkResult != null) {
            Logger.logError(checkResult);
            return;
        }

        Logger.setDebugMode(mode);

        if (SdkUtils.isEmpty(channel)) {
            channelProvider.setDebugMode(mode);
        } else {
            channelProvider.setDebugMode(mode, channel);
        }
    }

    /**
     * Select the provider based on the argument
     *
     * @param name the name of the provider
     */
    private static ChannelProviderService selectProvider(String name) {
        // An empty name is logged but still handed to the factory, which decides what to return;
        // init treats a null service as failure.
        if (SdkUtils.isEmpty(name)) {
            Logger.logError("Cannot select provider");
        }

        return ProviderFactory.createChannelService(name);
    }

    /**
     * Check on the state
     *
     * @param messageObj1 the first object to be checked
     * @param name1       the name of the first object, used in error message
     * @param messageObj2 the second object to be checked
     * @param name2       the name of the second object, used in error message
     */
    private static String checkState(Object messageObj1, String name1,
            Object messageObj2, String name2) {
        // Checks run in a fixed order and the first failure wins: first argument, second argument,
        // provider, then SdkCore; a null name skips that argument, e.g. queryProducts passes null,
        // null.
        if (messageObj1 == null && name1 != null) {
            return name1 + " cannot be null";
        }

        if (messageObj2 == null && name2 != null) {
            return name2 + " cannot be null";
        }

        if (channelProvider == null) {
            return "Channel provider cannot be null";
        }

        if (sdkCore == null || !sdkCore.isInitialized()) {
            return "Please initialize first";
        }

        return null;
    }
}
