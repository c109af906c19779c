/*
 * Handles requests that arrive from the WeChat app through ShareSDK's handler activity: a message
 * request relaunches this app, and a shown message whose media is an app-extend object pops up its
 * extInfo text as a toast.
 */
package com.ky.keyiwang.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 用于接收从微信终端程序发来的消息请求，收到后启动本应用。
	 *
	 * @param msg 微信终端程序发回的消息
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// The package's own launch intent opens the app's entry activity; the message content
			// itself is not read here.
			Intent iLaunchMyself = getPackageManager().
					getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	/**
	 * 用于处理微信终端程序主动发送的消息。
	 *
	 * @param msg 微信终端程序发送的消息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			WXMediaMessage.IMediaObject sMediaObject = msg.mediaObject;
			if (sMediaObject != null && (sMediaObject instanceof WXAppExtendObject)) {
				WXAppExtendObject oWXAppExtendObject = (WXAppExtendObject) sMediaObject;
				Toast.makeText(this, oWXAppExtendObject.extInfo,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
