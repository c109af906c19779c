/*
 * Sends a signed POST request and turns the JSON reply into a caller-chosen response class. The
 * caller sets the URL, response class and parameter map; then prepare supplies the application
 * context, buildParams adds device, user and session fields plus a signature, and onSuccess or
 * throwErrorWithData parse the reply with Gson for getResponse.
 */
package com.ky.syntask.request;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.http.PostProtocol;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.DeviceInfo;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.Md5Utils;
import com.ky.syntask.utils.UserUtil;
import com.ky.syntask.utils.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class JsonRequest extends PostProtocol {

    private Class<? extends BaseResponse> responseClass;
    private BaseResponse response;

    private HashMap<String, String> params;

    public static String accountKey = "YOUR_ACCOUNT_KEY";

    @Override
    protected void throwErrorWithData(int status, String msg, JSONObject data) throws Exception {
        Gson gson = new Gson();
        response = gson.fromJson(data.toString(), responseClass);
        super.throwErrorWithData(status, msg, data);
    }

    public void setResponseClass(Class<? extends BaseResponse> responseClass) {
        this.responseClass = responseClass;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onSuccess(JSONObject data) throws Exception {
        Gson gson = new Gson();
        response = gson.fromJson(data.toString(), responseClass);
    }

    @Override
    protected void prepare() {
        this.context = AppHolder.application;
    }

    /**
     * True leaves out the fixed channel fields that buildParams otherwise adds.
     */
    public void setSkipChannel(boolean skipChannel) {
        this.enabled = skipChannel;
    }

    @Override
    protected HashMap<String, String> getParams() {
        return params;
    }

    @Override
    protected void buildParams(HashMap<String, String> params) {
        params.put("version", VersionInfo.getVersionName());
        String str = "";
        params.put("versionCode", VersionInfo.getVersionCode() + "");
        params.put("platForm", "android");
        params.put("sysVersion", DeviceInfo.getSysVersion());
        params.put("deviceType", DeviceInfo.getDeviceType());

        params.put("userId", UserUtil.getUserId());

        try {
            params.put("sessionId", DeviceInfo.getSessionId());
        } catch (Exception e) {
            params.put("sessionId", "");
        }
        params.put("applicationName", LoginStore.getApplicationName());
        params.put("accountkey", accountKey);
        // Whole seconds: a clock reading of 1700000000123 ms becomes "1700000000".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");

        // These puts overwrite any caller value under the same keys, and they run before signing,
        // so they are part of the signed string.
        if (!enabled) {
            params.put("channelId", "keyi");
            params.put("channel", "kyw");
            params.put("yunId", "1");
            params.put("channelUserId", "");
        }

        // The signature input is the values alone, joined with no separator in the key order that
        // ParamKeyComparator sets; a null value is appended as the text null.
        Set<String> keys = params.keySet();//得到Map所有的key，存放在一个Set集合中
        List<String> keyList = new ArrayList<>(keys);
        Collections.sort(keyList, new
                ParamKeyComparator());
        for (int i = 0; i < keyList.size(); i++) {
            str += params.get(keyList.get(i));
        }

        // Added after the string is built, so the signature never covers itself; the MD5 hex is
        // lowercased.
        params.put("signature", Md5Utils.md5(str).toLowerCase());

    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParamMap() {
        return params;
    }

    public BaseResponse getResponse() {
        return response;
    }

    private class ParamKeyComparator implements Comparator<String> {
        @Override
        public boolean equals(Object arg0) {
            return false;
        }

        @Override
        public int compare(String lhs, String rhs) {
            // Sorts keys in descending order, ignoring case: userId, timestamp and version come
            // out as version, userId, timestamp.
            return rhs.toLowerCase().compareTo(lhs.toLowerCase());
        }
    }
}
