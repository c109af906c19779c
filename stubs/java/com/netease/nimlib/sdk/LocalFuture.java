// Part of the NetEase IM SDK stand-in: an InvocationFuture whose outcome is already known (the
// in-process IM does its work synchronously); the callback is posted to the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public final class LocalFuture<T> implements InvocationFuture<T> {

    private final boolean success;
    private final T result;
    private final int code;

    private LocalFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    public static <T> LocalFuture<T> success(T result) {
        return new LocalFuture<T>(true, result, ResponseCode.RES_SUCCESS);
    }

    public static <T> LocalFuture<T> failure(int code) {
        return new LocalFuture<T>(false, null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
