// Stand-in for ShareSDK's WeChat app message content (cn.sharesdk.wechat.utils.WXAppExtendObject):
// extra information WeChat hands back to the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
