package com.zenbevio.udp.sdk.provider;

/**
 * Picks the channel by its name. UDP is the only channel; any other name gets no service and
 * providers that do nothing.
 */
public class ProviderFactory {

    public static ChannelProviderService createChannelService(String name) {
        return UdpChannel.NAME.equals(name) ? UdpChannel.getInstance() : null;
    }

    public static ChannelProvider createProvider(String name) {
        if (UdpChannel.NAME.equals(name)) {
            return UdpChannel.getInstance();
        }
        return new ChannelProvider() {
        };
    }

    public static ContextProvider createContextProvider(String name) {
        if (UdpChannel.NAME.equals(name)) {
            return UdpChannel.getInstance();
        }
        return new ContextProvider() {
        };
    }
}
