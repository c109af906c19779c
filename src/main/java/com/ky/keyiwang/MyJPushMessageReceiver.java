/*
 * Receives JPush results for alias and tag operations and forwards each one to the TaskDispatcher
 * singleton. Each callback then calls the superclass handler, after the dispatcher has been
 * called. The tag-check and tag-set results are also written to the debug log with their tags and
 * error code.
 */
package com.ky.keyiwang;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.velmetia.middleplugin.toast.TaskDispatcher;

public class MyJPushMessageReceiver extends JPushMessageReceiver {


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置别名结果
        TaskDispatcher.getInstance().onAliasResult(context, jPushMessage);
        // The dispatcher is called before super, so it sees the alias result before the base
        // receiver's own handling runs.
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getTags()= " + jPushMessage.getTags());
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getErrorCode()= " + jPushMessage.getErrorCode());
        //查询标签结果
        TaskDispatcher.getInstance().onCheckTagResult(context, jPushMessage);
        // Logging and dispatch happen first, then the base receiver gets the same tag-check
        // message.
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getTags()= " + jPushMessage.getTags());
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getErrorCode()= " + jPushMessage.getErrorCode());

        //设置标签结果
        TaskDispatcher.getInstance().onTagResult(context, jPushMessage);
        // Same order as the other callbacks: dispatcher first, then the base receiver.
        super.onTagOperatorResult(context, jPushMessage);
    }
}
