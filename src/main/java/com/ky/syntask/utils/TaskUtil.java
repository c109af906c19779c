package com.ky.syntask.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ky.syntask.BaseTask;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;

import java.io.IOException;

/**
 * Runs a BaseTask on a worker thread and reports its result on the main thread: code 1 on
 * success, the server's code (or a local one: 1000 I/O error, -1 anything else) with a non-null
 * KyException on failure.
 */
public class TaskUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result of a task, delivered on the main thread.
     */
    public interface TaskCallback {
        void onComplete(int resultCode, KyException e, Bundle data);
    }

    /**
     * The thread that runs one task. start() may be called more than once; only the first call
     * starts it.
     */
    public static class TaskThread extends XThread {
        private final BaseTask task;
        private final TaskCallback callback;
        private boolean started = false;

        TaskThread(BaseTask task, TaskCallback callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public synchronized void start() {
            if (started) {
                return;
            }
            started = true;
            super.start();
        }

        @Override
        public void run() {
            final Bundle data = new Bundle();
            int code = 1;
            KyException error = null;
            try {
                task.execute(data);
            } catch (KyException e) {
                code = e.getCode();
                error = e;
            } catch (IOException e) {
                code = 1000;
                error = new KyException(code, "", e);
            } catch (Throwable e) {
                code = -1;
                error = new KyException(code, "", e);
            }
            final int resultCode = code;
            final KyException exception = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A cancelled task (back key on its loading dialog, or its screen closing)
                    // reports nothing.
                    if (!isCancelled() && callback != null) {
                        callback.onComplete(resultCode, exception, data);
                    }
                }
            });
        }
    }

    /**
     * Builds the thread for a task and starts it.
     */
    public static TaskThread execute(BaseTask task, TaskCallback callback) {
        TaskThread thread = new TaskThread(task, callback);
        thread.start();
        return thread;
    }
}
