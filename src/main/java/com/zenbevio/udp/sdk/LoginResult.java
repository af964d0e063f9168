package com.zenbevio.udp.sdk;

/**
 * Mutable holder of four login strings delivered with InitCallback.onResult; each setter writes
 * one private field and each getter reads one, with no validation.
 */
public class LoginResult {
	private String userId;
	private String accessToken;
	private String userName;
	private String sessionToken;
    /**
     * Returns exactly the value passed to setUserId.
     */
    public String getUserId() {
        return userId;
    }
    public void setUserId(String user) {
        this.userId = user;
    }

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public String getSessionToken() {
        return sessionToken;
    }
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

}
