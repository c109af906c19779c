/*
 * WebChromeClient that forwards a WebView's file-chooser requests to the FileChooserCallback given
 * at construction and returns its answer unchanged. Under the WebChromeClient contract, returning
 * true makes the callback responsible for calling onReceiveValue on filePathCallback, with null on
 * cancel. Otherwise the page cannot open another chooser.
 */
package com.ky.keyiwang.web;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserClient extends WebChromeClient {

    private FileChooserCallback callback;

    public FileChooserClient(FileChooserCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
            filePathCallback, FileChooserParams fileChooserParams) {

        Log.i("---1", "111");
        return callback.onFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public interface FileChooserCallback {
        boolean onFileChooser(WebView webView, ValueCallback<Uri[]>
                filePathCallback, FileChooserParams fileChooserParams);
    }
}
