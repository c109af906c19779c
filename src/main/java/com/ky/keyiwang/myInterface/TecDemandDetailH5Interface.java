/*
 * Methods the resource detail web page calls, to pass the contact details of the person in charge
 * or to open online service.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 资源详情页联系负责人
 */
public interface TecDemandDetailH5Interface {

    @JavascriptInterface
    void ReturnAppParams(String userInfoId, String demandTitle, String hxName, String phoneNum);

    @JavascriptInterface
    void toOnlineService();// 在线客服

}
