/*
 * Posts a subclass's parameters as a URL-encoded form and hands the JSON reply to onSuccess or to
 * an error method. execute fetches the map with getParams. postForm then runs prepare, checks
 * connectivity, lets buildParams edit the map, encodes the map into the body and posts it to the
 * url field. Code 1 means success and any other code goes to throwErrorWithData with the parsed
 * reply. An empty body is reported as code -1 and a timeout as code 5000.
 */
package com.ky.syntask.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ky.syntask.BaseTask;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.exception.NetException;
import com.ky.syntask.utils.LogUtils;
import com.ky.syntask.utils.NetworkUtil;

import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class PostProtocol extends BaseTask {

    private static final MediaType FORM_URLENCODED_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");


    private String tag = "PostBaseProtocol";

    public String url = "";

    public boolean enabled = false;

    public Context context = null;

    protected abstract void prepare();

    protected abstract HashMap<String, String> getParams();

    protected abstract void buildParams(HashMap<String, String> params);

    protected abstract void onSuccess(JSONObject jsonObject) throws Exception;

    protected void throwError(int errCode, String message) throws Exception {
        throw new KyException(errCode, message);
    }

    /**
     * Called for non-success codes with the whole parsed reply. The default ignores result and
     * throws the same KyException as throwError, so a subclass overrides it to read extra fields.
     */
    protected void throwErrorWithData(int errCode, String message, JSONObject result) throws Exception {
        throw new KyException(errCode, message);
    }

    /**
     * The Bundle is ignored; parameters come only from getParams.
     */
    @Override
    public void execute(Bundle params) throws Exception {

        postForm(getParams());
    }

    protected void postForm(HashMap<String, String> params) throws Exception {

        prepare();
        // With no network it throws NetException with code 2000 before any request is built.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Exception ee = new Exception();
            throw new NetException(2000, ee);
        }
        StringBuffer url = new StringBuffer();
        StringBuffer temp = new StringBuffer();
        // buildParams edits the map in place. Its exceptions are printed and swallowed.
        if (params != null) {
            try {
                buildParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        url.append(this.url);
        url.append("?");
        // The map must be non-null here. Each value is URL-encoded into temp, which becomes the
        // request body; a null value is sent as empty. For {name=a b, id=7}, in HashMap order, the
        // body is name=a+b&id=7, while the logged URL shows the raw values.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) value = "";
            url.append(key).append("=").append(value).append("&");
            temp.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
        }
        if (url.length() > 0) {
            url.deleteCharAt(url.length() - 1);
        }
        if (temp.length() > 0) {
            temp.deleteCharAt(temp.length() - 1);
        }
        String mtemp = temp.toString();
        LogUtils.log(tag, "url = " + url.toString());

        // Only the connect timeout is set, to 25 seconds; read and write keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .build();
        // The encoded pairs form the body; the request URL carries no query string.
        RequestBody requestBody = RequestBody.create(FORM_URLENCODED_MEDIA_TYPE, mtemp);
        Request request = new Request.Builder()
                .url(this.url)//url是目的地址
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            LogUtils.log(tag, "result = " + result);
            if (!TextUtils.isEmpty(result)) {
                Object resultObj = new JSONTokener(result).nextValue();
                // A body that is not a JSON object fails this cast, and a missing code field
                // throws JSONException.
                JSONObject jsonObject = (JSONObject) resultObj;
                int code = jsonObject.getInt("code");
                LogUtils.log(tag, "code = " + code);
                // Only 1 is success. On failure, a missing msg throws JSONException instead of
                // reaching throwErrorWithData.
                if (code == 1) {
                    onSuccess(jsonObject);
                } else {
                    String msg = jsonObject.getString("msg");
                    throwErrorWithData(code, msg, jsonObject);
                }
            } else {
                throwError(-1, "");
            }
        } catch (InterruptedIOException e) {
            LogUtils.log(tag, "");
            // OkHttp timeouts arrive as InterruptedIOException and become code 5000. Other IO
            // errors propagate.
            throwError(5000, "");
        }
    }


}
