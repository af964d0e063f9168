/*
 * Acts as the game against the store SDK on a Robolectric activity and prints every answer, with
 * android.util.Log also sent to stdout. The activity, the Unity current activity and the
 * UdpChannel singleton's two-product catalogue are prepared before UdpSdk.init. After that come
 * the product query, the purchase and the consume calls, then the account calls. The main looper
 * is idled after init and after purchase and consume, so answers posted to the main thread print
 * there and not at the end.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ContextProviderHolder;
import com.zenbevio.udp.sdk.DeviceInfo;
import com.zenbevio.udp.sdk.Product;
import com.zenbevio.udp.sdk.ProviderHolder;
import com.zenbevio.udp.sdk.Purchase;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.UdpSdk;
import com.zenbevio.udp.sdk.provider.UdpChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Plays Unity's part: calls the store SDK as the game does and prints each answer. The UDP
 * channel is the stand-in in stubs/, so it answers unpaid. Run it with the README's example
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {

    /**
     * Builds one callback per call so that each printed line names the call it answers, whatever
     * order answers arrive in.
     */
    private static PurchaseCallback printer(final String call) {
        return new PurchaseCallback() {
            @Override
            public void onSuccess(Integer errorCode, String errorMsg, String purchaseInfo) {
                System.out.println(call + ": success " + errorCode + " " + errorMsg + " " + purchaseInfo);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg, String purchaseInfo) {
                System.out.println(call + ": failure " + errorCode + " " + errorMsg + " " + purchaseInfo);
            }

            @Override
            public void onCancel(Integer errorCode, String errorMsg, String purchaseInfo) {
                System.out.println(call + ": cancel " + errorCode + " " + errorMsg + " " + purchaseInfo);
            }
        };
    }

    /**
     * Runs whatever is queued on Robolectric's paused main looper; without it, main-thread
     * deliveries would not print.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTheGame() {
        // Sends Log output to stdout, so the channel's Log.i state lines appear among the printed
        // answers.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so the SDK receives a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The catalogue is filled before the query. UdpChannel's queryProducts adds only catalogue
        // products whose ids are in the requested array, plus every owned purchase.
        UdpChannel.getInstance().getCatalogue()
                .addProduct(new Product().setProductId("gem_pack").setTitle("Gems").setPrice("0.99"));
        UdpChannel.getInstance().getCatalogue()
                .addProduct(new Product().setProductId("coin_pack").setTitle("Coins").setPrice("1.99"));

        ContextProviderHolder.init(activity);
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName("game");
        // The lambda reads loginResult.getUserId(), so it relies on init passing a non-null
        // result.
        UdpSdk.init(activity, appInfo, (errorCode, errorMsg, loginResult) -> System.out.println(
                "init: " + errorCode + " " + errorMsg + ", user " + loginResult.getUserId()));
        idle();
        System.out.println("getChannelName: " + UdpSdk.getChannelName());
        UdpSdk.setDebugMode(true, null);

        UdpSdk.queryProducts(new String[] {"gem_pack", "coin_pack"}, printer("queryProducts"));
        // The same Purchase object goes to purchase and consume. UdpChannel's consume needs the
        // order id that only a successful purchase sets. Nothing here sets the channel's paid
        // flag, so its purchase fails with "Not paid" and its consume with "Not owned".
        Purchase purchase = new Purchase().setProductId("gem_pack");
        UdpSdk.purchase(purchase, printer("purchase"));
        UdpSdk.consume(purchase, printer("consume"));
        idle();
        UdpSdk.consumeAll(Arrays.asList(purchase), printer("consumeAll"));

        // UdpChannel's showUserCenter shows the centre only while signed in, so this order logs it
        // as shown, and logout then clears it.
        ProviderHolder.login();
        ProviderHolder.showUserCenter();
        ProviderHolder.logout();
        System.out.println("DeviceInfo.toJson: " + DeviceInfo.toJson(activity));
    }
}
