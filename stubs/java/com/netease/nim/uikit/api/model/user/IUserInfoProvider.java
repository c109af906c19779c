// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.model.user.IUserInfoProvider): looks up
// user profiles for the kit.
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {
    /** The profile of account, or null when none is known. */
    UserInfo getUserInfo(String account);
}
