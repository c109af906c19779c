// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.UserService): profiles kept in
// process by NimLocalStore.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;

public interface UserService {
    /** Updates the logged-in account's profile fields. */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);

    /** The stored profile of an account, or null when none is known. */
    UserInfo getUserInfo(String account);
}
