package com.velmetia.middleplugin.toast;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sends the push tag requests of a login (type 1: tag the device with the account) or a logout
 * (type 4: clear the tags) and retries a request the push service reports as failed.
 */
public class TaskDispatcher {

    public static final int TYPE_SET_TAGS = 1;
    public static final int TYPE_CLEAN_TAGS = 4;

    /**
     * The sequence number of the latest request; callers bump it before each dispatch.
     */
    public static int requestCode = 0;

    private static final TaskDispatcher instance = new TaskDispatcher();

    private TaskRequest pending;
    private int pendingSequence;
    private boolean retried;

    public static class TaskRequest {
        public int type;
        public Set<String> accounts;
        public boolean needResult;
    }

    public static TaskDispatcher getInstance() {
        return instance;
    }

    public synchronized void dispatch(Context context, int sequence, TaskRequest request) {
        pending = request;
        pendingSequence = sequence;
        retried = false;
        send(context, sequence, request);
    }

    private void send(Context context, int sequence, TaskRequest request) {
        if (request.type == TYPE_SET_TAGS) {
            JPushInterface.setTags(context, sequence, request.accounts);
        } else if (request.type == TYPE_CLEAN_TAGS) {
            JPushInterface.cleanTags(context, sequence);
        }
    }

    public void onAliasResult(Context context, JPushMessage message) {
        onResult(context, message);
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        onResult(context, message);
    }

    public void onTagResult(Context context, JPushMessage message) {
        onResult(context, message);
    }

    /**
     * A failed request is sent once more; a finished one is forgotten.
     */
    private synchronized void onResult(Context context, JPushMessage message) {
        if (pending == null || message.getSequence() != pendingSequence) {
            return;
        }
        if (message.getErrorCode() != 0 && !retried) {
            retried = true;
            send(context, pendingSequence, pending);
        } else {
            pending = null;
        }
    }
}
