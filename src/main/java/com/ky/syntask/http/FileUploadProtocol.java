/*
 * Sends one multipart POST that carries a subclass's files and text parameters, then turns the
 * JSON reply into a success callback or a KyException. execute asks the subclass for the parameter
 * map and the file list. uploadFiles then calls prepare, checks connectivity, lets buildParams
 * edit the map, adds the files and parameters as form parts, and posts to the url field with long
 * timeouts. A reply whose code is 1 goes to onSuccess. Any other code, an empty body or a
 * timed-out call ends in throwError, which subclasses may override.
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

import java.io.File;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class FileUploadProtocol extends BaseTask {

    /**
     * Every file part is sent with this generic binary type, whatever the file's real content.
     */
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");

    /**
     * Log tag for the url, result and code lines written during an upload.
     */
    private String tag = "FileBaseProtocol";

    /**
     * The address the request is posted to. Parameters travel in the body; the query string built
     * from them is only written to the log.
     */
    public String url = "";


    public boolean enabled = false;

    /**
     * Passed to NetworkUtil for the connectivity check that precedes the request.
     */
    public Context context = null;

    protected abstract void prepare();

    protected abstract HashMap<String, String> getParams();

    protected abstract void buildParams(HashMap<String, String> params);

    protected abstract ArrayList<File> getFiles();

    protected abstract void onSuccess(JSONObject jsonObject) throws Exception;

    /**
     * Turns a reply code and message into a KyException. Overriding it changes how every failure
     * below surfaces, including the -1 empty-body case and the 5000 timeout case.
     */
    protected void throwError(int errCode, String message) throws Exception {
        throw new KyException(errCode, message);
    }

    /**
     * getParams and getFiles are evaluated here, before uploadFiles calls prepare. The Bundle
     * argument is not used.
     */
    @Override
    public void execute(Bundle params) throws Exception {

        uploadFiles(getParams(), getFiles());
    }


    protected void uploadFiles(HashMap<String, String> params, ArrayList<File> files) throws Exception {
        // prepare runs before the network check and before url is read, so whatever it sets on the
        // public fields applies to this call.
        prepare();

        // With no network the method stops before building anything and throws NetException with
        // code 2000.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Exception ee = new Exception();
            throw new NetException(2000, ee);
        }
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);

        // Each file becomes a part named file, with the file's own name as the filename. A null or
        // empty list adds no file parts.
        if (files != null && files.size() > 0) {
            if (files.size() == 1) {
                RequestBody fileBody = RequestBody.create(FORM_MEDIA_TYPE, files.get(0));
                multipartBodyBuilder.addFormDataPart("file", files.get(0).getName(), fileBody);
            } else {
                for (int i = 0; i < files.size(); i++) {
                    RequestBody fileBody = RequestBody.create(FORM_MEDIA_TYPE, files.get(i));
                    multipartBodyBuilder.addFormDataPart("file", files.get(i).getName(), fileBody);
                }
            }
        }
        StringBuffer url = new StringBuffer();
        StringBuffer temp = new StringBuffer();
        // buildParams may add or change entries in place. An exception from it is printed and
        // ignored, and the map is sent as it stands.
        if (params != null) {
            try {
                buildParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        url.append(this.url);
        url.append("?");
        // A null map is replaced by an empty key set, so no text parts are added. Each entry goes
        // raw into the logged URL, URL-encoded into temp, and into the body as a text part; a null
        // value becomes an empty string. For {a=1, b=x y}, in HashMap order, the log shows
        // ?a=1&b=x y and temp holds a=1&b=x+y.
        for (String key : params != null ? params.keySet() : new HashMap<String, String>().keySet()) {
            String value = params.get(key);
            if (value == null) value = "";
            url.append(key).append("=").append(value).append("&");
            temp.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");

            multipartBodyBuilder.addFormDataPart(key, value);
        }
        // Drops the trailing ampersand, or the bare question mark when there were no parameters.
        if (url.length() > 0) {
            url.deleteCharAt(url.length() - 1);
        }
        if (temp.length() > 0) {
            temp.deleteCharAt(temp.length() - 1);
        }
        String mtemp = temp.toString();
        LogUtils.log(tag, "url = " + url.toString());

        // Connect, write and read each get five minutes, so slow uploads of large files are not
        // cut short.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        MultipartBody requestBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(this.url)//url是目的地址
                .post(requestBody)
                .build();
        try {
            // Blocks the current thread until the server answers or a timeout fires.
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            LogUtils.log(tag, "result = " + result);
            if (!TextUtils.isEmpty(result)) {
                // The body must parse as a JSON object: any other JSON value fails the cast. A
                // missing code field throws JSONException rather than KyException.
                Object resultObj = new JSONTokener(result).nextValue();
                JSONObject jsonObject = (JSONObject) resultObj;
                int code = jsonObject.getInt("code");
                LogUtils.log(tag, "code = " + code);
                // Only code 1 counts as success. Every other value, including 0, goes to
                // throwError with the server's msg, and a missing msg throws JSONException
                // instead.
                if (code == 1) {
                    onSuccess(jsonObject);
                } else {
                    int error = jsonObject.optInt("error");
                    String msg = jsonObject.getString("msg");
                    throwError(code, msg);
                }
            } else {
                // An empty body is reported as code -1 with an empty message.
                throwError(-1, "");
            }
        } catch (InterruptedIOException e) {
            LogUtils.log(tag, "");
            // OkHttp timeouts arrive as InterruptedIOException and are mapped to code 5000. Other
            // IO failures propagate unchanged.
            throwError(5000, "");
        }


    }


}
