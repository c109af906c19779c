/*
 * Uploads a list of files in a signed request and parses the JSON reply with Gson into a
 * caller-chosen response class. Parameters are signed by the same steps as in JsonRequest, written
 * out again here, with that class's account key. Callers set the URL, files, parameters and
 * response class before the base protocol runs the request.
 */
package com.ky.syntask.request;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.http.FileUploadProtocol;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.DeviceInfo;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.Md5Utils;
import com.ky.syntask.utils.UserUtil;
import com.ky.syntask.utils.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class UploadRequest extends FileUploadProtocol {

    private ArrayList<File> files = new ArrayList<>();
    private HashMap<String, String> params;
    private Class<? extends BaseResponse> responseClass;
    private BaseResponse response;

    public void setResponseClass(Class<? extends BaseResponse> responseClass) {
        this.responseClass = responseClass;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The given files are copied into the list this object owns, replacing earlier ones, so later
     * changes to the caller's list do not reach the upload.
     */
    public void setFiles(ArrayList<File> files) {
        this.files.clear();
        this.files.addAll(files);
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
        // This is JsonRequest's static key, so a change to that field affects both request types.
        params.put("accountkey", JsonRequest.accountKey);
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");

        // This class has no setter for enabled, so the channel fields depend on the base-class
        // value.
        if (!enabled) {
            params.put("channelId", "keyi");
            params.put("channel", "kyw");
            params.put("yunId", "1");
            params.put("channelUserId", "");
        }

        Set<String> keys = params.keySet();
        List<String> keyList = new ArrayList<>(keys);
        // Descending, case-insensitive key order, the same as JsonRequest, so an identical
        // parameter set gets an identical signature in both classes.
        Collections.sort(keyList, new ParamKeyComparator());

        for (int i = 0; i < keyList.size(); i++) {
            str += params.get(keyList.get(i));
        }
        // The lowercased MD5 of the joined values; it is added after the string is built, so it is
        // not part of its own input.
        params.put("signature", Md5Utils.md5(str).toLowerCase());
    }

    @Override
    protected void onSuccess(JSONObject json) throws Exception {
        Gson gson = new Gson();
        // Gson needs responseClass to choose the target type, so it has to be set before the reply
        // arrives.
        response = gson.fromJson(json.toString(), responseClass);
    }

    @Override
    protected ArrayList<File> getFiles() {
        return files;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected HashMap<String, String> getParams() {
        return params;
    }

    @Override
    protected void prepare() {
        this.context = AppHolder.application;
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
            return rhs.toLowerCase().compareTo(lhs.toLowerCase());
        }
    }
}
