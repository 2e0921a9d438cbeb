// Stand-in for the Facebook SDK's LoginResult: the token a login gave, with its permissions.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * There are no getters here, unlike the SDK's LoginResult, which has getAccessToken.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
