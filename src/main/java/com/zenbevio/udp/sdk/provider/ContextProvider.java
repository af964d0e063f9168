package com.zenbevio.udp.sdk.provider;

import android.content.Context;

/**
 * Takes the context that ContextProviderHolder.init is given; does nothing unless the channel
 * overrides it.
 */
public interface ContextProvider {

    default void init(Context context) {
    }
}
