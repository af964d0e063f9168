package com.zenbevio.udp.sdk;

/**
 * UdpSdk.init passes this to SdkCore.init, run on the main thread.
 */
public interface InitCallback {
	/**
	 * Callback of init call return
	 * @param errorCode error code
	 * @param errorMsg  error message
	 */
	void onResult(Integer errorCode, String errorMsg, LoginResult loginResult);

}
