/*
 * Single callback that receives a UserBaseInfo once it is loaded.
 */
package com.ky.keyiwang.listener;

import com.ky.keyiwang.protocol.data.mode.UserBaseInfo;

public interface UserListener {
    void onUserLoaded(UserBaseInfo info);
}
