/*
 * Keeps one ContextProvider, chosen by the CHANNEL_NAME meta-data of the given context, and passes
 * every init context to it.
 */
package com.zenbevio.udp.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.core.SdkUtils;
import com.zenbevio.udp.sdk.provider.ContextProvider;
import com.zenbevio.udp.sdk.provider.ProviderFactory;

public class ContextProviderHolder {

    static ContextProvider provider;

    /**
     * The provider is created on the first call only, but provider.init runs on every call; a
     * failed meta-data lookup yields an empty anonymous provider rather than null.
     */
    public static void init(Context context) {
        if (provider == null) {
            provider = ContextProviderHolder.createProvider(context);
        }
        provider.init(context);
    }

    private static ContextProvider createProvider(Context context) {
        String name = "";
        try {
            name = SdkUtils.getMetaData(context, "CHANNEL_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Cannot select provider");
            return new ContextProvider() {
            };
        }
        if (SdkUtils.isEmpty(name)) {
            Logger.logError("Cannot select provider");
        }

        return ProviderFactory.createContextProvider(name);
    }
}
