package com.zenbevio.udp.sdk;

/**
 * Mutable holder of four login strings delivered with InitCallback.onResult; each setter writes
 * one private field and each getter reads one, with no validation.
 */
public class LoginResult {
	private String userId;
	private String sessionToken;
	private String accessToken;
	private String userName;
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
        return accessToken;
    }
    public void setUserName(String access_token) {
        this.accessToken = access_token;
    }

    public String getAccessToken() {
        return sessionToken;
    }
    public void setAccessToken(String session_token) {
        this.sessionToken = session_token;
    }


    public String getSessionToken() {
        return userName;
    }
    public void setSessionToken(String user_name) {
        this.userName = user_name;
    }

}
