package com.zenbevio.udp.sdk.provider;

/**
 * A channel's account and lifecycle calls, as ProviderHolder forwards them; each does nothing
 * unless the channel overrides it.
 */
public interface ChannelProvider {

    default void login() {
    }

    default void logout() {
    }

    default void showUserCenter() {
    }

    default void hideUserCenter() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onDestroy() {
    }
}
