/*
 * Collects identifiers and build details of the current device and app and turns them into a JSON
 * string. Callers use the static toJson, which fills a fresh instance through its setters and
 * serializes it with the inherited toJsonObject.
 */
package com.zenbevio.udp.sdk;

import android.content.Context;

import com.zenbevio.udp.sdk.common.rest.RestObject;
import com.zenbevio.udp.sdk.core.SdkUtils;

/**
 * The DeviceInfo class gathers information about the end user device.
 *
 */
public class DeviceInfo extends RestObject {

    /**
     * The ANDROID_ID of the device
     */
    private String androidId;

    /**
     * The version of this SDK
     */
    private String sdkVersionName;

    /**
     * The Android SDK level of the device
     */
    private String osVersion;

    /**
     * The manufacturer of the product/hardware
     */
    private String manufacturer;

    /**
     * the end-user-visible name for the end product
     */
    private String model;

    /**
     * the name of the overall product
     */
    private String product;

    /**
     * The device serial number
     */
    private String serialNumber;

    /**
     * The device identifier
     */
    private String deviceIdentifier;

    /**
     * The package name of the app
     */
    private String packageName;

    /**
     * @param context The application's context
     * @return The DeviceInfo object as a JSON string
     */
    public static String toJson(Context context) {
        // A new instance per call, so each result reflects the current values; nothing is cached
        // between calls.
        DeviceInfo obj = new DeviceInfo();
        // ANDROID_ID comes from Settings.Secure through the context's ContentResolver, so the
        // context must be able to run content queries.
        obj.setAndroidId(android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
        obj.setManufacturer(android.os.Build.MANUFACTURER);
        obj.setModel(android.os.Build.MODEL);
        // Stored as text: API level 29 becomes the string 29.
        obj.setOsVersion("" + android.os.Build.VERSION.SDK_INT);
        obj.setProduct(android.os.Build.PRODUCT);
        // Device id, package name and serial number come from SdkUtils, which decides their values
        // and any failure handling.
        obj.setDeviceIdentifier(SdkUtils.getDeviceId());
        obj.setPackageName(SdkUtils.getPackageName(context));
        obj.setSerialNumber(SdkUtils.getSerialNumber());
        // The version of this SDK from BuildConfig, not the app's own version.
        obj.setSdkVersionName(BuildConfig.VERSION_NAME);

        // The JSON shape, including the field names, is set by RestObject.toJsonObject.
        return obj.toJsonObject().toString();
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getModel() {
        return model;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProduct() {
        return product;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
