/*
 * Holds one ChannelProvider for the whole process and forwards login, user-center and lifecycle
 * calls to it. The provider is built when the class first loads, from the CHANNEL_NAME meta-data
 * of UnityPlayer.currentActivity, so that activity must exist before any method here runs;
 * setProvider replaces it.
 */
package com.zenbevio.udp.sdk;

import android.content.pm.PackageManager;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.core.SdkUtils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ProviderFactory;
import com.unity3d.player.UnityPlayer;

public class ProviderHolder {

    private static ChannelProvider provider = createProvider();

    public static void login() {
        provider.login();
    }

    public static void logout() {
        provider.logout();
    }

    public static void showUserCenter() {
        provider.showUserCenter();
    }

    public static void hideUserCenter() {
        provider.hideUserCenter();
    }

    public static void onPause() {
        provider.onPause();
    }

    public static void onResume() {
        provider.onResume();
    }

    public static void onDestroy() {
        provider.onDestroy();
    }

    private static ChannelProvider createProvider() {
        String name = "";
        try {
            name = SdkUtils.getMetaData(UnityPlayer.currentActivity, "CHANNEL_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Cannot select provider");
            // When the meta-data lookup throws, an anonymous ChannelProvider with no overrides is
            // used; an empty name is only logged and still passed to ProviderFactory.
            return new ChannelProvider() {
            };
        }
        if (SdkUtils.isEmpty(name)) {
            Logger.logError("Cannot select provider");
        }

        return ProviderFactory.createProvider(name);
    }

    public static void setProvider(ChannelProvider provider) {
        ProviderHolder.provider = provider;
    }

}
