/*
 * Stand-in for the weibo sign-in SDK's OAuth 2 result (the real SDK is not served by any
 * registry). Status 0 means authorised.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	int status = 1;
	String accessToken = "";
	String openid = "";
	String expiresIn = "";

	public int getStatus() {
		return status;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
