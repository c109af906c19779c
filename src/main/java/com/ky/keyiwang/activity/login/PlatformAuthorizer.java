/*
 * Starts ShareSDK authorization when it is constructed. It looks up the named platform, turns
 * single sign-on off, registers itself as the listener and calls authorize, so subclasses supply
 * the result callbacks.
 */
package com.ky.keyiwang.activity.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public abstract class PlatformAuthorizer implements PlatformActionListener {

    public PlatformAuthorizer(Context context, String platformName) {
        Platform wechat = ShareSDK.getPlatform(platformName);
        wechat.SSOSetting(false);
        wechat.setPlatformActionListener(this);
        wechat.authorize();
    }
    
}
