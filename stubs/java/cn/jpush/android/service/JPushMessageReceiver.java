// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver): receives the results of the
// tag operations JPushInterface runs (action JPushInterface.ACTION_RECEIVE_MESSAGE) and hands each
// to onTagOperatorResult; the alias and tag-check callbacks are the SDK's, which subclasses extend. A subclass is registered in the manifest for that action.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        ArrayList<String> tagList = intent.getStringArrayListExtra(JPushInterface.EXTRA_OP_TAGS);
        Set<String> tags = tagList == null ? null : new LinkedHashSet<String>(tagList);
        JPushMessage message = new JPushMessage(
                intent.getIntExtra(JPushInterface.EXTRA_OP_SEQUENCE, 0),
                intent.getIntExtra(JPushInterface.EXTRA_OP_ERROR_CODE, 0),
                tags);
        onTagOperatorResult(context, message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "alias result " + jPushMessage);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "tag result " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "check tag result " + jPushMessage);
    }
}
