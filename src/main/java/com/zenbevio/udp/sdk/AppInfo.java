/*
 * Mutable holder of the app key, app id, app name and public key, handed to UdpSdk.init and from
 * there to SdkCore.
 */
package com.zenbevio.udp.sdk;

/**
 * App information passed to UdpSdk at initialization.
 */
public class AppInfo {

    /**
     * The app key for UDP
     */
    private String appKey;

    /**
     * The UDP app id
     */
    private String appId;

    /**
     * The app name
     */
    private String appName;

    /**
     * The RSA public key read from the manifest meta-data
     */
    private String publicKey;

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * UdpSdk.init sets this from the publicKey meta-data, and only when the selected channel
     * provider requires a public key.
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
