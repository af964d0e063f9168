/*
 * Stand-in for the UDP channel's store billing and sign-in, which are not rebuilt here. It signs
 * the player in as a guest and answers unpaid: every purchase fails. Paid, which only a test sets,
 * a purchase of a product in its catalogue is owned until consumed. Its catalogue is an ItemStore
 * that its caller fills; account and lifecycle calls keep their state and log it.
 */
package com.zenbevio.udp.sdk.provider;

import android.content.Context;
import android.util.Log;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ErrorCode;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.ItemStore;
import com.zenbevio.udp.sdk.LoginResult;
import com.zenbevio.udp.sdk.Product;
import com.zenbevio.udp.sdk.Purchase;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.core.SdkUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UdpChannel implements ChannelProviderService, ChannelProvider, ContextProvider {
    public static final String NAME = "UDP";
    private static final String TAG = "UdpChannel";
    private static final UdpChannel INSTANCE = new UdpChannel();

    private final ItemStore catalogue = new ItemStore();
    private final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private boolean paid;
    private String userId;
    private boolean signedIn;
    private boolean userCenterShown;
    private boolean paused;

    public static UdpChannel getInstance() {
        return INSTANCE;
    }

    public ItemStore getCatalogue() {
        return catalogue;
    }

    @Override
    public String getChannelName() {
        return NAME;
    }

    @Override
    public boolean requiresPublicKey() {
        return false;
    }

    @Override
    public List<String> getRequiredKeys() {
        return Collections.emptyList();
    }

    @Override
    public void setDebugMode(boolean mode) {
        Log.i(TAG, "debug mode " + mode);
    }

    @Override
    public void setDebugMode(boolean mode, String channel) {
        Log.i(TAG, "debug mode " + mode + " for " + channel);
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "context of " + context.getPackageName());
    }

    @Override
    public void init(AppInfo appInfo, HashMap<String, String> keys, InitCallback callback) {
        login();
        LoginResult loginResult = new LoginResult();
        loginResult.setUserId(userId);
        loginResult.setUserName("guest");
        loginResult.setAccessToken(UUID.randomUUID().toString());
        loginResult.setSessionToken(UUID.randomUUID().toString());
        callback.onResult(ErrorCode.SUCCESS, "Signed in as guest", loginResult);
    }

    @Override
    public void purchase(Purchase purchase, PurchaseCallback callback) {
        Product product = catalogue.getProduct(purchase.getProductId());
        if (!paid || product == null) {
            callback.onFailure(ErrorCode.ERROR_PURCHASE_FAILED,
                    paid ? "Unknown product" : "Not paid", purchase.toJsonObject().toString());
            return;
        }
        purchase.setOrderId(UUID.randomUUID().toString())
                .setPurchaseToken(UUID.randomUUID().toString())
                .setAccountId(userId);
        owned.put(purchase.getOrderId(), purchase);
        callback.onSuccess(ErrorCode.SUCCESS, "Purchased", purchase.toJsonObject().toString());
    }

    @Override
    public void consume(Purchase purchase, PurchaseCallback callback) {
        String orderId = purchase.getOrderId();
        if (orderId == null || owned.remove(orderId) == null) {
            callback.onFailure(ErrorCode.ERROR_CONSUME_FAILED, "Not owned",
                    purchase.toJsonObject().toString());
            return;
        }
        callback.onSuccess(ErrorCode.SUCCESS, "Consumed", purchase.toJsonObject().toString());
    }

    @Override
    public void queryProducts(String[] productIds, ItemStore itemStore) {
        List<String> ids = productIds == null ? null : Arrays.asList(productIds);
        for (Product product : catalogue.getProductList()) {
            if (ids == null || ids.contains(product.getProductId())) {
                itemStore.addProduct(product);
            }
        }
        for (Purchase purchase : owned.values()) {
            itemStore.addPurchase(purchase);
        }
    }

    @Override
    public void login() {
        userId = SdkUtils.getDeviceId();
        signedIn = true;
        logState("login");
    }

    @Override
    public void logout() {
        signedIn = false;
        userCenterShown = false;
        logState("logout");
    }

    @Override
    public void showUserCenter() {
        userCenterShown = signedIn;
        logState("showUserCenter");
    }

    @Override
    public void hideUserCenter() {
        userCenterShown = false;
        logState("hideUserCenter");
    }

    @Override
    public void onPause() {
        paused = true;
        logState("onPause");
    }

    @Override
    public void onResume() {
        paused = false;
        logState("onResume");
    }

    @Override
    public void onDestroy() {
        logState("onDestroy");
    }

    private void logState(String call) {
        Log.i(TAG, call + ": signedIn=" + signedIn + " userId=" + userId
                + " userCenterShown=" + userCenterShown + " paused=" + paused);
    }
}
