// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): IM login and logout,
// done in process by NimLocalStore.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Logs in with the account and token; fails when either is empty. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
