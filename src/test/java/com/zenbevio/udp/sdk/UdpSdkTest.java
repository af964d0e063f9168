/*
 * Exercises UdpSdk end to end in Robolectric against the UDP channel object that ProviderFactory
 * hands out for the name UDP. setUp builds an activity, publishes it as the player's current
 * activity and adds two products to the channel's catalogue. Callbacks record each answer as kind,
 * code and info text, so a test can parse the JSON after that prefix. Init and consume answer
 * through the main looper, so tests idle it before reading those answers. Log lines are checked
 * through ShadowLog under the UdpSdk and UdpChannel tags.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zenbevio.udp.sdk.core.SdkUtils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.UdpChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UdpSdkTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();
    private final List<LoginResult> logins = new ArrayList<>();

    /**
     * Each answer becomes one string, kind then code then info, appended in arrival order.
     */
    private final PurchaseCallback callback = new PurchaseCallback() {
        @Override
        public void onSuccess(Integer errorCode, String errorMsg, String purchaseInfo) {
            answers.add("success " + errorCode + " " + purchaseInfo);
        }

        @Override
        public void onFailure(Integer errorCode, String errorMsg, String purchaseInfo) {
            answers.add("failure " + errorCode + " " + purchaseInfo);
        }

        @Override
        public void onCancel(Integer errorCode, String errorMsg, String purchaseInfo) {
            answers.add("cancel " + errorCode + " " + purchaseInfo);
        }
    };

    /**
     * Records the init code and the login result, the only way init reports back.
     */
    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onResult(Integer errorCode, String errorMsg, LoginResult loginResult) {
            answers.add("init " + errorCode);
            logins.add(loginResult);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Published before any SDK call, so code that looks for the current activity finds this
        // one.
        UnityPlayer.currentActivity = activity;
        // This catalogue belongs to the channel object the SDK uses, so gem and coin are what
        // queries return.
        ItemStore catalogue = UdpChannel.getInstance().getCatalogue();
        catalogue.addProduct(new Product().setProductId("gem").setPrice("0.99"));
        catalogue.addProduct(new Product().setProductId("coin").setPrice("1.99"));
    }

    private void init() {
        UdpSdk.init(activity, new AppInfo(), initCallback);
        idle();
    }

    /**
     * Runs everything posted to the main looper, where init and consume answers arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the channel's private paid flag by reflection. The test that turns it on turns it off
     * in finally, since the channel object outlives a single test.
     */
    private static void setPaid(boolean paid) throws Exception {
        Field field = UdpChannel.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(UdpChannel.getInstance(), paid);
    }

    private String last() {
        return answers.get(answers.size() - 1);
    }

    @Test
    public void initSignsThePlayerInOnTheMainLooper() {
        UdpSdk.init(activity, new AppInfo(), initCallback);
        // No answer before idling shows that init answers only through the main looper.
        assertTrue(answers.isEmpty());
        idle();
        assertEquals(Arrays.asList("init 0"), answers);
        // The user id is the device id built from Build fields, which is the same on every call.
        assertEquals(SdkUtils.getDeviceId(), logins.get(0).getUserId());
        assertNotNull(logins.get(0).getAccessToken());
        assertEquals("UDP", UdpSdk.getChannelName());
    }

    @Test
    public void initStopsWithoutAUsableChannel() throws Exception {
        // Edits the package's meta-data in place through the shadow package manager, so each init
        // below reads the changed value.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // A missing, empty or unknown channel name each logs its own error, and init never
        // answers.
        metaData.remove("CHANNEL_NAME");
        init();
        assertTrue(logged("UdpSdk", "Cannot get store name for UDP to initialize"));
        metaData.putString("CHANNEL_NAME", "");
        init();
        assertTrue(logged("UdpSdk", "Cannot select provider"));
        metaData.putString("CHANNEL_NAME", "OTHER");
        init();
        assertTrue(logged("UdpSdk", "Cannot choose provider service"));
        // With no channel service chosen, setDebugMode logs an error instead of passing the mode
        // on.
        UdpSdk.setDebugMode(true, null);
        assertTrue(logged("UdpSdk", "ChannelProviderService cannot be null"));
        // Clears UdpSdk's cached name by reflection, so the first call looks it up again and the
        // second reads the cached value. Both give UDP.
        Field cachedName = UdpSdk.class.getDeclaredField("channelName");
        cachedName.setAccessible(true);
        cachedName.set(null, null);
        assertEquals("UDP", UdpSdk.getChannelName());
        assertEquals("UDP", UdpSdk.getChannelName());
        // A null AppInfo or a null callback is logged and refused before any answer.
        UdpSdk.init(activity, null, initCallback);
        UdpSdk.init(activity, new AppInfo(), null);
        assertTrue(logged("UdpSdk", "AppInfo cannot be null"));
        assertTrue(logged("UdpSdk", "InitCallback cannot be null"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void checkStateRejectsNullArgumentsFirstThenCallsBeforeInit() {
        // Init is never idled here, so the SDK is not initialized. The null arguments are refused
        // with their own messages first. The two calls with valid arguments, purchase and
        // setDebugMode, each log the init reminder once.
        UdpSdk.init(activity, new AppInfo(), initCallback);
        UdpSdk.purchase(null, callback);
        assertTrue(logged("UdpSdk", "PurchaseInfo cannot be null"));
        UdpSdk.consumeAll(null, null);
        assertTrue(logged("UdpSdk", "PurchaseInfos cannot be null"));
        UdpSdk.purchase(new Purchase().setProductId("gem"), callback);
        UdpSdk.setDebugMode(true, null);
        assertEquals(2, countLogged("Please initialize first"));
        assertTrue(answers.isEmpty());
    }

    private static int countLogged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UdpSdk")) {
            count += item.msg.equals(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void storeCallsAnswerTheirCallbacks() throws Exception {
        init();
        // Asking for gem alone returns exactly that product in the products array.
        UdpSdk.queryProducts(new String[] {"gem"}, callback);
        JSONArray products = new JSONObject(last().substring("success 0 ".length()))
                .getJSONArray("products");
        assertEquals(1, products.length());
        assertEquals("gem", products.getJSONObject(0).getString("productId"));
        // Null ids bring the whole catalogue, both coin and gem.
        UdpSdk.queryProducts(null, callback);
        assertTrue(last().contains("\"coin\"") && last().contains("\"gem\""));

        UdpSdk.purchase(new Purchase().setProductId("gem"), callback);
        // With paid unset, a purchase fails with -300 at once, without idling.
        assertTrue(last().startsWith("failure -300"));

        answers.clear();
        Purchase notOwned = new Purchase().setProductId("gem").setOrderId("none");
        // The consume answers only after idling. Then consumeAll adds one answer per listed
        // purchase without any idle, making three -301 failures for orders the player does not
        // own.
        UdpSdk.consume(notOwned, callback);
        assertTrue(answers.isEmpty());
        idle();
        UdpSdk.consumeAll(Arrays.asList(notOwned, new Purchase()), callback);
        assertEquals(3, answers.size());
        for (String answer : answers) {
            assertTrue(answer.startsWith("failure -301"));
        }
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
        init();
        // Paid lets the purchase succeed, and the player then owns its order.
        setPaid(true);
        try {
            UdpSdk.purchase(new Purchase().setProductId("gem"), callback);
            assertTrue(last().startsWith("success 0"));
            JSONObject json = new JSONObject(last().substring("success 0 ".length()));
            // The owned purchase is rebuilt from the orderId and purchaseToken in the success
            // JSON.
            Purchase bought = new Purchase().setProductId("gem")
                    .setOrderId(json.getString("orderId"))
                    .setPurchaseToken(json.getString("purchaseToken"));
            UdpSdk.queryProducts(null, callback);
            // The query now lists that order among the player's purchases.
            assertTrue(last().contains(bought.getOrderId()));

            UdpSdk.consume(bought, callback);
            idle();
            assertTrue(last().startsWith("success 0"));
            // A second consume of the same order fails with -301, so the first consume ended
            // ownership.
            UdpSdk.consume(bought, callback);
            idle();
            assertTrue(last().startsWith("failure -301"));
        } finally {
            setPaid(false);
        }
    }

    @Test
    public void setDebugModeTurnsOnTheSdkDebugLines() {
        init();
        // Turns on both the SDK's own debug lines, such as purchase gem, and the channel's debug
        // mode.
        UdpSdk.setDebugMode(true, null);
        try {
            UdpSdk.purchase(new Purchase().setProductId("gem"), callback);
            assertTrue(logged("UdpSdk", "purchase gem"));
            assertTrue(logged("UdpChannel", "debug mode true"));
        } finally {
            // Turned off in finally, because the SDK's debug flag is static and would otherwise
            // carry into other tests.
            UdpSdk.setDebugMode(false, "UDP");
        }
        assertTrue(logged("UdpChannel", "debug mode false for UDP"));
    }

    @Test
    public void providerHoldersReachTheChannelOfTheCurrentActivity() {
        // With no provider set, ProviderHolder forwards to the UDP channel, whose log lines show
        // the sign-in and pause state after each call.
        ProviderHolder.login();
        ProviderHolder.showUserCenter();
        assertTrue(logged("UdpChannel", "showUserCenter: signedIn=true"));
        ProviderHolder.onPause();
        assertTrue(logged("UdpChannel", "paused=true"));
        ProviderHolder.logout();
        assertTrue(logged("UdpChannel", "logout: signedIn=false"));

        final List<String> calls = new ArrayList<>();
        // A replacement provider that overrides only login receives that call. The channel is put
        // back afterwards, so later calls reach it again.
        ProviderHolder.setProvider(new ChannelProvider() {
            @Override
            public void login() {
                calls.add("login");
            }
        });
        ProviderHolder.login();
        ProviderHolder.setProvider(UdpChannel.getInstance());
        assertEquals(Arrays.asList("login"), calls);

        // ContextProviderHolder keeps the provider made for the channel, which is the channel
        // object itself, and hands it the activity as context.
        ContextProviderHolder.init(activity);
        assertSame(UdpChannel.getInstance(), ContextProviderHolder.provider);
        assertTrue(logged("UdpChannel", "context of com.hlys.wwqzl.mi"));
    }

    @Test
    public void deviceInfoIsWrittenAsJson() throws Exception {
        JSONObject json = new JSONObject(DeviceInfo.toJson(activity));
        assertEquals("com.hlys.wwqzl.mi", json.getString("packageName"));
        assertEquals(SdkUtils.getDeviceId(), json.getString("deviceIdentifier"));
        assertEquals("35", json.getString("osVersion"));
        assertEquals(BuildConfig.VERSION_NAME, json.getString("sdkVersionName"));
    }

    @Test
    public void recordsReadAndWriteJson() throws Exception {
        // JSON without an itemType reads back as an empty type, and the whole-number micros reads
        // as a long.
        Product product = new Product("{\"productId\":\"gem\",\"priceAmountMicros\":990000}");
        assertEquals("", product.getItemType());
        assertEquals(990000, product.getPriceAmountMicros());

        ItemStore store = new ItemStore();
        store.addProduct(product.setItemType("subs"));
        // A purchase with no item type is written as inapp, and its unset token is absent from the
        // JSON.
        store.addPurchase(new Purchase().setProductId("gem").setOrderId("o1"));
        JSONObject json = store.toJson();
        JSONObject written = json.getJSONArray("products").getJSONObject(0);
        assertEquals("subs", written.getString("itemType"));
        assertEquals(990000, written.getLong("priceAmountMicros"));
        JSONObject purchase = json.getJSONArray("purchases").getJSONObject(0);
        assertEquals("o1", purchase.getString("orderId"));
        assertEquals("inapp", purchase.getString("itemType"));
        assertTrue(!purchase.has("purchaseToken"));
        try {
            // An unknown type name is refused with IllegalArgumentException, and reaching the next
            // line fails the test.
            product.setItemType("other");
            throw new AssertionError("an unknown item type was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
